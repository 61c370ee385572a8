/*
 * Holds the settings of one projection request: an int accuracy, compact and envelope flags, a
 * densify tolerance, the source and target CoordSys, four raw geometry collections and the
 * Separators for coordinate text. Every member is a plain getter and setter pair with no checks.
 * The object keeps the references it is handed and returns them as they are, so changing a
 * collection after setting it also changes this request. Unset values stay at 0, false, 0.0 or
 * null, and a reader cannot tell an unset value from a real zero.
 */
package com.esri.aims.mtier.model.map.projection;

import com.esri.aims.mtier.model.map.environment.Separators;

import java.util.Collection;

/**
 * A projection request: the geometries to carry from one coordinate system to another. Each
 * collection may be null; separators are sent only when set.
 */
public class Project {
	private int accuracy = 0;
	private boolean compact = false;
	private double densifyTolerance = 0.0;
	private boolean envelope = false;
	/**
	 * Either coordinate system may stay null, and nothing here requires both to be set before the
	 * request is read; a FeatureCoordSys or FilterCoordSys fits, since both extend CoordSys.
	 */
	private CoordSys fromCoordsys = null;
	private CoordSys toCoordsys = null;
	/**
	 * The collections are raw, so their element types are not checked when set; a wrong element
	 * shows up only in the code that reads them.
	 */
	private Collection envelopeCollection = null;
	private Collection polygonCollection = null;
	private Collection multiPointCollection = null;
	private Collection polylineCollection = null;
	private Separators separators = null;

	public Project(){
	}

	public int getAccuracy(){
		return accuracy;
	}

	public void setAccuracy(int accuracy){
		this.accuracy = accuracy;
	}

	/**
	 * Whether the answer gives coordinates as COORDS text.
	 */
	public boolean getCompact(){
		return compact;
	}

	public void setCompact(boolean compact){
		this.compact = compact;
	}

	public double getDensifyTolerance(){
		return densifyTolerance;
	}

	public void setDensifyTolerance(double densifyTolerance){
		this.densifyTolerance = densifyTolerance;
	}

	/**
	 * Whether the answer gives only the envelope of each geometry.
	 */
	public boolean getEnvelope(){
		return envelope;
	}

	public void setEnvelope(boolean envelope){
		this.envelope = envelope;
	}

	public CoordSys getFromCoordsys(){
		return fromCoordsys;
	}

	public void setFromCoordsys(CoordSys fromCoordsys){
		this.fromCoordsys = fromCoordsys;
	}

	public CoordSys getToCoordsys(){
		return toCoordsys;
	}

	public void setToCoordsys(CoordSys toCoordsys){
		this.toCoordsys = toCoordsys;
	}

	public Collection getEnvelopeCollection(){
		return envelopeCollection;
	}

	public void setEnvelopeCollection(Collection envelopeCollection){
		this.envelopeCollection = envelopeCollection;
	}

	public Collection getPolygonCollection(){
		return polygonCollection;
	}

	public void setPolygonCollection(Collection polygonCollection){
		this.polygonCollection = polygonCollection;
	}

	public Collection getMultiPointCollection(){
		return multiPointCollection;
	}

	public void setMultiPointCollection(Collection multiPointCollection){
		this.multiPointCollection = multiPointCollection;
	}

	public Collection getPolylineCollection(){
		return polylineCollection;
	}

	public void setPolylineCollection(Collection polylineCollection){
		this.polylineCollection = polylineCollection;
	}

	public Separators getSeparators(){
		return separators;
	}

	public void setSeparators(Separators separators){
		this.separators = separators;
	}
}
