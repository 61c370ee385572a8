package com.esri.aims.mtier.model.map.layer.renderer;

/**
 * Draws every feature of a layer with one symbol.
 */
public class SimpleRenderer {
	private Object symbol = null;

	public SimpleRenderer(){
	}

	/**
	 * @return a symbol of the symbol package
	 */
	public Object getSymbol(){
		return symbol;
	}

	public void setSymbol(Object symbol){
		this.symbol = symbol;
	}
}
