package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * The TextSymbol is part of a class hierarchy for symbols. 
 * The TextSymbol class is responsible for capturing information about the font used to display text and an
 *  optional font outline.
 */
public class TextSymbol extends Symbol {
	/**
	 * Defaults are transparency 1.0 and 12-point "arial" in black ("0,0,0"). Outline, glow, shadow
	 * and blockout stay null until set.
	 */
	private double transparency = 1.0;
	private boolean antialiasing = false;
	private long fontSize = 12;
	private long interval = 0;
	private String font = "arial";
	private String fontColor = "0,0,0";
	private String outline = null;
	private String glowing = null;
	/**
	 * Unlike TextMarkerSymbol, this class has a shadow color but no angle, alignment or overlap
	 * settings.
	 */
	private String shadow = null;
	private String blockout = null;
	private String printMode = "none";
	private String fontStyle = "regular";

	public final static String REGULAR = "regular";
	public final static String BOLD = "bold";
	public final static String ITALIC = "italic";
	public final static String UNDERLINE = "underline";
	public final static String OUTLINE = "outline";
	public final static String BOLDITALIC = "bolditalic";

	public final static String TITLECAPS = "titlecaps";
	public final static String ALLUPPER = "allupper";
	public final static String ALLLOWER = "alllower";
	public final static String NONE = "none";

	/**
	 * The method returns the symbol type associated
	 * with this symbol.
	 * @return Symbol type, matching that used
	 * in the XML structure: TextSymbol
	 */

	public String getType() {
		// Fixed type name. TextMarkerSymbol reports "TextMarker" instead, so this value tells the
		// two text classes apart.
		return "TextSymbol";
	}

	public void setTransparency(double transparency) {
		this.transparency = transparency;
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setFontSize(long fontSize){
		this.fontSize = fontSize;
	}
	
	/**
	 * Set the font color, using a comma-delimited RGB string.
	 * @param fontColor The font color, delimited by commas.
	 */
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	/**
	 * Comma-delimited RGB string such as "255,255,255". Null is stored as given.
	 */
	public void setOutline(String outline) {
		this.outline = outline;
	}

	public void setGlowing(String glowing) {
		this.glowing = glowing;
	}

	public void setShadow(String shadow) {
		this.shadow = shadow;
	}
	
	public void setBlockout(String blockout) {
		this.blockout = blockout;
	}
	
	/**
	 * Sets the label interval. The default is 0.
	 * @param interval The interval.
	 */
	public void setInterval(long interval){
		this.interval = interval;
	}
	
	/**
	 * Sets the printing mode for the text symbol. "none" is the default.
	 * @param printMode The printing mode.
	 */
	public void setPrintMode(String printMode){
		// Expected values are TITLECAPS, ALLUPPER, ALLLOWER or NONE. Any other string is stored
		// unchanged.
		this.printMode = printMode;
	}
	
	/**
	 * One of values: regular, bold, italic, underline, outline, bolditalic
	 * @param fontStyle One of: regular, bold, italic, underline, outline, bolditalic
	 */
	public void setFontStyle(String fontStyle){
		this.fontStyle = fontStyle;
	}

	//Getters

	public double getTransparency() {
		return transparency;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	public String getFont() {
		return font;
	}

	public long getFontSize(){
		return fontSize;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getOutline() {
		return outline;
	}

	public String getGlowing(){
		return glowing;
	}

	public String getShadow(){
		return shadow;
	}
	
	public String getBlockout(){
		return blockout;
	}
	
	public long getInterval(){
		return interval;
	}

	public String getPrintMode(){
		return printMode;
	}

	public String getFontStyle(){
		return fontStyle;
	}

}
