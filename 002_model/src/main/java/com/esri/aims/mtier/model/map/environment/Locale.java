/*
 * Stores three locale parts; each starts null and stays null until its setter is called.
 */
package com.esri.aims.mtier.model.map.environment;

/**
 * The locale a service reports.
 */
public class Locale {
	private String language = null;
	private String country = null;
	private String variant = null;

	public Locale(){
	}

	public void setLanguage(String language){
		this.language = language;
	}

	public void setCountry(String country){
		this.country = country;
	}

	public void setVariant(String variant){
		this.variant = variant;
	}
}
