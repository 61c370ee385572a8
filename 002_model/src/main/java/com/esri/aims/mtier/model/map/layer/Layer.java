package com.esri.aims.mtier.model.map.layer;

import com.esri.aims.mtier.model.envelope.Envelope;

import java.util.ArrayList;

/**
 * A layer of a map: its id, name, visibility, scale range and extent.
 */
public abstract class Layer {
	private String id = null;
	private String maxScale = null;
	private String minScale = null;
	private String name = null;
	private boolean visible = true;
	private Envelope envelope = null;
	private ArrayList tocGroups = null;

	/**
	 * @param id the layer id
	 * @param maxScale largest scale the layer is drawn at, or null
	 * @param minScale smallest scale the layer is drawn at, or null
	 */
	public Layer(String id, String maxScale, String minScale){
		this.id = id;
		this.maxScale = maxScale;
		this.minScale = minScale;
	}

	public String getID(){
		return id;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public boolean isVisible(){
		return visible;
	}

	public void setVisible(boolean visible){
		this.visible = visible;
	}

	public Envelope getEnvelope(){
		return envelope;
	}

	public void setEnvelope(Envelope envelope){
		this.envelope = envelope;
	}

	/**
	 * @return the legend groups (TOCGroup) of the layer, or null
	 */
	public ArrayList getTOCGroups(){
		return tocGroups;
	}

	public void setTOCGroups(ArrayList tocGroups){
		this.tocGroups = tocGroups;
	}
}
