package com.esri.aims.mtier.model.map.layer.toc;

/**
 * Contains the label of a class,
 * an optional description and a swatch image, stored as a byte array.
 */
public class TOCClass {
	private String label = null;
	private String description = null;
	private byte[] swatch = null;

	/**
	 * Default constructor.
	 */
	public TOCClass(){
	}
	/**
	 * Getter for the label of the TOC class.
	 * @return The label of a TOC class, or null, if
	 * no label has been assigned.
	 */
	public String getLabel(){
		return(this.label);
	}
	/**
	 * Getter for the optional description of the TOC class.
	 * @return The description of a TOC class, or null value,
	 * if the description is not assigned.
	 */
	public String getDescription(){
		return(this.description);
	}
	/**
	 * Getter for the swatch image of a TOC class as a byte array.
	 * @return The swatch image as a byte array, or a null value if
	 * the swatch is not assigned.
	 */
	public byte[] getSwatch(){
		// Returns the stored array itself, not a copy. Changes the caller makes to it alter this
		// class's swatch.
		return(this.swatch);
	}
	/**
	 * Setter for the label of a TOC class.
	 * @param label The label (for an attribute and its value)
	 * forming the legend entry.
	 */
	public void setLabel(String label){
		this.label = label;
	}
	/**
	 * Setter for the description of a TOC class.
	 * @param description The description.
	 */
	public void setDescription(String description){
		this.description = description;
	}
	/**
	 * Setter for the swatch image of the class.
	 * @param swatch The swatch image, represented as a
	 * byte array.
	 */
	public void setSwatch(byte[] swatch){
		// Keeps the reference passed in. Later changes to that array by the caller show through
		// getSwatch.
		this.swatch = swatch;
	}
}
