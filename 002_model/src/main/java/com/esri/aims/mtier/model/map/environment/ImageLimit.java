package com.esri.aims.mtier.model.map.environment;

/**
 * The largest image, in pixels, a service draws.
 */
public class ImageLimit {
	private long pixelCount = 0;

	public ImageLimit(){
	}

	public void setPixelCount(long pixelCount){
		this.pixelCount = pixelCount;
	}

	public long getPixelCount(){
		return pixelCount;
	}
}
