package com.esri.aims.mtier.model.map.layer.query;

import java.util.Vector;

/**
 * The fields of a layer's table. Each setter adds the value for the next field, in document
 * order, so the i-th name, type, precision and length describe the i-th field.
 */
public class TableDesc {
	private Vector fieldNames = new Vector();
	private Vector fieldTypes = new Vector();
	private Vector fieldPrecisions = new Vector();
	private Vector fieldLengths = new Vector();

	public TableDesc(){
	}

	public void setFieldName(String fieldName){
		fieldNames.add(fieldName);
	}

	public void setFieldType(String fieldType){
		fieldTypes.add(fieldType);
	}

	public void setFieldPrecision(int fieldPrecision){
		fieldPrecisions.add(Integer.valueOf(fieldPrecision));
	}

	public void setFieldLength(long fieldLength){
		fieldLengths.add(Long.valueOf(fieldLength));
	}

	public int getFieldCount(){
		return fieldNames.size();
	}

	public String getFieldName(int index){
		return (String)fieldNames.get(index);
	}
}
