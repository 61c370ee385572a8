package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.acetate.Hole;
import com.esri.aims.mtier.model.acetate.Path;
import com.esri.aims.mtier.model.acetate.Point;
import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.acetate.Polygon;
import com.esri.aims.mtier.model.acetate.Polyline;
import com.esri.aims.mtier.model.acetate.Ring;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.Vector;

/**
 * Builds geometry objects from streamed geometry elements. The points field is a shared collector.
 * A MULTIPOINT, RING, PATH or HOLE start replaces it, each POINT end appends to it, and the
 * enclosing element's end hands it to its owner.
 */
public class GeometryRecordsetHandler extends HandlerBase
{
    // Vector containing all the geometry objects
    private Vector geometries = new Vector();
    
    //<POINT> object
    private Point point = null;
    
    //<MULTIPOINT> object
    private Points points = null;
    
    //<RING> object
    private Ring ring = null;
    
    //<POLYGON> object
    private Polygon polygon = null;
    
    //<POLYLINE> object
    private Polyline polyline = null;
    
    //<PATH> object
    private Path path = null;
    
    //<Hole> object
    private Hole hole = null;

    //<MULTIPOINT> or <POLYGON> or <POLYLINE> tag
    private String geometryTag = "";
    
    //<RING> or <PATH> or <HOLE> tag
    private String partTag = "";
    
	/**
	 * Returns the live vector, not a copy. Entries are Points, Polygon or Polyline objects in the
	 * order their elements close.
	 */
	public Vector getGeometry()
	{
		return geometries;
	}	
    
    /** 
	 * This method is called at the beginning of of an element 
	 * of the streamed output document
	 * @param elementName the name of the element
     * @param attrList the elements attributes
	 * @throws SAXException informative error message
	 */
  	public void startElement(String elementName, AttributeList attrList) throws SAXException
    {
        if(elementName != null)
        {
	        //MULTIPOINT object
	        if(elementName.equalsIgnoreCase("MULTIPOINT"))
	        {
	            points = new Points();
	            geometryTag = elementName.trim();
	        }
	        //POLYGON object
	        if(elementName.equalsIgnoreCase("POLYGON"))
	        {
	            polygon = new Polygon();
	            geometryTag = elementName.trim();
	        }
	        //POLYLINE object
	        if(elementName.equalsIgnoreCase("POLYLINE"))
	        {
	            polyline = new Polyline();
	            geometryTag = elementName.trim();
	        }
	        //POINT object
	        if(elementName.equalsIgnoreCase("POINT"))
	        {
	            point = new Point();
            
	            point.setX(DoubleConversion.stringToDouble(attrList.getValue("x")));
	            point.setY(DoubleConversion.stringToDouble(attrList.getValue("y")));
	        }
	         //RING object
	        if(elementName.equalsIgnoreCase("RING"))
	        {
	            ring = new Ring();
	            points = new Points();
	            partTag = elementName.trim();
	        }
	        //PATH object
	        if(elementName.equalsIgnoreCase("PATH"))
	        {
	            path = new Path();
	            points = new Points();
	            partTag = elementName.trim();
	        }
	        //HOLE object
	        if(!partTag.equalsIgnoreCase("RING"))
	        	return;
	        	
	        if(elementName.equalsIgnoreCase("HOLE"))
	        {
	        	// Points read before the first hole are the ring's outline, so they are stored on
	        	// the ring and a fresh collector starts for the hole. With no points yet, the
	        	// empty collector is reused.
	        	if(points.getCount() > 0)
	        	{
	        		ring.setPoints(points);
	        		points = null;
	        		points = new Points();
	        	}
	        	
	            hole = new Hole();
	            partTag = elementName.trim();
	        }
        }
    }//startElement
  
	/** 
	 * This method is called at the end of of an element 
	 * of the streamed output document
	 * @param elementName the name of the element
	 * @throws SAXException informative error message
	 */
	public void endElement(String elementName) throws SAXException
	{
	    if(elementName != null) {
	        if(elementName.equals("MULTIPOINT")){
	            geometryTag = "";
	            geometries.add(points);
	            points = null;
	        }
	        if(elementName.equals("POLYGON")){
	            geometryTag = "";
	            geometries.add(polygon);
	            polygon = null;
	        }
	        if(elementName.equals("POLYLINE")){
	            geometryTag = "";
	            geometries.add(polyline);
	        }
	        if(elementName.equalsIgnoreCase("POINT")){
	            // A POINT must sit inside MULTIPOINT, RING, PATH or HOLE; otherwise points is null
	            // here.
	            points.addPointObject(point);
	            point = null;
	        }
	        // Checking partTag as well as the name means a RING end only closes the ring when no
	        // hole is open.
	        if(partTag.equalsIgnoreCase("RING") && elementName.equalsIgnoreCase("RING")){
	            ring.setPoints(points);
	            points = null;
	            // A RING must be inside a POLYGON, because polygon is only non-null between the
	            // POLYGON start and end.
	            polygon.addRing(ring);
	            ring = null;
	            partTag = "";
	        }
	        if(partTag.equalsIgnoreCase("PATH") && elementName.equalsIgnoreCase("PATH")){
	            path.setPoints(points);
	            points = null;
	            polyline.addPath(path);
	            path = null;
	            partTag = "";
	        }
	        // When a hole ends, the collector is refilled with a copy of the ring's points and the
	        // part goes back to RING. Points after the hole extend the outline: 4 points, a
	        // 3-point hole, then 1 point gives the ring 5.
	        if(partTag.equalsIgnoreCase("HOLE") && elementName.equalsIgnoreCase("HOLE")){
	            hole.setPoints(points);
	            points = null;
	            points = new Points();
	            // Copying is skipped when the ring has no point list.
	            if(ring.getPoints() != null)
	                for(int i=0; i < ring.getPoints().getCount(); i++){
	                    points.addPointObject(ring.getPoints().getPointObject(i));
	                }
	            ring.addHoles(hole);
	            hole = null;
	            partTag = "RING";
	        }
	    }
	}//endElement

}
