/*
 * Wraps another renderer with lower and upper scale bounds kept as strings; nothing here checks
 * the bounds or the renderer's type.
 */
package com.esri.aims.mtier.model.map.layer.renderer;

/**
 * A renderer used only between two scales.
 */
public class ScaleDependentRenderer {
	/**
	 * Any renderer object, null until set.
	 */
	private Object renderer = null;
	private String lower = null;
	private String upper = null;

	public ScaleDependentRenderer(){
	}

	public Object getRenderer(){
		return renderer;
	}

	public void setRenderer(Object renderer){
		this.renderer = renderer;
	}

	public void setLower(String lower){
		this.lower = lower;
	}

	public void setUpper(String upper){
		this.upper = upper;
	}
}
