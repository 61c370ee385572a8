package com.esri.aims.mtier.model.map.layer.renderer;

import java.util.Vector;

/**
 * Draws features by the value of a lookup field: its classes are Exact, Range and Other.
 */
public class ValueMapRenderer {
	private Vector objects = new Vector();
	private String lookupField = null;

	public ValueMapRenderer(){
	}

	public void addObject(Object object){
		objects.add(object);
	}

	public int getCount(){
		return objects.size();
	}

	public Object getObject(int index){
		return objects.get(index);
	}

	public void setLookupField(String lookupField){
		this.lookupField = lookupField;
	}
}
