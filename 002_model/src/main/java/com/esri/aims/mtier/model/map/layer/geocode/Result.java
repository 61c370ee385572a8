package com.esri.aims.mtier.model.map.layer.geocode;

import com.esri.aims.mtier.model.acetate.Point;

/**
 * One geocode candidate: its score, the address found and its location.
 */
public class Result {
	private long score = 0;
	private String value = null;
	private Point point = new Point();

	public Result(){
	}

	public long getScore(){
		return score;
	}

	public void setScore(long score){
		this.score = score;
	}

	public String getValue(){
		return value;
	}

	public void setValue(String value){
		this.value = value;
	}

	public Point getPointObject(){
		return point;
	}
}
