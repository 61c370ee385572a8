package com.esri.aims.mtier.model.map.layer.toc;

import java.util.ArrayList;

/**
 * Class stores information about the legend.
 */
public class TOCGroup {
	//The heading
	private String heading = null;
	//The collection of TOC Class classes. Each TOC Class
	//should store metadata information associated with the
	//legend and a swatch image describing the symbol.
	//Latter may be null in certain cases.
	private ArrayList tocClasses = null;
	
	public static int instanceCount = 0;
	
	/**
	 * Default constructor.
	 */
	public TOCGroup(){
	}
	/**
	 * Setter for the heading.
	 * @param heading The heading.
	 */
	public void setHeading(String heading){
		this.heading = heading;
	}
	/**
	 * Getter for the heading.
	 * @return The heading, or null, if the heading
	 * isn't assigned.
	 */
	public String getHeading(){
		return(this.heading);
	}
	/**
	 * Setter for the collection of TOC Class classes.
	 * @param tocClasses The collection of TOC Class classes.
	 */
	public void setTOCClasses(ArrayList tocClasses){
		// The list is stored by reference and may be null. Because it is a raw ArrayList, nothing
		// checks that its elements are TOCClass objects.
		this.tocClasses = tocClasses;
	}
	/**
	 * Getter for the collection of TOC Class classes.
	 * @return The collection of TOC Class classes.
	 */
	public ArrayList getTOCClasses(){
		// Returns the same list that was set, or null if none was. Callers must check for null,
		// and edits to the list change this group.
		return(this.tocClasses);
	}
}
