package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * Symbology of this class describes the appearance of markers drawn from a character of a TrueType font.
 */
public class TrueTypeMarkerSymbol extends Symbol{
	private double transparency = 1.0;
	private double angle = 0.0;
	/**
	 * Null by default. It holds a field name and is kept separately from the fixed angle value.
	 */
	private String angleField = null;

	private boolean antialiasing = false;
	/**
	 * Centroid use and overlap both default to true. Antialiasing defaults to false.
	 */
	private boolean useCentroid = true;
	private boolean overlap = true;

	private String font = "arial";
	private String fontColor = "0,0,0";
	private String outline = null;
	private String glowing = null;
	private String shadow = null;
	private String fontStyle = "regular";
	/**
	 * Defaults to the MOD_ARITHMETIC value. GEOGRAPHIC and ARITHMETIC are the other listed
	 * methods, and the string is stored as given.
	 */
	private String rotateMethod = "mod_arithmetic";


	/**
	 * Character code 0 by default. In this class it is held as a number, not a string.
	 */
	private long character = 0;
	private long fontSize = 12;

	final static public String REGULAR = "regular";
	final static public String BOLD = "bold";
	final static public String ITALIC = "italic";
	final static public String UNDERLINE = "underline";
	final static public String OUTLINE = "outline";
	final static public String BOLDITALIC = "bolditalic";

	final static public String GEOGRAPHIC = "geographic";
	final static public String ARITHMETIC = "arithmetic";
	final static public String MOD_ARITHMETIC = "mod_arithmetic";

	/**
	 * The method returns the symbol type associated
	 * with this symbol.
	 * @return Symbol type, matching that used
	 * in the XML structure: TrueTypeMarker
	 */

	public String getType(){
		// Fixed type name that tells this symbol apart from "TextMarker" and "TextSymbol".
		return "TrueTypeMarker";
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	/**
	 * Sets whether the centroid is used. The default is true.
	 */
	public void setUseCentroid(boolean useCentroid){
		this.useCentroid = useCentroid;
	}
	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public void setFont(String font){
		this.font = font;
	}

	public void setFontSize(long fontSize){
		this.fontSize = fontSize;
	}

	/**
	 * Sets the color of the font, using a comma-delimited RGB string.
	 * @param fontColor The font color.
	 */
	public void setFontColor(String fontColor){
		this.fontColor = fontColor;
	}

	/**
	 * Specifies the outline color of the font, using a comma-delimited RGB string. If the outline color is set to null, there
	 *  will be no outline.
	 * @param outline The outline color of the font, with RGB indices separated by commas.
	 */
	public void setOutline(String outline){
		this.outline = outline;
	}

	/**
	 * Specifies the shadow color of the font. Use null to disable.
	 * @param shadow The shadow color of the font.
	 */
	public void setShadow(String shadow){
		this.shadow = shadow;
	}

	public void setAngle(double angle){
		this.angle = angle;
	}

	public void setCharacter(long character){
		this.character = character;
	}


	/**
	 * Sets the font style. Choose one of the values defined by this class. By default it's REGULAR.
	 * @param fontStyle The font style, as one of the values defined by this class.
	 */
	public void setFontStyle(String fontStyle){
		this.fontStyle = fontStyle;
	}

	/**
	 * Comma-delimited RGB string, like the other colors here. It is null by default.
	 */
	public void setGlowing(String glowing){
		this.glowing = glowing;
	}

	/**
	 * Sets Boolean indicating whether points/text of this symbology may overlap.
	 * @param overlap Set to true to allow the symbols to overlap. The default is true.
	 */
	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	/**
	 * Expected values are GEOGRAPHIC, ARITHMETIC or MOD_ARITHMETIC.
	 */
	public void setRotateMethod(String rotateMethod){
		this.rotateMethod = rotateMethod;
	}
	public void setAngleField(String angleField){
		this.angleField = angleField;
	}


	//Getters

	public double getTransparency(){
		return transparency;
	}
	public boolean isUseCentroid(){
		return useCentroid;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	public String getFont(){
		return font;
	}

	public long getFontSize(){
		return fontSize;

	}

	public String getFontColor(){
		return fontColor;
	}

	public String getOutline(){
		return outline;
	}

	public String getShadow(){
		return shadow;
	}

	public double getAngle(){
		return angle;
	}

	public long getCharacter(){
		return character;
	}

	public String getFontStyle(){
		return fontStyle;
	}

	public String getGlowing(){
		return glowing;
	}

	public boolean isOverlap(){
		return overlap;
	}

	public String getRotateMethod(){
		return rotateMethod;
	}
	public String getAngleField(){
		return angleField;
	}


}
