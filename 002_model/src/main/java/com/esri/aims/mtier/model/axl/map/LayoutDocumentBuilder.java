/*
 * Builds the ArcXML GETLAYOUT request text from a DataFramesCollection. constructRequest makes a
 * new DOM document for each call and keeps it in the document field. buildLayoutNode and
 * buildDataFrameNode import the factories' elements into that document, so they work only after
 * constructRequest has set it. The optional PROPERTIES node comes first, then one DATAFRAME node
 * for each frame flagged for layout, all inside GETLAYOUT, REQUEST and ARCXML. The finished
 * document is turned into a string by XmlUtil.docToString.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.arcmap.DataFrame;
import com.esri.aims.mtier.model.arcmap.DataFramesCollection;
import com.esri.aims.mtier.model.arcmap.Layout;
import com.esri.aims.mtier.model.map.layer.Layer;
import com.esri.util.XmlUtil;
import com.esri.wms.DoubleConversion;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Vector;

/**
 * <code>LayoutDocumentBuilder</code> uses the instances of Layout and DataFrame to build a document according to 
 * <ARCXML> DTD for GETLAYOUT text proccessing.
*/
public class LayoutDocumentBuilder{
	
	private DocumentBuilder documentBuilder;
	private DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	private RequestElementFactory requestElementFactory = new RequestElementFactory();
	private LayersElementFactory layersElementFactory = new LayersElementFactory();
	private CommonElementFactory commonElementFactory = new CommonElementFactory();
	private MapElementFactory mapElementFactory = new MapElementFactory();
	private ArcMapElementFactory arcMapElementFactory = new ArcMapElementFactory();
	/**
	 * Replaced at the start of every constructRequest call; both private builders read it to
	 * import the factories' elements.
	 */
	private Document document;
	
	/**
	 * Constructs an <ARCXML> Document instance for GETLAYOUT request. 
	 * 
	 * @param collection <code>DataFramesCollection</code>
	 * @return String the document's content in <ARCXML> structure.
	*/
	public String constructRequest(DataFramesCollection collection){
	  // Stays null if any step below throws, so callers get null rather than a partial request.
	  String returnValue = null;
	  // Frame nodes are gathered first and appended after the PROPERTIES node, so PROPERTIES
	  // always comes before every DATAFRAME inside GETLAYOUT.
	  Vector dataFrameNodes = new Vector();
	  try{
	    documentBuilder = documentBuilderFactory.newDocumentBuilder();
	    document = documentBuilder.newDocument();
	    Element arcXMLElement = requestElementFactory.createArcXMLElement("1.1");
	    // importNode with deep=true copies the factory element and its children into this
	    // document; a DOM node from another document can't be appended here directly.
	    Node arcXMLNode = document.importNode(arcXMLElement,true);
	    Element requestElement = requestElementFactory.createRequestElement();
	    Node requestNode = document.importNode(requestElement,true);
	    // The auto-resize flag is passed as the text "true" or "false".
	    Element getLayoutElement = arcMapElementFactory.createGetLayoutElement(new Boolean(collection.isAutoResize()).toString());
	    Node getLayoutNode = document.importNode(getLayoutElement,true);
	    
	    Node node = null;
	    // The three branches differ only in whether a PROPERTIES node is built; a layout object is
	    // used only when isLayout() is true and the object is present.
	    if(collection.isLayout() == true){
	      if(collection.getLayoutObject() != null){
	      	Layout layout = collection.getLayoutObject();
	      	node = buildLayoutNode(layout);
	      	for(int i = 0; i < collection.getDataFramesCount(); i++){
	      	  DataFrame dataframe = collection.getDataFrame(i);
	      	  // Frames whose isLayout() is false are left out of the request.
	      	  if(dataframe.isLayout() == true){
	      	  	Node dataFrameNode = buildDataFrameNode(dataframe);
	      	  	dataFrameNodes.add(dataFrameNode);
	      	  }
	      	}
	      }
	      else{
	      	for(int i = 0; i < collection.getDataFramesCount(); i++){
	      	  DataFrame dataframe = collection.getDataFrame(i);
	      	  if(dataframe.isLayout() == true){
	      	  	Node dataFrameNode = buildDataFrameNode(dataframe);
	      	  	dataFrameNodes.add(dataFrameNode);
	      	  }
	      	}
      	  }
	    }
	    else{
	      for(int i=0; i < collection.getDataFramesCount(); i++){
	      	DataFrame dataframe = collection.getDataFrame(i);
	      	if(dataframe.isLayout() == true){
	      	  Node dataFrameNode = buildDataFrameNode(dataframe);
	      	  dataFrameNodes.add(dataFrameNode);
	      	}
	      }
	    }
	    // Null unless the collection is a layout and has a Layout object.
	    if(node != null){
	      getLayoutNode.appendChild(node);
	    }
	    for(int i = 0; i < dataFrameNodes.size(); i++){
	      // buildDataFrameNode returns null for a frame without a map, and such entries are
	      // skipped here.
	      if(dataFrameNodes.get(i) != null){
	        Node dataFrameNode = (Node)dataFrameNodes.get(i);
	        getLayoutNode.appendChild(dataFrameNode);
	      }
	    }
	    // The tree is put together from the inside out, and the ARCXML root is attached to the
	    // document last.
	    requestNode.appendChild(getLayoutNode);
	    arcXMLNode.appendChild(requestNode);
	    document.appendChild(arcXMLNode);
	    returnValue = XmlUtil.docToString(document);
	  }
	  catch(Exception e){
	  	// Any failure, including a parser configuration error, is only printed, and the method
	  	// then returns null.
	  	System.out.println(e.getMessage());
      }
	  return returnValue;
	}
	
	/**
	 * Builds a node instance for a DataFrame object taken as an input parameter.
	 * @param frame <code>DataFrame</code>
	 * @return Node reperesents DataFrame instance in XML structure.
	*/
	private Node buildDataFrameNode(DataFrame frame){
	  // When the frame has no map, every block below is skipped and null is returned, which
	  // constructRequest then ignores.
	  Node returnValue = null;
	  if(frame.getMap() != null){
	  	Element dataFrameElement = arcMapElementFactory.createDataFrameElement(frame.getID());
	  	returnValue = document.importNode(dataFrameElement,true);
	  	// A missing envelope, or one with all four bounds at 0, counts as unset and is not written.
	  	// When the frame uses the ArcMap scale the envelope is also left out, and SCALE is written
	  	// further down instead.
	  	if((frame.getMap().getEnvelope() != null) && ((frame.getMap().getEnvelope().getMinX() == 0 && frame.getMap().getEnvelope().getMinY() == 0 && frame.getMap().getEnvelope().getMaxX() == 0 && frame.getMap().getEnvelope().getMaxY() == 0) != true)){
	  	  if(frame.isArcMapScale() != true){
	  	  	Element envelopeElement = commonElementFactory.createEnvelopeElement(DoubleConversion.doubleToString(frame.getMap().getEnvelope().getMinX()),DoubleConversion.doubleToString(frame.getMap().getEnvelope().getMinY()),DoubleConversion.doubleToString(frame.getMap().getEnvelope().getMaxX()),DoubleConversion.doubleToString(frame.getMap().getEnvelope().getMaxY()),null,null);
	  	  	Node envelopeNode = document.importNode(envelopeElement,true);
	  	  	returnValue.appendChild(envelopeNode);
	  	  }
	  	}
      }
	  // A coordinate system ID of 0 counts as unset and gives a null attribute. The datum
	  // transform values are always null here, unlike in buildLayoutNode.
	  if((frame.getMap() != null) && (frame.getMap().getFeatureCoordSys() != null)){
	  	String coordinateSysID = null;
	  	String coordinateSysString = null;
	  	String datumTransformID = null;
	  	String datumTransformString = null;
	  	if(frame.getMap().getFeatureCoordSys().getID() != 0){
	  	  coordinateSysID = DoubleConversion.doubleToString(frame.getMap().getFeatureCoordSys().getID());
	  	}
	  	if(frame.getMap().getFeatureCoordSys().getString() != null){
	  	  coordinateSysString = frame.getMap().getFeatureCoordSys().getString();
	  	}
	  	Element featureCoordSysElement = commonElementFactory.createFeatureCoordSYSElement(coordinateSysID,coordinateSysString,datumTransformID,datumTransformString);
	  	Node featureCoordSysNode = document.importNode(featureCoordSysElement,true);
	  	// Safe to dereference returnValue here because the map is non-null, so the DATAFRAME node
	  	// was created above.
	  	returnValue.appendChild(featureCoordSysNode);
      }
	  // Same rules as FEATURECOORDSYS: a zero ID becomes null, a null string is passed as null,
	  // and no datum transform is sent.
	  if((frame.getMap() != null) && (frame.getMap().getFilterCoordSys() != null)){
	  	String coordinateSysID = null;
	  	String coordinateSysString = null;
	  	String datumTransformID = null;
	  	String datumTransformString = null;
	  	if(frame.getMap().getFilterCoordSys().getID() != 0){
	  	  coordinateSysID = DoubleConversion.doubleToString(frame.getMap().getFilterCoordSys().getID());
	  	}
	  	if(frame.getMap().getFilterCoordSys().getString() != null){
	  	  coordinateSysString = frame.getMap().getFilterCoordSys().getString();
	  	}
	  	Element filterCoordSysElement = commonElementFactory.createFilterCoordSYSElement(coordinateSysID,coordinateSysString,datumTransformID,datumTransformString);
	  	Node filterCoordSysNode = document.importNode(filterCoordSysElement,true);
	  	returnValue.appendChild(filterCoordSysNode);
      }
	  // SCALE takes the place of the envelope that the first block leaves out for ArcMap-scale
	  // frames. If the frame has no scale object, neither one is written.
	  if((frame.getMap() != null) && (frame.isArcMapScale() == true)){
	  	if(frame.getMap().getScale() != null){
	  	  Element scaleElement = arcMapElementFactory.createScaleElement(DoubleConversion.doubleToString(frame.getMap().getScale().getRF()),DoubleConversion.doubleToString(frame.getMap().getScale().getX()),DoubleConversion.doubleToString(frame.getMap().getScale().getY()));
	  	  Node scaleNode = document.importNode(scaleElement,true);
	  	  returnValue.appendChild(scaleNode);
	  	}
      }
	  // LAYERLIST is written only when the frame asks for ArcMap layer visibility. Its order value
	  // comes from the map's layer collection.
	  if((frame.getMap() != null) && (frame.isArcMapLayerVisible() == true)){
	  	String order = DoubleConversion.doubleToString(frame.getMap().getLayers().isOrder());
	  	Element layerListElement = layersElementFactory.createLayerListElement(null,null,order);
	  	Node layerListNode = document.importNode(layerListElement,true);
	  	// With zero layers an empty LAYERLIST is still appended. Otherwise each layer becomes a
	  	// LAYERDEF with its ID, name and visibility, in collection order.
	  	if(frame.getMap().getLayers().getCount() > 0){
	  	  for(int i = 0; i < frame.getMap().getLayers().getCount(); i++){
	  	  	Layer layer = frame.getMap().getLayers().item(i);
	  	  	Element layerDefElement = layersElementFactory.createLayerDefElement(layer.getID(),layer.getName(),DoubleConversion.doubleToString(layer.isVisible()));
	  	  	Node layerDefNode = document.importNode(layerDefElement,true);
	  	  	layerListNode.appendChild(layerDefNode);
	  	  }
	  	}
	  	returnValue.appendChild(layerListNode);
      }
	  return returnValue;
	}
	
	/**
	 * Builds the PROPERTIES node for the layout taken as an input parameter.
	 * @param layout <code>Layout</code>
	 * @return Node represents the layout's properties in XML structure.
	*/
	private Node buildLayoutNode(Layout layout){
	  // Builds PROPERTIES from the layout's envelope, coordinate systems, image size and output,
	  // in that order.
	  Element propertiesElement = commonElementFactory.createPropertiesElement();
	  Node returnValue = document.importNode(propertiesElement,true);
	  // As for data frames, a missing envelope or one with all four bounds at 0 is not written.
	  if((layout.getLayoutEnvelope() != null) && ((layout.getLayoutEnvelope().getMinX() == 0 && layout.getLayoutEnvelope().getMinY() == 0 && layout.getLayoutEnvelope().getMaxX() == 0 && layout.getLayoutEnvelope().getMaxY() == 0) != true)){
	  	Element envelopeElement = commonElementFactory.createEnvelopeElement(DoubleConversion.doubleToString(layout.getLayoutEnvelope().getMinX()),DoubleConversion.doubleToString(layout.getLayoutEnvelope().getMinY()),DoubleConversion.doubleToString(layout.getLayoutEnvelope().getMaxX()),DoubleConversion.doubleToString(layout.getLayoutEnvelope().getMaxY()),null,null);
	  	Node envelopeNode = document.importNode(envelopeElement,true);
	  	returnValue.appendChild(envelopeNode);
      }
	  if(layout.getFeatureCoordSys() != null){
	  	// Unlike the data frame version, the ID and datum transform ID are always converted and
	  	// passed, even when zero.
	  	Element featureCoordSysElement = commonElementFactory.createFeatureCoordSYSElement(DoubleConversion.doubleToString(layout.getFeatureCoordSys().getID()),layout.getFeatureCoordSys().getString(),DoubleConversion.doubleToString(layout.getFeatureCoordSys().getDatumTransformID()),layout.getFeatureCoordSys().getDatumTransformString());
	  	Node featureCoordSysNode = document.importNode(featureCoordSysElement,true);
	  	returnValue.appendChild(featureCoordSysNode);
	  }
	  if(layout.getFilterCoordSys() != null){
	  	Element filterCoordSysElement = commonElementFactory.createFilterCoordSYSElement(DoubleConversion.doubleToString(layout.getFilterCoordSys().getID()),layout.getFilterCoordSys().getString(),DoubleConversion.doubleToString(layout.getFilterCoordSys().getDatumTransformID()),layout.getFilterCoordSys().getDatumTransformString());
	  	Node filterCoordSysNode = document.importNode(filterCoordSysElement,true);
	  	returnValue.appendChild(filterCoordSysNode);
	  }
	  // an image size with only one dimension set is reset to none
	  if((layout.getImageHeight() != 0) && (layout.getImageWidth() == 0)){
	  	// This changes the caller's Layout object, so after the call it keeps both sizes at 0. For
	  	// example, height 600 and width 0 become 0 and 0.
	  	layout.setImageHeight(0);
	  	layout.setImageWidth(0);
	  }
	  else if((layout.getImageHeight() == 0) && (layout.getImageWidth() != 0)){
	  	layout.setImageHeight(0);
	  	layout.setImageWidth(0);
	  }
	  
	  // IMAGESIZE is always appended. Print sizes and symbol scaling are not sent, and the factory
	  // leaves out any value given as "0".
	  Element imageSizeElement = mapElementFactory.createImageSizeElement(DoubleConversion.doubleToString(layout.getImageWidth()),DoubleConversion.doubleToString(layout.getImageHeight()),DoubleConversion.doubleToString(layout.getDPI()),null,null,null);
	  Node imageSizeNode = document.importNode(imageSizeElement,true);
	  returnValue.appendChild(imageSizeNode);
	  // OUTPUT is written unless the layout output is missing or all five of its fields are null.
	  // For example, an output with only a path set still produces OUTPUT carrying just that path.
	  if(((layout.getLayoutOutput() == null) || ((layout.getLayoutOutput().getBaseURL() == null && layout.getLayoutOutput().getName() == null) && (layout.getLayoutOutput().getPath() == null && layout.getLayoutOutput().getFileType() == null && layout.getLayoutOutput().getOutputURL() == null))) != true){
	  	Element outputElement = arcMapElementFactory.createOutputElement(layout.getLayoutOutput().getBaseURL(), layout.getLayoutOutput().getName(),layout.getLayoutOutput().getPath(), layout.getLayoutOutput().getFileType(), layout.getLayoutOutput().getOutputURL());
	  	Node outputNode = document.importNode(outputElement,true);
	  	returnValue.appendChild(outputNode);
	  }
	  // Returned to constructRequest, which puts it first under GETLAYOUT.
	  return returnValue;
	}
	
}
