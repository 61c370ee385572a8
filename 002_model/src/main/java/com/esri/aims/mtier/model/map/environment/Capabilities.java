package com.esri.aims.mtier.model.map.environment;

/**
 * What a service allows: disabled request types, forbidden elements, server type and whether
 * geometry is returned.
 */
public class Capabilities {
	private String[] disabledTypes = null;
	private String[] forbidden = null;
	private String serverType = null;
	private String returnGeometry = null;

	public Capabilities(){
	}

	public void setDisabledTypes(String[] disabledTypes){
		this.disabledTypes = disabledTypes;
	}

	public void setForbidden(String[] forbidden){
		this.forbidden = forbidden;
	}

	public void setServerType(String serverType){
		this.serverType = serverType;
	}

	public void setReturnGeometry(String returnGeometry){
		this.returnGeometry = returnGeometry;
	}
}
