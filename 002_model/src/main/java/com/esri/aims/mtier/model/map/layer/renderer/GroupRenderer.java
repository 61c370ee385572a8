package com.esri.aims.mtier.model.map.layer.renderer;

import java.util.Vector;

/**
 * A renderer made of other renderers, drawn in turn.
 */
public class GroupRenderer {
	private Vector renderers = new Vector();

	public GroupRenderer(){
	}

	/**
	 * @param renderer any renderer of this package
	 */
	public void addRenderer(Object renderer){
		renderers.add(renderer);
	}

	public int getCount(){
		return renderers.size();
	}

	public Object getRenderer(int index){
		return renderers.get(index);
	}
}
