package com.esri.aims.mtier.model.map.layer.query;

/**
 * The record set of a layer; it keeps the table description of the records.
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
