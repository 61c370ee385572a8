/*
 * Holds a document service's page layout settings as plain fields. The envelope exists from
 * construction and is edited in place, while the other fields stay null or 0 until set.
 */
package com.esri.aims.mtier.model.arcmap;

import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.output.LayoutOutput;
import com.esri.aims.mtier.model.map.projection.FeatureCoordSys;
import com.esri.aims.mtier.model.map.projection.FilterCoordSys;

/**
 * The page layout of a document service: its extent in page units, image size and where the
 * image goes.
 */
public class Layout {
	/**
	 * Created once and never replaced, so getLayoutEnvelope hands out this same instance.
	 */
	private Envelope layoutEnvelope = new Envelope();
	private String pageUnits = null;
	/**
	 * This class has no setters for either coordinate system, so both read null unless set
	 * elsewhere.
	 */
	private FeatureCoordSys featureCoordSys = null;
	private FilterCoordSys filterCoordSys = null;
	/**
	 * Width, height and DPI are 0 until set.
	 */
	private long imageWidth = 0;
	private long imageHeight = 0;
	private long dpi = 0;
	private LayoutOutput layoutOutput = null;

	public Layout(){
	}

	/**
	 * Callers change the extent through the returned object, not by assigning a new one.
	 */
	public Envelope getLayoutEnvelope(){
		return layoutEnvelope;
	}

	public String getPageUnits(){
		return pageUnits;
	}

	public void setPageUnits(String pageUnits){
		this.pageUnits = pageUnits;
	}

	public FeatureCoordSys getFeatureCoordSys(){
		return featureCoordSys;
	}

	public FilterCoordSys getFilterCoordSys(){
		return filterCoordSys;
	}

	public long getImageWidth(){
		return imageWidth;
	}

	public void setImageWidth(long imageWidth){
		this.imageWidth = imageWidth;
	}

	public long getImageHeight(){
		return imageHeight;
	}

	public void setImageHeight(long imageHeight){
		this.imageHeight = imageHeight;
	}

	public long getDPI(){
		return dpi;
	}

	public void setDPI(long dpi){
		this.dpi = dpi;
	}

	public LayoutOutput getLayoutOutput(){
		return layoutOutput;
	}

	public void setLayoutOutput(LayoutOutput layoutOutput){
		this.layoutOutput = layoutOutput;
	}
}
