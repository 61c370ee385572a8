package com.esri.aims.mtier.model.map.layer.query;

import java.util.Vector;

/**
 * Which features of a layer a request takes: a where expression, a shape with its spatial
 * relation and buffer, the fields returned and a feature limit. Unset values are left out of the
 * request.
 */
public class Filter {
	private double accuracy = 0.0;
	private long featureLimit = 0;
	private String joinExpression = null;
	private String searchOrder = null;
	private String whereExpression = null;
	private String relation = null;
	private Vector subFields = new Vector();
	private Buffer buffer = null;
	private Object spatialObject = null;

	public Filter(){
	}

	public double getAccuracy(){
		return accuracy;
	}

	public void setAccuracy(double accuracy){
		this.accuracy = accuracy;
	}

	public long getFeatureLimit(){
		return featureLimit;
	}

	public void setFeatureLimit(long featureLimit){
		this.featureLimit = featureLimit;
	}

	public String getJoinExpression(){
		return joinExpression;
	}

	public void setJoinExpression(String joinExpression){
		this.joinExpression = joinExpression;
	}

	public String getSearchOrder(){
		return searchOrder;
	}

	public void setSearchOrder(String searchOrder){
		this.searchOrder = searchOrder;
	}

	public String getWhereExpression(){
		return whereExpression;
	}

	public void setWhereExpression(String whereExpression){
		this.whereExpression = whereExpression;
	}

	/**
	 * @return the spatial relation, e.g. area_intersection or envelope_intersection
	 */
	public String getRelation(){
		return relation;
	}

	public void setRelation(String relation){
		this.relation = relation;
	}

	public int getSubFieldsCount(){
		return subFields.size();
	}

	public String getSubField(int index){
		return (String)subFields.get(index);
	}

	public void addSubField(String subField){
		subFields.add(subField);
	}

	public Buffer getBufferObject(){
		return buffer;
	}

	public void setBufferObject(Buffer buffer){
		this.buffer = buffer;
	}

	/**
	 * @return the filter shape: acetate Points, Line or Polygon, or an Envelope
	 */
	public Object getSpatialObject(){
		return spatialObject;
	}

	public void setSpatialObject(Object spatialObject){
		this.spatialObject = spatialObject;
	}
}
