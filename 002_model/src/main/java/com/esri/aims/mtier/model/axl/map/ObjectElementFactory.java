package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates <code>Element</code> objects for <OBJECT> element in XML Document
 * for the map request according to <ARCXML> DTD.
 */
public class ObjectElementFactory{
  
  /**
   * Shared by the static and instance methods alike; elements come back unattached and owned by
   * this document. If creating it fails it stays null, and each method throws
   * NullPointerException.
   */
  private static Document document = null;
  
  static{
  	try{
  	  DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
  	  DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
  	  document = documentBuilder.newDocument();
  	}
  	catch(ParserConfigurationException pce){
  	  System.out.println( pce.getMessage() );
  	}
  }
  
  public static Element createTextElement(String coords, String label){
  	// coords and label are written verbatim when they are non-null.
  	Element element = document.createElement("TEXT");
  	if (coords != null){
  	  element.setAttribute("coords", coords);
  	}
  	if (label != null){
  	  element.setAttribute("label", label);
  	}
  	return element;
  }

  /**
   * Creates NORTHARROW element; angle, antialiasing, overlap, size and
   * transparency are only written when they differ from their defaults.
   * @return Element
   */
  public static Element createNorthArrowElement(String coords, String type, String angle, String antialiasing,
  	  String outline, String overlap, String shadow, String size, String transparency){
  	// angle, size and transparency are parsed unconditionally, so each must be a non-null numeric
  	// string. Otherwise a NumberFormatException is thrown, or a NullPointerException for a null
  	// angle or transparency.
  	Element element = document.createElement("NORTHARROW");
  	if(coords != null){
  	  element.setAttribute("coords", coords);
  	}
  	if(type != null){
  	  element.setAttribute("type", type);
  	}
  	// The value is compared numerically, so "0" and "0.0" both leave angle out.
  	if(Double.parseDouble(angle) != 0){
  	  element.setAttribute("angle", angle);
  	}
  	if(antialiasing != null){
  	  // Boolean.valueOf is true only for "true" in any case, so antialiasing is written only then
  	  // and a value such as "yes" is dropped.
  	  boolean antialiased = Boolean.valueOf(antialiasing).booleanValue();
  	  if(antialiased == true){
  	  	element.setAttribute("antialiasing", antialiasing);
  	  }
  	}
  	if(outline != null){
  	  element.setAttribute("outline", outline);
  	}
  	if(overlap != null){
  	  // overlap is written only when it is not "true". "false" is written, and so is any other
  	  // text such as "no".
  	  boolean value = Boolean.valueOf(overlap).booleanValue();
  	  if(value == false){
  	  	element.setAttribute("overlap", overlap);
  	  }
  	 }
  	if(shadow != null){
  	  element.setAttribute("shadow", shadow);
  	}
  	// For example, "30" is dropped, as are "0" and "-5", while "24" is written. A decimal such as
  	// "24.5" throws NumberFormatException.
  	int intSize = Integer.parseInt(size);
  	if((intSize != 30) && (intSize > 0)){
  	  element.setAttribute("size", size);
  	}
  	// "1" and "1.0" are both dropped; "0.5" is written.
  	if(Double.parseDouble(transparency) != 1){
  	  element.setAttribute("transparency", transparency);
  	}
  	return element;
  }
  
  /**
   * Creates <OBJECT> element in the XML Document.
   * Adds its attribute <code>units</code> to define the coordinate system's units. 
   * @param units
   * @param lower
   * @param upper
   * @return Element object instance
  */
  public Element createObjectElement(String units, String lower, String upper){
  	// Null arguments leave out their attributes. Other values are written as given.
  	Element element = document.createElement("OBJECT");
  	if(units != null){
  	  element.setAttribute("units", units);
  	}
  	if(lower != null){
  	  element.setAttribute("lower", lower);
  	}
  	if(upper != null){
  	  element.setAttribute("upper", upper);
  	}
  	return element;
  }
  
  /**
   * Creates SCALEBAR element according to <ARCXML> DTD for GET_IMAGE request.
   * @param coords scalebar position relatively to map image 
   * @param antialiasing defines color scheme for symbols 
   * @param barColor color string representation of scalebar  
   * @param barTransparency fill color level  
   * @param barWidth width of scalebar  
   * @param distance redefines width of scalebar  
   * @param font font for scale bar text  
   * @param fontColor font's color  
   * @param fontSize font's size  
   * @param fontStyle font's style  
   * @param mapUnits map units to reference size of scalebar   
   * @param mode defines what to draw  
   * @param outline defines whether output will have outline or not
   * @param overlap defines whether layer's legend is overlapped  
   * @param precision value of the precision attribute
   * @param round round scale bar after calculation   
   * @param scaleUnits unit of real measurement of map 
   * @param screenLength length of bar to draw  
   * @param textTransparency level of tranparency of text  
   * @return Element
  */ 
  public Element createScaleBarElement(String coords, String antialiasing, String barColor, String barTransparency, String barWidth, String distance, String font, String fontColor, String fontSize, String fontStyle,
  	  String mapUnits, String mode, String outline, String overlap, String precision, String round, String scaleUnits, String screenLength, String textTransparency){
  	// Each non-null argument becomes the lower-case attribute of the same name, written verbatim.
  	// All 19 parameters are Strings, so a swapped argument still compiles.
  	Element element = document.createElement("SCALEBAR");
  	if(coords != null){
  	  element.setAttribute("coords", coords);
  	}
  	if(antialiasing != null){
  	  element.setAttribute("antialiasing", antialiasing);
  	}
  	if(barColor != null){
  	  element.setAttribute("barcolor", barColor);
  	}
  	if(barTransparency != null){
  	  element.setAttribute("bartransparency", barTransparency);
  	}
  	if(barWidth != null){
  	  element.setAttribute("barwidth", barWidth);
  	}
  	if(distance != null){
  	  element.setAttribute("distance", distance);
  	}
  	if(font != null){
  	  element.setAttribute("font", font);
  	}
  	if(fontColor != null){
  	  element.setAttribute("fontcolor", fontColor);
  	}
  	if (fontSize != null){
  	  element.setAttribute("fontsize", fontSize);
  	}
  	if(fontStyle != null){
  	  element.setAttribute("fontstyle", fontStyle);
  	}
  	if(mapUnits != null){
  	  element.setAttribute("mapunits", mapUnits);
  	}
  	if(mode != null){
  	  element.setAttribute("mode", mode);
  	}
  	if(outline != null){
  	  element.setAttribute("outline", outline);
  	}
  	if(overlap != null){
  	  element.setAttribute("overlap", overlap);
  	}
  	if (precision != null){
  	  element.setAttribute("precision", precision);
  	}
  	if(round != null){
  	  element.setAttribute("round", round);
  	}
  	if (scaleUnits != null){
  	  element.setAttribute("scaleunits", scaleUnits);
  	}
  	if (screenLength != null){
  	  element.setAttribute("screenlength", screenLength);
  	}
  	if(textTransparency != null){
  	  element.setAttribute("texttransparency", textTransparency);
  	}
  	return element;
  }
  
}
