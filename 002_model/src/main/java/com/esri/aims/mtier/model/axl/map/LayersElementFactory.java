/*
 * Builds detached DOM elements for layer, workspace, dataset and coordinate-system request markup,
 * each one setting an attribute only when its argument is non-null. A few factories also leave out
 * a value that matches a fixed text (scale "0.0", transparency "1.0"). Every instance draws on one
 * static Document made once when the class loads, so each returned element belongs to that
 * document and must be imported or adopted before being appended into a different document. If the
 * parser cannot be configured, the message is printed and document stays null, so each later
 * create call throws a NullPointerException.
 */
package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayersElementFactory {
    /**
     * Shared by all instances and set only by the static initializer; it is null when builder
     * configuration failed.
     */
    private static Document document = null;

    /**
     * Holds no state of its own; every instance creates elements in the same shared document.
     */
    public LayersElementFactory() {
    }

    static {
        try {
            // Uses the default factory settings; the empty document only serves as the owner of
            // the elements built below.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            document = factory.newDocumentBuilder().newDocument();
        }
        catch(ParserConfigurationException e) {
            // The failure is printed, not rethrown, so the class still loads with document left
            // null.
            System.out.println (e.getMessage());
        }
    }
    
    //DATASET Element Factory
	public Element createDatasetElement(String name, String type, String workspace, String fromLayer){
        // Attribute names are the lower-cased parameter names, so fromLayer becomes "fromlayer"; a
        // null argument leaves that attribute off instead of writing an empty one.
        Element elm = document.createElement("DATASET");
        
        if(name != null)
        	elm.setAttribute("name", name);
        if(type != null)
        	elm.setAttribute("type", type);
        if(workspace != null)
        	elm.setAttribute("workspace", workspace);
        if(fromLayer != null)
        	elm.setAttribute("fromlayer", fromLayer);
        
        return elm;
    }
	
	 //<IMAGEWORKSPACE> Element Factory
    public Element createImageWorkspaceElement(String directory, String name){
        Element elm = document.createElement("IMAGEWORKSPACE");
        
        if(directory != null)
        	elm.setAttribute("directory", directory);
        if(name != null)
        	elm.setAttribute("name", name);
   
        return elm;
    }
    
    //<LAYERDEF> Element Factory
    public Element createLayerDefElement(String id, String name, String visible){
        Element elm = document.createElement("LAYERDEF");
        
        if(id != null)
        	elm.setAttribute("id", id);
        if(name != null)
        	elm.setAttribute("name", name);
        if(visible != null)
        	elm.setAttribute("visible", visible);
        
        return elm;
    }
    
    //<LAYER> Element Factory
    public Element createLayerElement(String id, String type, String name,
    		String maxScale, String minScale, String visible){
    	Element elm = document.createElement("LAYER");
    	
    	// Optional attributes follow the same null-means-absent rule as the other factories, so
    	// callers can pass null for anything they do not set.
    	if(id != null)
    		elm.setAttribute("id", id);
    	if(type != null)
        	elm.setAttribute("type", type);
    	if(name != null)
    		elm.setAttribute("name", name);
    	// The check compares text, not numbers: "0.0" (in any case) is left off, but "0" or "0.00"
    	// is still written as maxscale="0".
    	if(maxScale != null && !maxScale.equalsIgnoreCase("0.0"))
    		elm.setAttribute("maxscale", maxScale);
    	// minScale follows the same text rule as maxScale, so "0.0" produces no minscale
    	// attribute.
    	if(minScale != null && !minScale.equalsIgnoreCase("0.0"))
    		elm.setAttribute("minscale", minScale);
    	if(visible != null)
    		elm.setAttribute("visible", visible);
    	
    	return elm;
    }
    
    //<LAYERLIST> Element Factory
    public Element createLayerListElement(String dynamicFirst, String noDefault, String order){
    	// Each argument is written as given; callers pass the flag text themselves, and null
    	// leaves the attribute off.
    	Element elm = document.createElement("LAYERLIST");
    
    	if(dynamicFirst != null)
    		elm.setAttribute("dynamicfirst", dynamicFirst);
    	if(noDefault != null)
    		elm.setAttribute("nodefault", noDefault);
    	if(order != null)
    		elm.setAttribute("order", order);

    	return elm;
    }
    
    
    //<LAYERS> Element Factory
    public Element createLayersElement(){
        // Bare container with no attributes; the caller appends the LAYER or LAYERDEF children.
        return document.createElement("LAYERS");
    }
    
    //<SDEWORKSPACE> Element Factory
    public Element createSDEWorkspaceElement(String instance, String name, String password, String server, 
    											String user, String database, String encrypted, String geoIndexDir){
    	// Eight optional attributes, each written only when non-null; the encrypted flag is a
    	// separate text argument and the password string is stored exactly as passed.
    	Element elm = document.createElement("SDEWORKSPACE");
    	
    	if(instance != null)
    		elm.setAttribute("instance", instance);
    	if(name != null)
    		elm.setAttribute("name", name);
    	if(password != null)
    		elm.setAttribute("password", password);
    	if(server != null)
    		elm.setAttribute("server", server);
    	if(user != null)
    		elm.setAttribute("user", user);
    	if(database != null)
    		elm.setAttribute("database", database);
    	if(encrypted != null)
    		elm.setAttribute("encrypted", encrypted);
    	if(geoIndexDir != null)
    		elm.setAttribute("geoindexdir", geoIndexDir);

    	return elm;
    }
    	
    //<SHAPEWORKSPACE> Element Factory
    public Element createShapeWorkspaceElement(String directory, String name, String codePage, 
    											String geoIndexDir, String shared){
    	Element elm = document.createElement("SHAPEWORKSPACE");
    	
    	if(directory != null)
    		elm.setAttribute("directory", directory);
    	if(name != null)
    		elm.setAttribute("name", name);
    	if(codePage != null)
    		elm.setAttribute("codepage", codePage);
    	if(geoIndexDir != null)
    		elm.setAttribute("geoindexdir", geoIndexDir);
    	if(shared != null)
    		elm.setAttribute("shared", shared);
    	
    	return elm;
    }
    	
    //<WORKSPACES> Element Factory
    public Element createWorkspacesElement(){
    	// Bare container; workspace elements from the factories above are appended to it by the
    	// caller.
    	return document.createElement("WORKSPACES");
    }
    
    //<COORDSYS> Element Factory
    public Element createCoordsysElement(String id, String string, String datumTransformId, String datumTransformString){
    	// Same four attributes as FROMCOORDSYS and TOCOORDSYS below; only the tag name differs.
    	Element elm = document.createElement("COORDSYS");
    	
    	if(id != null)
    		elm.setAttribute("id", id);
    	if(string != null)
    		elm.setAttribute("string", string);
    	if(datumTransformId != null)
    		elm.setAttribute("datumtransformid", datumTransformId);
    	if(datumTransformString != null)
    		elm.setAttribute("datumtransformstring", datumTransformString);
    	
    	return elm;
    }
    
    //<DENSIFY> Element Factory
    public Element createDensifyElement(String tolerance){
    	// The tolerance is stored as given text, so no numeric range is checked here.
    	Element elm = document.createElement("DENSIFY");
    	
    	if(tolerance != null)
    		elm.setAttribute("tolerance", tolerance);
    	
    	return elm;
    }	
    
   //<IMAGEPROPERTIES> Element Factory
    public Element createImagePropertiesElement(String transColor, String transparency)
    {
      Element imagePropertiesElm = document.createElement(
          "IMAGEPROPERTIES");
     
      // transColor follows the null rule, but transparency has no null check and must be non-null.
      if(transColor != null)
    	  imagePropertiesElm.setAttribute("transcolor", transColor);
      // A value of "1.0" is left off as the default, while "1" or "0.5" is written; a null
      // transparency throws a NullPointerException here.
      if(!transparency.equalsIgnoreCase("1.0"))
    	  imagePropertiesElm.setAttribute("transparency", transparency);
  
      return imagePropertiesElm;
  }
    	
  //<FROMCOORDSYS> Element Factory
  public Element createFromCoordSysElement(String id, String string, String datumTransformId, String datumTransformString)
  {
      // Identical in shape to createCoordsysElement, differing only in the tag name.
      Element elm = document.createElement("FROMCOORDSYS");
      
      if(id != null)
    	  elm.setAttribute("id", id);
      if(string != null)
    	  elm.setAttribute("string", string);
      if(datumTransformId != null)
    	  elm.setAttribute("datumtransformid", datumTransformId);
      if(datumTransformString != null)
    	  elm.setAttribute("datumtransformstring", datumTransformString);
      
      return elm;
  }
    	
  //<TOCOORDSYS> Element Factory
  public Element createToCoordSysElement(String id, String string, String datumTransformId, String datumTransformString){
      // Identical in shape to createFromCoordSysElement, with only the tag name changed.
      Element elm = document.createElement("TOCOORDSYS");
      
      if(id != null)
    	  elm.setAttribute("id", id);
      if(string != null)
    	  elm.setAttribute("string", string);
      if(datumTransformId != null)
    	  elm.setAttribute("datumtransformid", datumTransformId);
      if(datumTransformString != null)
    	  elm.setAttribute("datumtransformstring", datumTransformString);
      
      return elm;
  }
    
}
