/*
 * Stores the drawing settings of a callout label symbol on top of Symbol: font, colors, effects
 * and transparency. Font settings start with defaults (arial, regular, size 12, color 0,0,0). Box
 * colors and effects stay null until they are set.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A label drawn in a callout box.
 */
public class CalloutMarkerSymbol extends Symbol {
	private boolean antialiasing = false;
	private String backColor = null;
	private String boundaryColor = null;
	private String font = "arial";
	/**
	 * Colors are kept as comma-separated text, as in this default of 0,0,0.
	 */
	private String fontColor = "0,0,0";
	private long fontSize = 12;
	private String fontStyle = "regular";
	private String glowing = null;
	/**
	 * Stays 0 until setInterval is called.
	 */
	private long interval = 0;
	private String outline = null;
	private String shadow = null;
	/**
	 * Defaults to 1.0; the setter stores any value without a range check.
	 */
	private double transparency = 1.0;

	public CalloutMarkerSymbol(){
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public void setBackColor(String backColor){
		this.backColor = backColor;
	}

	public void setBoundaryColor(String boundaryColor){
		this.boundaryColor = boundaryColor;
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

	public void setGlowing(String glowing){
		this.glowing = glowing;
	}

	public void setInterval(long interval){
		this.interval = interval;
	}

	public void setOutline(String outline){
		this.outline = outline;
	}

	public void setShadow(String shadow){
		this.shadow = shadow;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}
}
