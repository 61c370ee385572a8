package com.esri.aims.mtier.model.map.layer.query;

/**
 * The records of a layer, described by their table description.
 */
public class Recordset {
	private TableDesc tableDesc = null;

	public Recordset(){
	}

	public TableDesc getTableDesc(){
		return tableDesc;
	}

	public void setTableDesc(TableDesc tableDesc){
		this.tableDesc = tableDesc;
	}
}
