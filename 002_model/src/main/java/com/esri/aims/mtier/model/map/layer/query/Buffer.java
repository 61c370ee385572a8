package com.esri.aims.mtier.model.map.layer.query;

/**
 * A buffer around a filter shape: its distance, its units and whether it is projected.
 */
public class Buffer {
	private double bufferDistance = 0.0;
	private String bufferUnits = null;
	private boolean projectBuffer = false;

	public Buffer(){
	}

	public double getBufferDistance(){
		return bufferDistance;
	}

	public void setBufferDistance(double bufferDistance){
		this.bufferDistance = bufferDistance;
	}

	public String getBufferUnits(){
		return bufferUnits;
	}

	public void setBufferUnits(String bufferUnits){
		this.bufferUnits = bufferUnits;
	}

	public boolean isProjectBuffer(){
		return projectBuffer;
	}

	public void setProjectBuffer(boolean projectBuffer){
		this.projectBuffer = projectBuffer;
	}
}
