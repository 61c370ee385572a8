/*
 * Holds the settings of a drawn shield label in fields with declared defaults, each changed only
 * by its setter, which stores the value unchecked; shield type, label mode and shadow stay null
 * until set.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A label drawn on a drawn shield of a given type, e.g. a road number on a route sign.
 */
public class ShieldSymbol extends Symbol {
	private String shieldType = null;
	private boolean antialiasing = false;
	private String font = "arial";
	/**
	 * Black, as a comma-delimited RGB string.
	 */
	private String fontColor = "0,0,0";
	private long fontSize = 12;
	private String fontStyle = "regular";
	private String labelMode = null;
	/**
	 * Minimum size starts at 0; the setter accepts any long, negative included.
	 */
	private long minSize = 0;
	private String shadow = null;

	public ShieldSymbol(){
	}

	public void setShieldType(String shieldType){
		this.shieldType = shieldType;
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public void setFont(String font){
		this.font = font;
	}

	public void setFontColor(String fontColor){
		this.fontColor = fontColor;
	}

	public void setFontSize(long fontSize){
		this.fontSize = fontSize;
	}

	public void setFontStyle(String fontStyle){
		this.fontStyle = fontStyle;
	}

	public void setLabelMode(String labelMode){
		this.labelMode = labelMode;
	}

	public void setMinSize(long minSize){
		this.minSize = minSize;
	}

	public void setShadow(String shadow){
		this.shadow = shadow;
	}
}
