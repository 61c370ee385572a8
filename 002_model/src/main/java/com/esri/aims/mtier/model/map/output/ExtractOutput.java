package com.esri.aims.mtier.model.map.output;

/**
 * Where an extract is written: base url, name, path and url. Unset values are left out of the
 * request.
 */
public class ExtractOutput {
	private String baseURL = null;
	private String name = null;
	private String path = null;
	private String outputURL = null;

	public ExtractOutput(){
	}

	public String getBaseURL(){
		return baseURL;
	}

	public void setBaseURL(String baseURL){
		this.baseURL = baseURL;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getPath(){
		return path;
	}

	public void setPath(String path){
		this.path = path;
	}

	public String getOutputURL(){
		return outputURL;
	}

	public void setOutputURL(String outputURL){
		this.outputURL = outputURL;
	}
}
