package com.esri.aims.mtier.model.map.layer.geocode;

import java.util.Vector;

/**
 * The candidates a geocode request found, in answer order.
 */
public class AddressMatchResults {
	private Vector results = new Vector();

	public AddressMatchResults(){
	}

	public void addResult(Result result){
		results.add(result);
	}

	public Result getResult(int index){
		return (Result)results.get(index);
	}
}
