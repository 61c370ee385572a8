package com.esri.wms;

/**
 * Carries an int warning code, zero unless set, so catchers can tell cases apart.
 */
public class FeatureCoordSysNotFoundException extends Exception {
	
	// Warning code so that a catcher can tell what kind of warning occurred
	private int warringCode = 0;
	
	public void setWarringCode(int warningCode) {
		this.warringCode = warningCode;
	}
	
	public int getWarringCode() {
		return warringCode;
	}

}
