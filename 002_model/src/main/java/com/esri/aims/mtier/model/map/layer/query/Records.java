package com.esri.aims.mtier.model.map.layer.query;

import java.util.Vector;

/**
 * The field values of one feature, in field order.
 */
public class Records {
	private Vector fieldValues = new Vector();

	public Records(){
	}

	public void addFieldValue(String fieldValue){
		fieldValues.add(fieldValue);
	}

	public String getFieldValue(int index){
		return (String)fieldValues.get(index);
	}
}
