package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A polygon filled with a gradient from a start to a finish color. Unset colors are null and
 * leave the painter's own.
 */
public class GradientFillSymbol extends Symbol {
	private boolean antialiasing = false;
	private String finishColor = null;
	private boolean overlap = true;
	private String startColor = null;
	private double transparency = 1.0;
	private String fillType = "bdiagonal";

	public GradientFillSymbol(){
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	public void setFinishColor(String finishColor){
		this.finishColor = finishColor;
	}

	public String getFinishColor(){
		return finishColor;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public boolean isOverlap(){
		return overlap;
	}

	public void setStartColor(String startColor){
		this.startColor = startColor;
	}

	public String getStartColor(){
		return startColor;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public double getTransparency(){
		return transparency;
	}

	/**
	 * @param fillType horizontal, vertical, fdiagonal or bdiagonal
	 */
	public void setFillType(String fillType){
		this.fillType = fillType;
	}

	public String getFillType(){
		return fillType;
	}
}
