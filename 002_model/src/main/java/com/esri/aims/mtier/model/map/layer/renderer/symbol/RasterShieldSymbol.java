/*
 * Holds the settings of an image shield label in fields with declared defaults, each changed only
 * by its setter, which stores the value as given without checking.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A label drawn on an image shield, e.g. a road number on a route sign.
 */
public class RasterShieldSymbol extends Symbol {
	private String image = null;
	private String url = null;
	private boolean antialiasing = false;
	private String font = "arial";
	/**
	 * Color is a comma-delimited RGB string; the default is black.
	 */
	private String fontColor = "0,0,0";
	private long fontSize = 12;
	private String fontStyle = "regular";
	private String labelMode = null;
	/**
	 * Print mode starts as the string none, while label mode, text position, shadow, image and URL
	 * start null until set.
	 */
	private String printMode = "none";
	private String shadow = null;
	private String textPosition = null;
	private double transparency = 1.0;

	public RasterShieldSymbol(){
	}

	public void setImage(String image){
		this.image = image;
	}

	public void setURL(String url){
		this.url = url;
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

	public void setPrintMode(String printMode){
		this.printMode = printMode;
	}

	public void setShadow(String shadow){
		this.shadow = shadow;
	}

	public void setTextPosition(String textPosition){
		this.textPosition = textPosition;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}
}
