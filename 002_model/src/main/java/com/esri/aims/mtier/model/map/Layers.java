package com.esri.aims.mtier.model.map;

import com.esri.aims.mtier.model.map.layer.Layer;
import com.esri.aims.mtier.model.map.output.ExtractOutput;

import java.util.Vector;

/**
 * The layers of a map, in drawing order, and where an extract of them is written.
 */
public class Layers {
	private Vector layers = new Vector();
	private boolean order = false;
	private ExtractOutput extractOutput = new ExtractOutput();

	public Layers(){
	}

	public void add(Layer layer){
		layers.add(layer);
	}

	public int getCount(){
		return layers.size();
	}

	public Layer item(int index){
		return (Layer)layers.get(index);
	}

	/**
	 * Whether the layers are drawn in list order rather than the service's own.
	 */
	public boolean isOrder(){
		return order;
	}

	public void setOrder(boolean order){
		this.order = order;
	}

	public ExtractOutput getExtractOutput(){
		return extractOutput;
	}
}
