/*
 * Holds a polygon symbol's fill and boundary settings in fields with declared defaults, each
 * changed only by its setter, which stores the value unchecked. The boundary fields match those of
 * the renderer SimpleLineSymbol: cap, color, join, type, width and transparency. An unset instance
 * has a solid green fill at fill interval 6 and a solid black boundary 1 wide with butt caps and
 * round joins. Both part transparencies start at 1.0.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A polygon: its fill and its boundary line. The overall transparency is -1 until set, and then
 * stands for both the fill and the boundary transparency.
 */
public class SimplePolygonSymbol extends Symbol {
	private boolean antialiasing = false;
	/**
	 * Boundary is on by default; the boundary fields keep their values when it is switched off.
	 */
	private boolean boundary = true;
	private String boundaryCapType = "butt";
	private String boundaryColor = "0,0,0";
	private String boundaryJoinType = "round";
	private double boundaryTransparency = 1.0;
	private String boundaryType = "solid";
	private long boundaryWidth = 1;
	/**
	 * Fill color is a comma-delimited RGB string, green by default, unlike the black of the
	 * boundary.
	 */
	private String fillColor = "0,200,0";
	private long fillInterval = 6;
	private double fillTransparency = 1.0;
	private String fillType = "solid";
	private boolean overlap = true;
	private double transparency = -1.0;

	public SimplePolygonSymbol(){
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	public void setBoundary(boolean boundary){
		this.boundary = boundary;
	}

	public void setBoundaryCapType(String boundaryCapType){
		this.boundaryCapType = boundaryCapType;
	}

	public String getBoundaryCapType(){
		return boundaryCapType;
	}

	public void setBoundaryColor(String boundaryColor){
		this.boundaryColor = boundaryColor;
	}

	public String getBoundaryColor(){
		return boundaryColor;
	}

	public void setBoundaryJoinType(String boundaryJoinType){
		this.boundaryJoinType = boundaryJoinType;
	}

	public String getBoundaryJoinType(){
		return boundaryJoinType;
	}

	public void setBoundaryTransparency(double boundaryTransparency){
		this.boundaryTransparency = boundaryTransparency;
	}

	public double getBoundaryTransparency(){
		return boundaryTransparency;
	}

	public void setBoundaryType(String boundaryType){
		this.boundaryType = boundaryType;
	}

	public String getBoundaryType(){
		return boundaryType;
	}

	public void setBoundaryWidth(long boundaryWidth){
		this.boundaryWidth = boundaryWidth;
	}

	public long getBoundaryWidth(){
		return boundaryWidth;
	}

	public void setFillColor(String fillColor){
		this.fillColor = fillColor;
	}

	public String getFillColor(){
		return fillColor;
	}

	public void setFillInterval(long fillInterval){
		this.fillInterval = fillInterval;
	}

	public long getFillInterval(){
		return fillInterval;
	}

	public void setFillTransparency(double fillTransparency){
		this.fillTransparency = fillTransparency;
	}

	public double getFillTransparency(){
		return fillTransparency;
	}

	/**
	 * @param fillType solid, horizontal, vertical, fdiagonal, bdiagonal, cross, diagcross,
	 * lightgray, gray or darkgray
	 */
	public void setFillType(String fillType){
		this.fillType = fillType;
	}

	public String getFillType(){
		return fillType;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	/**
	 * Stores only this field: fill and boundary transparency keep their own values when it
	 * changes.
	 */
	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	/**
	 * Returns -1.0 until setTransparency has been called, so callers can tell an unset overall
	 * value from any real one.
	 */
	public double getTransparency(){
		return transparency;
	}
}
