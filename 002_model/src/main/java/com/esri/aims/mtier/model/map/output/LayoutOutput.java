package com.esri.aims.mtier.model.map.output;

/**
 * Where a layout image goes (base url, name, path and file type asked for) and where it went
 * (the url and file the server answers with).
 */
public class LayoutOutput {
	private String baseURL = null;
	private String name = null;
	private String path = null;
	private String fileType = null;
	private String outputURL = null;
	private String file = null;

	public LayoutOutput(){
	}

	/**
	 * @param url the url
	 * @param output true for the url of the written image, false for the base url images are
	 * served under
	 */
	public void setURL(String url, boolean output){
		if(output){
			this.outputURL = url;
		}
		else{
			this.baseURL = url;
		}
	}

	public void setFile(String file){
		this.file = file;
	}

	public String getFile(){
		return file;
	}

	public String getBaseURL(){
		return baseURL;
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

	public String getFileType(){
		return fileType;
	}

	public void setFileType(String fileType){
		this.fileType = fileType;
	}

	public String getOutputURL(){
		return outputURL;
	}
}
