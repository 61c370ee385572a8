package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * Text marker symbol (symbol type "TextMarker"), holding the font and placement settings
 *  used to draw text such as labels.
 */

public class TextMarkerSymbol extends Symbol{
	/**
	 * Defaults here differ from TextSymbol, which starts at size 12. A new instance draws 10-point
	 * "arial" in black ("0,0,0", a comma-delimited R,G,B string). Outline, glow and blockout start
	 * as null.
	 */
	private long fontSize = 10;
	private double transparency = 1.0;
	private String font = "arial";
	private String fontColor = "0,0,0";
	private String outline = null;
	private String glowing = null;
	private String blockout = null;
	/**
	 * Interval defaults to 0. The setters in this class store whatever they are given, with no
	 * range checks.
	 */
	private long interval=0;
	private double angle = 0.0;
	private String printMode = "none";
	/**
	 * Alignment defaults to "right" and "top". The constants below list the expected values, but
	 * these fields are plain strings and nothing compares them against the constants.
	 */
	private String hAlignment = "right";
	private String vAlignment = "top";
	private String fontStyle = "regular";
	private boolean overlap = true;
	private boolean antialiasing = false;

	public final static String REGULAR = "regular";
	public final static String BOLD = "bold";
	public final static String ITALIC = "italic";
	public final static String UNDERLINE = "underline";
	public final static String OUTLINE = "outline";
	public final static String BOLDITALIC = "bolditalic";

	public final static String LEFT = "left";
	public final static String CENTER = "center";
	public final static String RIGHT = "right";

	public final static String TITLECAPS = "titlecaps";
	public final static String ALLUPPER = "allupper";
	public final static String ALLLOWER = "alllower";
	public final static String NONE = "none";
	
	public TextMarkerSymbol(){
		super();
	}
	
	/**
	 * Fixed type name for this class. The sibling classes return "TextSymbol" and
	 * "TrueTypeMarker".
	 */
	public String getType(){
		return "TextMarker";
	}
	
	public double getTransparency() {
		return transparency;
	}
	public boolean isAntialiasing(){
		return antialiasing;
	}
	/**
	 * Returns true if overlapping labels are allowed.
	 * @return If true, labels may overlap.
	 */
	public boolean isOverlap() {
		return overlap;
	}
	
	public String getFont() {
		return font;
	}

	public long getFontSize(){
		return fontSize;
	}
	
	/**
	 * Returns the font color.
	 * @return Stores the font color.
	 */
	public String getFontColor() {
		return fontColor;
	}
	
	/**
	 * The color of the outline around the font. Specify the color in a comma-delimited RGB string. 
	 * If no outline is needed, define the value as null.
	 * @return Stores the color of the outline around the font.
	 */
	public String getOutline() {
		return outline;
	}

	public String getGlowing(){
		
		return glowing;
	}
	
	public String getBlockout(){
		return blockout;
	}
	
	public long getInterval(){
		return interval;
	}
	
	public double getAngle(){
		return angle;
	}
	
	/**
	 * Returns the horizontal orientation of the text relative to the associated geometry.<br>
	 * The options are: "left", "center", and "right".
	 * @return The horizontal orientation.
	 */
	public String getHAlignment() {
		return hAlignment;
	}
	
	/**
	 * Returns the vertical orientation of the text relative to the associated geometry.<br>
	 * The options are: "top", "center", and "bottom".
	 * @return The vertical orientation.
	 */
	public String getVAlignment() {
		return vAlignment;
	}
	
	public String getPrintMode(){
		return printMode;
	}

	public String getFontStyle(){
		return fontStyle;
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
	 * Pass one of REGULAR, BOLD, ITALIC, UNDERLINE, OUTLINE or BOLDITALIC. The value is stored as
	 * given, so a misspelled style is kept without error.
	 */
	public void setFontStyle(String fontStyle){
		this.fontStyle = fontStyle;
	}

	/**
	 * Sets the label interval.
	 * @param interval The interval.
	 */
	public void setInterval(long interval){
		this.interval = interval;
	}
	
	/**
	 * Specifies the rotation angle of the text labels.
	 * @param angle The rotation angle.
	 */
	public void setAngle(double angle){
		this.angle = angle;
	}

	/**
	 * Specify the font color, using a comma-delimited RGB string.
	 * @param fontColor The font color, using a comma-delimited RGB string.
	 */
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	
	/**
	 * Defines the font outline. To disable the outline, specify value as null.
	 * @param outline The font outline, using a comma-delimited RGB string.
	 */
	public void setOutline(String outline) {
		this.outline = outline;
	}

	/**
	 * Sets the glowing color of the text.
	 * @param glowing The glowing color of the text in a comma-delimited RGB string.
	 */
	public void setGlowing(String glowing) {
		this.glowing = glowing;
	}

	/**
	 * Sets the blockout setting of the labels.
	 * @param blockout The blockout value.
	 */
	public void setBlockout(String blockout) {
		this.blockout = blockout;
	}
	
	
	/**
	 * Expected values are TITLECAPS, ALLUPPER, ALLLOWER or NONE (the default).
	 */
	public void setPrintMode(String printMode){
		this.printMode = printMode;
	}

	public void setHAlignment(String hAlignment){
		this.hAlignment = hAlignment;
	}
	
	public void setVAlignment(String vAlignment){
		this.vAlignment = vAlignment;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

}
