package com.esri.aims.mtier.model.map.environment;

/**
 * The font a service asks clients to use for their user interface.
 */
public class UIFont {
	private String fontName = null;
	private String fontColor = null;
	private String fontStyle = null;
	private long fontSize = 0;

	public UIFont(){
	}

	public void setFontName(String fontName){
		this.fontName = fontName;
	}

	public void setFontColor(String fontColor){
		this.fontColor = fontColor;
	}

	public void setFontStyle(String fontStyle){
		this.fontStyle = fontStyle;
	}

	public void setFontSize(long fontSize){
		this.fontSize = fontSize;
	}
}
