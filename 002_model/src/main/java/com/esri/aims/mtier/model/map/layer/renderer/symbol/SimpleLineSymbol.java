package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A line: its color, width, dash type and cap and join styles.
 */
public class SimpleLineSymbol extends Symbol {
	private boolean antialiasing = false;
	private String capType = "butt";
	private String color = "0,0,0";
	private String joinType = "round";
	private boolean overlap = true;
	private double transparency = 1.0;
	private String lineType = "solid";
	private long width = 1;

	public SimpleLineSymbol(){
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	/**
	 * @param capType butt, round or square
	 */
	public void setCapType(String capType){
		this.capType = capType;
	}

	public String getCapType(){
		return capType;
	}

	public void setColor(String color){
		this.color = color;
	}

	public String getColor(){
		return color;
	}

	/**
	 * @param joinType round, miter or bevel
	 */
	public void setJoinType(String joinType){
		this.joinType = joinType;
	}

	public String getJoinType(){
		return joinType;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public double getTransparency(){
		return transparency;
	}

	/**
	 * @param lineType solid, dash, dot, dash_dot or dash_dot_dot
	 */
	public void setLineType(String lineType){
		this.lineType = lineType;
	}

	public String getLineType(){
		return lineType;
	}

	public void setWidth(long width){
		this.width = width;
	}

	public long getWidth(){
		return width;
	}
}
