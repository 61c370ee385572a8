package com.esri.aims.mtier.model.map.projection;

/**
 * A coordinate system, given by its id or its string, with an optional datum transformation.
 * An id of 0 means none.
 */
public class CoordSys {
	private long id = 0;
	private String string = null;
	private long datumTransformID = 0;
	private String datumTransformString = null;

	public CoordSys(){
	}

	public void setID(long id){
		this.id = id;
	}

	public void setString(String string){
		this.string = string;
	}

	public void setDatumTransformID(long datumTransformID){
		this.datumTransformID = datumTransformID;
	}

	public void setDatumTransformString(String datumTransformString){
		this.datumTransformString = datumTransformString;
	}

	public long getID(){
		return id;
	}

	public String getString(){
		return string;
	}

	public long getDatumTransformID(){
		return datumTransformID;
	}

	public String getDatumTransformString(){
		return datumTransformString;
	}
}
