package com.esri.aims.mtier.model.map.layer.geocode;

import java.util.Vector;

/**
 * The geocoding style of a layer and the inputs it asks for. The add methods each add the value
 * for the next input, so the i-th id, type, label, width and description describe the i-th input.
 */
public class AddressMatchInputs {
	private Vector ids = new Vector();
	private Vector types = new Vector();
	private Vector labels = new Vector();
	private Vector widths = new Vector();
	private Vector descriptions = new Vector();
	private String style = null;
	private double endOffset = 0.0;
	private double sideOffset = 0.0;
	private String sideOffsetUnits = null;
	private Integer spellingSensitivity = null;

	public AddressMatchInputs(){
	}

	public void addID(String id){
		ids.add(id);
	}

	public void addType(String type){
		types.add(type);
	}

	public void addLabel(String label){
		labels.add(label);
	}

	public void addWidth(String width){
		widths.add(width);
	}

	public void addDescription(String description){
		descriptions.add(description);
	}

	public String getLabel(int index){
		return (String)labels.get(index);
	}

	public String getStyle(){
		return style;
	}

	public void setStyle(String style){
		this.style = style;
	}

	public void setEndOffset(double endOffset){
		this.endOffset = endOffset;
	}

	public void setSideOffset(double sideOffset){
		this.sideOffset = sideOffset;
	}

	public void setSideOffsetUnits(String sideOffsetUnits){
		this.sideOffsetUnits = sideOffsetUnits;
	}

	public Integer getSpellingSensitivity(){
		return spellingSensitivity;
	}

	public void setSpellingSensitivity(Integer spellingSensitivity){
		this.spellingSensitivity = spellingSensitivity;
	}
}
