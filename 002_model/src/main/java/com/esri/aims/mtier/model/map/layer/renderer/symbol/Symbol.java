package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * The root of the symbol classes a renderer draws with. Each subclass holds the attributes of
 * its symbol element.
 */
public abstract class Symbol {

	public Symbol(){
	}
}
