package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates <code>Element</code> objects for <MAP> element in XML Document
 * for the map request according to <ARCXML> DTD.
 */
public class MapElementFactory{
  
  /**
   * Every element from this factory is created by this one shared document and returned
   * unattached. A caller building another document must import it, as with importNode, before
   * appending. Each method leaves out an attribute whose argument is null and writes any other
   * value as given.
   */
  private static Document document;
  
  static{
  	// If no builder can be configured, the message is printed and document stays null. Every
  	// create method then throws NullPointerException.
  	try{
  	  DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
  	  DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
  	  document = documentBuilder.newDocument();
  	}
  	catch(ParserConfigurationException pce){
  	  System.out.println(pce.getMessage());
    }
  }
  
  /**
   * Creates DRAW element according to <ARCXML> DTD for GET_IMAGE request.
   * @param key value of the map attribute
   * @return Element
  */
  public Element createDrawElement(String key){
  	Element element = document.createElement("DRAW");
  	if(key != null){
  	  element.setAttribute("map", key);
  	}
  	return element;
  }
  /**
   * Creates LEGEND element according to <ARCXML> DTD for GET_IMAGE request.
   * @param antialiasing replaces LONG text on LINE symbols
   * @param autoExtend String with possible values of "LowerLeft", "UpperRight", or "None"
   * @param backgroundColor String hex representation of RGB color
   * @param canSplit defines whether symbole can be split in the same column
   * @param cellSpacing defines symbol spacing
   * @param columns defined the number of columns to draw legend's scheme 
   * @param display turns on and off the scheme of LEGEND symbols
   * @param font defines the font for scheme symbols
   * @param height give a sense to LEGEND size
   * @param layerFontSize defines the size of layer font
   * @param reverseOrder changes orders of legend symbols according to the layer's scheme
   * @param splitText defines text to be splitted to other column
   * @param swatchHeight height of symbols
   * @param swatchWidth width of symbols
   * @param title defines legend's title text 
   * @param titleFontSize defines font's size for scheme's title
   * @param transColor the color on which the transparency will be applied
   * @param valueFontSize size of values' font
   * @param width legend's width
   * @return Element
   */
  public Element createLegendElement(String antialiasing, String autoExtend, String backgroundColor, String canSplit, String cellSpacing, String columns, String display, String font, String height, String layerFontSize, String reverseOrder, String splitText, String swatchHeight, String swatchWidth, String title, String titleFontSize, String transColor, String valueFontSize, String width){
  	// Attribute names are the lower-case forms of the parameter names; for example,
  	// backgroundColor becomes backgroundcolor. All 19 parameters are Strings, so arguments passed
  	// in the wrong order still compile and land in the wrong attributes.
  	Element element = document.createElement("LEGEND");
  	if(antialiasing != null){
  	  element.setAttribute("antialiasing", antialiasing);
  	}
  	if(autoExtend != null){
  	  element.setAttribute("autoextend", autoExtend);
  	}
  	if(backgroundColor != null){
  	  element.setAttribute("backgroundcolor", backgroundColor);
  	}
  	if(canSplit != null){
  	  element.setAttribute("cansplit", canSplit);
  	}
  	if(cellSpacing != null){
  	  element.setAttribute("cellspacing", cellSpacing);
  	}
  	if(columns != null){
  	  element.setAttribute("columns", columns);
  	}
  	if (display != null){
  	  element.setAttribute("display", display);
  	}
  	if(font != null){
  	  element.setAttribute("font", font);
  	}
  	if(height != null){
  	  element.setAttribute("height", height);
  	}
  	if(layerFontSize != null){
  	  element.setAttribute("layerfontsize", layerFontSize);
  	}
  	if(reverseOrder != null){
  	  element.setAttribute("reverseorder", reverseOrder);
  	}
  	if(splitText != null){
  	  element.setAttribute("splittext", splitText);
  	}
  	if(swatchHeight != null){
  	  element.setAttribute("swatchheight", swatchHeight);
  	}
  	if(swatchWidth != null){
  	  element.setAttribute("swatchwidth", swatchWidth);
  	}
  	if(title != null){
  	  element.setAttribute("title", title);
  	}
  	if(titleFontSize != null){
  	  element.setAttribute("titlefontsize", titleFontSize);
  	}
  	if(transColor != null){
  	  element.setAttribute("transcolor", transColor);
  	}
  	if(valueFontSize != null){
  	  element.setAttribute("valuefontsize", valueFontSize);
  	}
  	if(width != null){
  	  element.setAttribute("width", width);
  	}
  	return element;
  }
  
  /**
   * Creates BACKGROUND element according to <ARCXML> DTD for GET_IMAGE request.
   * @param color Map's background color 
   * @param transColor the color on which the transparency will be applied
   * @return Element
   */
  public Element createBackgroundElement(String color, String transColor){
  	Element element = document.createElement("BACKGROUND");
  	if(color != null){
  	  element.setAttribute("color", color);
  	}
  	if(transColor != null){
  	  element.setAttribute("transcolor", transColor);
  	}
  	return element;
  }
  
  /**
	 * Creates IMAGESIZE element according to <ARCXML> DTD for GET_IMAGE request.
	 * Numeric values of "0" are left out.
	 * @param width image width
	 * @param height image height
	 * @param dpi value for image quality's adjustment
	 * @param printHeight height of image when printed
	 * @param printWidth width of image when printed
	 * @param scaleSymbols redrawing immage with new scale
	 * @return Element
	 */
  public Element createImageSizeElement(String width, String height, String dpi, String printHeight, String printWidth, String scaleSymbols){
  	Element element = document.createElement("IMAGESIZE");
  	// Only the exact string "0" is dropped. "0" leaves width out, but "0.0" or "00" is written.
  	// scaleSymbols has no such check, so "0" is written for it.
  	if((width != null) && (width.equalsIgnoreCase("0") != true)){
  	  element.setAttribute("width", width);
  	}
  	if ((height != null) && (height.equalsIgnoreCase("0") != true)){
  	  element.setAttribute("height", height);
  	}
  	if ((dpi != null) && (dpi.equalsIgnoreCase("0") != true)){
  	  element.setAttribute("dpi", dpi);
  	}
  	if ((printHeight != null) && (printHeight.equalsIgnoreCase("0") != true)){
  	  element.setAttribute("printheight", printHeight);
  	}
  	if ((printWidth != null) && (printWidth.equalsIgnoreCase("0") != true)){
  	  element.setAttribute("printwidth", printWidth);
  	}
  	if (scaleSymbols != null){
  	  element.setAttribute("scalesymbols", scaleSymbols);
  	}
  	return element;
  }
  
  /**
   * Creates MAP element according to <ARCXML> DTD for GET_IMAGE request.
   * @param dynamic value of the dynamic attribute
   * @return Element
   */
  public Element createMapElement(String dynamic){
  	Element element = document.createElement("MAP");
  	if(dynamic != null){
  	  element.setAttribute("dynamic", dynamic);
  	}
  	return element;
  }
  
  /**
   * Creates MAPUNITS element according to <ARCXML> DTD for GET_IMAGE request.
   * @param units defines the coordinate units String representation
   * @return Element
   */
  public Element createMapUnitsElement(String units){
  	Element element = document.createElement("MAPUNITS");
  	if(units != null){
  	  element.setAttribute("units", units);
  	}
  	return element;
  }
  
  /**
   * Creates SEPARATORS element according to <ARCXML> DTD for GET_IMAGE request.
   * @param cs separator of coordinates in geometry feature XML
   * @param ts separator of tokens
   * @return Element
   */
  public Element createSeparatorsElement(String cs, String ts){
  	Element element = document.createElement("SEPARATORS");
  	if(cs != null){
  	  element.setAttribute("cs", cs);
  	}
  	if(ts != null){
  	  element.setAttribute("ts", ts);
  	}
  	return element;
   }
  
  /**
   * Creates ENVIRONMENT element according to <ARCXML> DTD for GET_IMAGE request.
   * @return Element
   */
  public Element createEnvironmentElement(){
  	return document.createElement("ENVIRONMENT");
   }
}
