/*
 * Holds the settings of a chart symbol on top of Symbol: size and value limits, a mode, effects
 * and a list of ChartValue parts added in order. Sizes and values are whole numbers that start at
 * 0, so a symbol with nothing set has zero sizes. Transparency starts at 1.0.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

import java.util.Vector;

/**
 * A chart drawn at a point from field values; its ChartValues give the fields and colors.
 */
public class ChartSymbol extends Symbol {
	private boolean antialiasing = false;
	/**
	 * The four limits are stored separately as given, with no check that each min is at most its
	 * max.
	 */
	private long maxSize = 0;
	private long maxValue = 0;
	private long minSize = 0;
	private long minValue = 0;
	private String mode = null;
	private String outline = null;
	private String shadow = null;
	private long size = 0;
	private String sizeField = null;
	private double transparency = 1.0;
	/**
	 * Parts in the order addChartValue was called; the list starts empty and is never replaced.
	 */
	private Vector chartValues = new Vector();

	public ChartSymbol(){
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public void setMaxSize(long maxSize){
		this.maxSize = maxSize;
	}

	public void setMaxValue(long maxValue){
		this.maxValue = maxValue;
	}

	public void setMinSize(long minSize){
		this.minSize = minSize;
	}

	public void setMinValue(long minValue){
		this.minValue = minValue;
	}

	public void setMode(String mode){
		this.mode = mode;
	}

	public void setOutline(String outline){
		this.outline = outline;
	}

	public void setShadow(String shadow){
		this.shadow = shadow;
	}

	public void setSize(long size){
		this.size = size;
	}

	public void setSizeField(String sizeField){
		this.sizeField = sizeField;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public void addChartValue(ChartValue chartValue){
		chartValues.add(chartValue);
	}
}
