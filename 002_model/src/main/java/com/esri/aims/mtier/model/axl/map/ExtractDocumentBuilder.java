/*
 * Builds an ArcXML extract request from a Map and returns it as one XML string. constructRequest
 * makes each element with the element factories and imports it into a fresh DOM Document. It nests
 * them as ArcXML root, request, get-extract, then an environment element and a properties element,
 * and serializes the Document with XmlUtil. Each extractable FeatureLayer adds a layer definition.
 * A layer with a filter also gets a spatial query, filled by buildSubFieldList and
 * createGeometryElement. Those helpers read the map and document fields that constructRequest sets
 * first, so they only work during a constructRequest call.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.acetate.Line;
import com.esri.aims.mtier.model.acetate.Point;
import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.acetate.Polygon;
import com.esri.aims.mtier.model.acetate.Ring;
import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.Map;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.util.XmlUtil;
import com.esri.wms.DoubleConversion;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ExtractDocumentBuilder {

	/**
	 * The factories are created once in the constructor and reused for every request this instance
	 * builds.
	 */
	private DocumentBuilderFactory documentBuilderFactory;
	/**
	 * Replaced on each constructRequest call, together with the document it creates.
	 */
	private DocumentBuilder documentBuilder;
	private RequestElementFactory requestElementFactory;
	private LayersElementFactory layersElementFactory;
	private CommonElementFactory commonElementFactory;
	private QueryElementFactory queryElementFactory;
	private MapElementFactory mapElementFactory;

	/**
	 * Set at the start of constructRequest; createGeometryElement reads its server version when it
	 * writes polygons.
	 */
	private Map map;
	/**
	 * A new Document is made per request. Every factory node is passed through importNode with
	 * deep set to true, which copies it and its children into this Document so it can be appended
	 * here.
	 */
	private Document document;

	public ExtractDocumentBuilder() {
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		requestElementFactory = new RequestElementFactory();
		layersElementFactory = new LayersElementFactory();
		commonElementFactory = new CommonElementFactory();
		queryElementFactory = new QueryElementFactory();
		mapElementFactory = new MapElementFactory();
		map = null;
		document = null;
	}

	/**
	 * Returns the serialized request, or null if any step throws, because the catch only prints
	 * the message. Callers must check for null. The Map passed in is changed: its server version
	 * may be defaulted, and its filters may gain a #SHAPE# subfield.
	 */
	public String constructRequest(Map map){

		this.map = map;
		Node arcxmlElement;
		Node requestElement;
		Node getExtractElement;
		Node environmentElement;
		Node separatorsElement;

		//create properties node required for extract
		Node propertiesElement;

		String route = null;

		//default server version when none is set
		if(this.map.ArcIMSApplicationServerVersion == null){
			// Writes into the caller's Map, so the default stays after the call. It also keeps the
			// version checks in createGeometryElement from calling equals on null.
			this.map.ArcIMSApplicationServerVersion = "4.0";
		}

		try {       

			// A fresh builder and Document for each call, so nodes from an earlier request never
			// carry over.
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			arcxmlElement = requestElementFactory.createArcXMLElement("1.1");
			arcxmlElement = document.importNode(arcxmlElement, true);

			requestElement = requestElementFactory.createRequestElement();
			requestElement = document.importNode(requestElement, true);

			getExtractElement = requestElementFactory.createGetExtractElement();
			getExtractElement = document.importNode(getExtractElement, true);

			//attached environment element to the getExtract element
			environmentElement = mapElementFactory.createEnvironmentElement();
			environmentElement = document.importNode(environmentElement, true);
			//create separators element and attach to environment element
			separatorsElement =
				mapElementFactory.createSeparatorsElement(map. getSeparators ().getCS(), map.getSeparators().getTS());
			separatorsElement = document.importNode(separatorsElement, true);
			// Separators go inside environment, and environment inside get-extract, before
			// properties are appended, so environment comes first among get-extract's children.
			environmentElement.appendChild(separatorsElement);
			getExtractElement.appendChild(environmentElement);


			//create properties node
			propertiesElement = commonElementFactory.createPropertiesElement();
			propertiesElement = document.importNode(propertiesElement, true);

			//create and add imagesize node to properties node
			Node imageSizeElement = null;
			// Written when either dimension is non-zero. For example, width 400 and height 0 still
			// writes the element, with the height converted from 0.
			if(map.getHeight() != 0 || map.getWidth() != 0){
				imageSizeElement = mapElementFactory.createImageSizeElement(
					DoubleConversion.doubleToString(map.getWidth()), 
					DoubleConversion.doubleToString(map.getHeight()), 
					null, null, null, null);
				imageSizeElement = document.importNode(imageSizeElement, true);

				propertiesElement.appendChild(imageSizeElement);
			}

			//Create envelope element for map
			Node envelopeElement;

			// Built now but appended only after the layer loop. In properties it therefore follows
			// image size and the coordinate systems and precedes the layer list.
			envelopeElement = commonElementFactory.createEnvelopeElement(
				DoubleConversion.doubleToString(map.getEnvelope().getMinX()),
				DoubleConversion.doubleToString(map.getEnvelope().getMinY()),
				DoubleConversion.doubleToString(map.getEnvelope().getMaxX()),
				DoubleConversion.doubleToString(map.getEnvelope().getMaxY()), 
				null, null);
			envelopeElement = document.importNode(envelopeElement, true);

			//create coordsys nodes and append to properties node
			if(map.getFeatureCoordSys() != null && map.getFilterCoordSys() != null){

				// Both coordinate systems are written only when both are set. If either one is
				// null, neither is written.
				Node featureCoordSysElement;

				featureCoordSysElement = commonElementFactory.createFeatureCoordSYSElement(
					DoubleConversion.doubleToString(map.getFeatureCoordSys().getID()), 
					map.getFeatureCoordSys().getString(), 
					DoubleConversion.doubleToString(map.getFeatureCoordSys().getDatumTransformID()),
					map.getFeatureCoordSys().getDatumTransformString());
				featureCoordSysElement = document.importNode(featureCoordSysElement, true);

				propertiesElement.appendChild(featureCoordSysElement);

				Node filterCoordSysElement;

				filterCoordSysElement = commonElementFactory.createFilterCoordSYSElement(
					DoubleConversion.doubleToString(map.getFilterCoordSys().getID()), 
					map.getFilterCoordSys().getString(),
					DoubleConversion.doubleToString(map.getFilterCoordSys().getDatumTransformID()),
					map.getFilterCoordSys().getDatumTransformString());
				filterCoordSysElement = document.importNode(filterCoordSysElement, true);

				propertiesElement.appendChild(filterCoordSysElement);
			}

			// Created before the loop and appended even if no layer qualifies, so the request can
			// carry an empty layer list.
			Node layerListElement = layersElementFactory.createLayerListElement(null, "true", null);
			layerListElement = document.importNode(layerListElement, true);

			Node layerDefElement = null;
			Node spatialQueryElement = null;
			Node spatialFilterElement = null;
			Node geometryDefElement = null;

			// Items that are not FeatureLayers are skipped, and so are FeatureLayers whose
			// isExtractable is false.
			for (int i = 0; i < map.getLayers().getCount(); i++) {

				if(map.getLayers().item(i) instanceof FeatureLayer){

					FeatureLayer aFeatureLayer = (FeatureLayer)map.getLayers().item(i);

					if(aFeatureLayer.isExtractable()){

						// The layer's visibility flag is turned into text by DoubleConversion
						// before it is passed to the factory.
						layerDefElement = layersElementFactory.createLayerDefElement(
							aFeatureLayer.getID(), 
							null, 
							DoubleConversion.doubleToString(aFeatureLayer.isVisible()));
						layerDefElement = document.importNode(layerDefElement, true);

						//create feature layer filter
						if(aFeatureLayer.getFilterObject() != null){

							// Accuracy and feature limit are always sent, as "0.0" and "0" when
							// the filter holds 0. The other values stay null unless the filter
							// sets them, and origin is always null.
							String accuracy = "0.0";
							String featurelimit = "0";
							String joinexpression = null;
							String origin = null;
							String searchorder = null;
							String subfields = null;
							String whereexpression = null;

							if(aFeatureLayer.getFilterObject().getAccuracy() != 0){
								accuracy = 
									DoubleConversion.doubleToString(aFeatureLayer.getFilterObject().getAccuracy());
							}
							if(aFeatureLayer.getFilterObject().getFeatureLimit() != 0){
								featurelimit = 
									DoubleConversion.doubleToString(aFeatureLayer.getFilterObject().getFeatureLimit());
							}
							if(aFeatureLayer.getFilterObject().getJoinExpression() != null){
								joinexpression = 
									aFeatureLayer.getFilterObject().getJoinExpression();
							}
							if(aFeatureLayer.getFilterObject().getSearchOrder() != null){
								searchorder = 
									aFeatureLayer.getFilterObject().getSearchOrder();
							}
							// Subfields are listed only when at least one is set; otherwise null
							// is passed to the spatial query.
							if(aFeatureLayer.getFilterObject().getSubFieldsCount() > 0){
								subfields = 
									buildSubFieldList(
										aFeatureLayer);
							}
							if(aFeatureLayer.getFilterObject().getWhereExpression() != null){
								whereexpression = 
									aFeatureLayer.getFilterObject().getWhereExpression();
							}

							// One spatial query per filtered layer. Buffer and spatial filter
							// children are appended to it below.
							spatialQueryElement = queryElementFactory.createSpatialQueryElement(
								accuracy, 
								featurelimit, 
								joinexpression, 
								origin, 
								searchorder, 
								subfields, 
								whereexpression);

							spatialQueryElement = document.importNode(spatialQueryElement, true);

							//create buffer of spatial query element
							if(aFeatureLayer.getFilterObject().getBufferObject() != null){

								// Distance and the project-buffer flag go through
								// DoubleConversion; units are passed as the filter holds them.
								Node bufferElement = queryElementFactory.createBufferElement(
									DoubleConversion.doubleToString(aFeatureLayer.getFilterObject().getBufferObject().getBufferDistance()), 
									aFeatureLayer.getFilterObject().getBufferObject().getBufferUnits(), 
									DoubleConversion.doubleToString(aFeatureLayer.getFilterObject().getBufferObject().isProjectBuffer()));
								bufferElement = document.importNode(bufferElement, true);

								spatialQueryElement.appendChild(bufferElement);

							}

							//create spatial filter element (geometry def) and add it to spatial query element
							if(aFeatureLayer.getFilterObject().getSpatialObject() != null){
								//extract relation
								spatialFilterElement = queryElementFactory.createSpatialFilterElement(aFeatureLayer.getFilterObject().getRelation());
								// The relation string from the filter is passed unchanged to the
								// factory.
								spatialFilterElement = document.importNode(spatialFilterElement, true);

								//extract geometry def								
								geometryDefElement = createGeometryElement(aFeatureLayer.getFilterObject().getSpatialObject());

								// A geometry that gives no element (see createGeometryElement) sends no filter.
								if(geometryDefElement != null){
									spatialFilterElement.appendChild(geometryDefElement);
									spatialQueryElement.appendChild(spatialFilterElement);
								}
							}

							// A layer without a filter object skips this block and is listed as a
							// bare layer definition.
							layerDefElement.appendChild(spatialQueryElement);
						}

						// Every extractable FeatureLayer is added once, in the Map's layer order.
						layerListElement.appendChild(layerDefElement);

					}
				}
			}

			//append envelope to properties
			propertiesElement.appendChild(envelopeElement);

			if (layerListElement != null) {
				propertiesElement.appendChild(layerListElement);
			}

			// Only the extract output's base URL, name, path and output URL are passed; the other
			// five arguments are null.
			Node outputElement = commonElementFactory.createOutputElement(
				map.getLayers().getExtractOutput().getBaseURL(),
				map.getLayers().getExtractOutput().getName(),
				map.getLayers().getExtractOutput().getPath(),
				map.getLayers().getExtractOutput().getOutputURL(),
				null,
				null,
				null,
				null,
				null); 
			// An output element with no attributes is left out of the properties.
			outputElement = document.importNode(outputElement, true);

			if (outputElement.hasAttributes()) {
				propertiesElement.appendChild(outputElement);
			}

			//add properties element to get extract element
			getExtractElement.appendChild(propertiesElement);

			//add getextract node to request
			requestElement.appendChild(getExtractElement);

			//add request to arcxml tag
			arcxmlElement.appendChild(requestElement);

			//add arcxml to document        
			document.appendChild(arcxmlElement);        

			//write request
			route = XmlUtil.docToString(document);

		}
	catch (Exception e) {
		// The exception is only printed. route stays null, and that null is what the method
		// returns.
		System.out.println (e.getMessage());
	}

	return route;

	}

	/**
	 * Joins the filter's subfield names into one string, each name followed by a space, and makes
	 * sure "#SHAPE#" is among them. For example, subfields NAME and POP give "NAME POP #SHAPE# ".
	 * With zero subfields it returns "#ALL#".
	 */
	private String buildSubFieldList(FeatureLayer aFeatureLayer){
		String include = null;
		StringBuffer subFieldList = null;
		boolean shapeFound = false;

		if(aFeatureLayer.getFilterObject().getSubFieldsCount() > 0){

			subFieldList = new StringBuffer();

			for (int i = 0; i < aFeatureLayer.getFilterObject().getSubFieldsCount(); i++) {

				// The match is exact and case-sensitive, so "#shape#" does not count as present.
				if(aFeatureLayer.getFilterObject().getSubField(i).equals(("#SHAPE#"))){
					shapeFound = true;
				}

			}

			//if shape was not found explicitly in the subfield list append to the list.
			if(!shapeFound){
				// Adds the field to the caller's filter object itself. The second loop then sees
				// one more subfield, and a later request finds #SHAPE# already present and does
				// not add it twice.
				aFeatureLayer.getFilterObject().addSubField("#SHAPE#");
			}

			for (int i = 0; i < aFeatureLayer.getFilterObject().getSubFieldsCount(); i++) {

				subFieldList.append(aFeatureLayer.getFilterObject().getSubField(i) + " ");

			}

			include = subFieldList.toString();

		}else{
			//get everything
			include = "#ALL#";
		}

		return include;

	}

	/**
	 * Turns a Points, Line, Envelope or Polygon into an imported geometry node for the spatial
	 * filter, testing the types in that order. Any other object, or null, gives null. It needs the
	 * document and map fields set by constructRequest.
	 */
	private Node createGeometryElement(Object geometry){

		//object type is used for geometry type

		Node geometryElement = null;

		//multipoint geometry
		if(geometry instanceof Points){

			Points pointList = (Points)geometry;
			Point currentPoint = null;
			Node multiPointElement = null;
			Node nthPointElement = null;

			// Each point becomes a point element with x and y converted by DoubleConversion. An
			// empty Points gives an empty multipoint element.
			multiPointElement = queryElementFactory.createMultiPointElement();
			multiPointElement = document.importNode(multiPointElement, true);

			for (int i = 0; i < pointList.getCount(); i++) {

				currentPoint = pointList.getPointObject(i);
				nthPointElement = commonElementFactory.createPointElement(null, 
					DoubleConversion.doubleToString(currentPoint.getX()), 
					DoubleConversion.doubleToString(currentPoint.getY()));
				nthPointElement = document.importNode(nthPointElement, true);

				multiPointElement.appendChild(nthPointElement);

			}          

			return multiPointElement;

		}

		//polyline geometry (multi-paths)
		if(geometry instanceof Line){

			//logic to extract mutliple paths is not implemented
			Line lineObj = (Line)geometry;
			Point currentPoint = null;
			Node polyLineElement = null;
			Node nthPointElement = null;
			Node pathElement = null;

			// All points of the Line go into a single path element inside the polyline element.
			polyLineElement = queryElementFactory.createPolyLineElement();
			polyLineElement = document.importNode(polyLineElement, true);

			pathElement = queryElementFactory.createPathElement();
			pathElement = document.importNode(pathElement, true);

			Points linePoints = lineObj.getPoints();

			for (int i = 0; i < linePoints.getCount(); i++) {

				currentPoint = linePoints.getPointObject(i);
				nthPointElement = commonElementFactory.createPointElement(null, 
					DoubleConversion.doubleToString(currentPoint.getX()), 
					DoubleConversion.doubleToString(currentPoint.getY()));
				nthPointElement = document.importNode(nthPointElement, true);

				pathElement.appendChild(nthPointElement);

			}     

			//currently code does not handle multiple paths 
			polyLineElement.appendChild(pathElement);    

			return polyLineElement;

		}

		//envelope geometry (rectangle) 
		if(geometry instanceof Envelope){

			// Min and max coordinates are written in the order minX, minY, maxX, maxY.
			Envelope envObj = (Envelope)geometry;
			Node enveloElement = null;

			enveloElement = commonElementFactory.createEnvelopeElement(
				DoubleConversion.doubleToString(envObj.getMinX()),
				DoubleConversion.doubleToString(envObj.getMinY()),
				DoubleConversion.doubleToString(envObj.getMaxX()),
				DoubleConversion.doubleToString(envObj.getMaxY()), 
				null, null);
			enveloElement = document.importNode(enveloElement, true);

			return enveloElement;

		}

		//polygon geometry (multiple-rings)
		if(geometry instanceof Polygon){
			//extract object to be used to obtain points and holes
			Polygon polygonObj = (Polygon)geometry;
			//current ring object
			Ring ringObj = null;
			//points of the current ring
			Points ringPoints = null;
			//points written into the hole element
			Points holePoints = null;
			//store current point from a list of points
			Point nthPoint = null;

			//general polygon element
			Node polygonElement = null;

			//individual ring element
			Node ringElement = null;
			//individual point element
			Node nthPointElement = null;
			//hole element
			Node holeElement = null;

			// Each ring becomes a ring element holding its points, followed by one hole element
			// per hole. All rings share one polygon element, which is created on the first ring
			// written. For server version "3.0" or "3.1", or with zero rings, no ring is written
			// and the method returns null, so constructRequest sends no spatial filter.
			for (int i = 0; i < polygonObj.getRingsCount(); i++) {

				ringObj = polygonObj.getRing(i);

				//rings are not written for server versions 3.0 and 3.1
				if(!map.ArcIMSApplicationServerVersion.equals("3.1") && !map.ArcIMSApplicationServerVersion.equals("3.0")){

					ringElement = queryElementFactory.createRingElement();
					ringElement = document.importNode(ringElement, true);

					ringPoints = ringObj.getPoints();

					for (int j = 0; j < ringPoints.getCount(); j++) {

						nthPoint = ringPoints.getPointObject(j);
						nthPointElement = commonElementFactory.createPointElement(null, 
							DoubleConversion.doubleToString(nthPoint.getX()), 
							DoubleConversion.doubleToString(nthPoint.getY()));
						nthPointElement = document.importNode(nthPointElement, true);

						ringElement.appendChild(nthPointElement);

					}

					//after appending the points for the main polygons ring
					//check if it has holes
					//add hole elements if necessary
					if(ringObj.getHolesCount() > 0){

						for (int k = 0; k < ringObj.getHolesCount(); k++) {

							// One HOLE element per hole, holding that hole's points.
							holeElement = queryElementFactory.createHoleElement();
							holeElement = document.importNode(holeElement, true);

							// Each hole's points are converted the same way as the ring's. The
							// hole element goes inside the ring element, after the ring's own
							// points.
							holePoints = ringObj.getHole(k).getPoints();

							for (int l = 0; l < holePoints.getCount(); l++) {

								nthPoint = holePoints.getPointObject(l);
								nthPointElement = commonElementFactory.createPointElement(
									null, 
									DoubleConversion.doubleToString(nthPoint.getX()), 
									DoubleConversion.doubleToString(nthPoint.getY()));
								nthPointElement = document.importNode(nthPointElement, true);

								holeElement.appendChild(nthPointElement);

							}

							//append points to hole element
							ringElement.appendChild(holeElement);
						}

					}

					//the first ring makes the polygon element, later rings join it
					if(polygonElement == null){
						polygonElement = commonElementFactory.createPolygonElement(null);
						polygonElement = document.importNode(polygonElement, true);
					}
					
					polygonElement.appendChild(ringElement);

					// Set only when a ring is written, so it stays null if every ring was skipped.
					geometryElement = polygonElement;

				}     
			}

			// Returns the shared polygon element, or null when no ring was written.
			return geometryElement;
		} 

		return geometryElement;
	}

}
