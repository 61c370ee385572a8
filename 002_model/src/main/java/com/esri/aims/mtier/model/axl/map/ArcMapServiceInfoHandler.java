/*
 * Builds a DataFramesCollection from a service-info XML response by handling SAX start, character
 * and end events. startElement sends each tag to a parse method, which writes its attributes into
 * the object being built: the shared collection settings, the Map of the open DATAFRAMEINFO, the
 * open layer, or the renderer or symbol on top of renderStack. endElement finishes those objects
 * in reverse. It hangs each finished renderer or symbol on its parent, adds the layer to the map,
 * and adds the frame holding that map to the collection. characters gathers ERROR text and the
 * Base64 swatch of each TOCCLASS, and after the parse getDataFrameCollection and getErrorException
 * return the results.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.arcmap.DataFrame;
import com.esri.aims.mtier.model.arcmap.DataFramesCollection;
import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.Map;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.ImageLayer;
import com.esri.aims.mtier.model.map.layer.query.Recordset;
import com.esri.aims.mtier.model.map.layer.query.TableDesc;
import com.esri.aims.mtier.model.map.layer.renderer.Exact;
import com.esri.aims.mtier.model.map.layer.renderer.GroupRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.Other;
import com.esri.aims.mtier.model.map.layer.renderer.Range;
import com.esri.aims.mtier.model.map.layer.renderer.ScaleDependentRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.SimpleLabelRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.SimpleRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.ValueMapLabelRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.ValueMapRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.CalloutMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.ChartSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterShieldSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.ShieldSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.TextSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.toc.TOCClass;
import com.esri.aims.mtier.model.map.layer.toc.TOCGroup;
import com.esri.aims.mtier.model.map.projection.FeatureCoordSys;
import com.esri.aims.mtier.model.map.projection.FilterCoordSys;
import java.util.Base64;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance holds the state of a single parse. Fields are reset only at tag boundaries, and
 * dataFrames and errorText are never reset, so a second document parsed with the same instance
 * adds to the earlier results.
 */
public class ArcMapServiceInfoHandler extends HandlerBase
{			
	private Vector tagStack = new Vector();	
	/**
	 * Holds "LAYERINFO" while a layer element is open. startElement checks element 0 to route
	 * ENVELOPE and coordinate-system tags to the layer, and the end of LAYERINFO clears it.
	 */
	private Vector layerTagStack = new Vector();
	/**
	 * Non-empty while LAYOUTINFO is open, which makes ENVELOPE update the layout envelope. It is
	 * cleared when LAYOUTINFO ends.
	 */
	private Vector layoutTagStack = new Vector();
	private Vector unusedStack = new Vector();	
	private Vector dataFrameTags = new Vector();
	private Vector unusedList = new Vector();	
	/**
	 * Set to the literal "featureclass" or "image" by parseLayerInfo. It decides which layer field
	 * gets the envelope and which layer is added to the map at LAYERINFO end. It is only assigned
	 * for those two type values and stays null until the first such LAYERINFO.
	 */
	private String layerType = null;
	
	/**
	 * The Map of the open DATAFRAMEINFO. It is created in parseDataFrameInfo and nulled at that
	 * element's end, so background, map envelope, units, image size and layer additions need that
	 * element open.
	 */
	private Map map;
	private DataFrame dataFrame;		
	/**
	 * Gathers every finished data frame plus document-wide settings: locale, UI font, separators,
	 * image limit and layout. It is never replaced, so it accumulates everything this handler
	 * parses.
	 */
	private DataFramesCollection dataFrames = new DataFramesCollection();			
	/**
	 * The layer being built between LAYERINFO start and end. Only the field matching layerType is
	 * filled for a given layer.
	 */
	private FeatureLayer featureLayer = null;
	private ImageLayer imageLayer = null;	
	private Envelope envelope = new Envelope();
	/**
	 * Created fresh for each LAYERINFO. FIELD tags write into tableDesc, and at the end of a
	 * featureclass layer tableDesc is placed in recordset, which then goes to the layer.
	 */
	private TableDesc tableDesc = null;
	private Recordset recordset = null;
	/**
	 * Each renderer field points at the most recently started instance of its type so that its
	 * parse method can fill it. The nesting itself is kept by renderStack, not by these fields.
	 */
	private GroupRenderer groupRenderer = null;
	private SimpleRenderer simpleRenderer = null;
	private ValueMapRenderer valueMapRenderer = null;
	private ScaleDependentRenderer scaleDependentRenderer = null;
	private SimpleLabelRenderer simpleLabelRenderer = null;
	private ValueMapLabelRenderer valueMapLabelRenderer = null;
	
	/**
	 * Non-null only between the start and end of ERROR, which tells characters to collect text
	 * into errorText.
	 */
	private String currentErrorTag = null;
	private String errorText = null;
	
	// Default constructor
	public ArcMapServiceInfoHandler()
	{	
		super();
	}
	
	/**
	 * Returns the text of every ERROR element seen, joined with nothing between them, or null when
	 * no error text arrived.
	 */
	public String getErrorException() 
	{
		return errorText;
	}
	
	/**
	 * This method handles processing the attributes for feature layers.
	 * @param name String
	 * @param attrs AttributeList
	 */
	public void createFeatureLayer(String name, AttributeList attrs) 
	{
		String visible = null;
		String id = null;
		String maxScale = null;
		String minScale = null;
		String layerName = null;
		
		// Attributes may come in any order and unknown ones are ignored. Any of id, the scales and
		// the name that is absent stays null and is passed on as null.
		for(int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("id"))
			{
				id = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("maxscale"))
			{
				maxScale = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("minscale"))
			{
				minScale = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("name"))
			{
				layerName = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("visible"))
			{
				visible = attrs.getValue(i);
			}					
		}
		featureLayer = new FeatureLayer(id, maxScale, minScale);
		featureLayer.setName(layerName);
		// Needs a visible attribute. The layer is visible only when the value reads true ignoring
		// case: "TRUE" gives true, and "yes" gives false.
		featureLayer.setVisible(visible.equalsIgnoreCase("true"));
	}

	/**
	 * This method handles processing the attributes for image layers.
	 * @param name String
	 * @param attrs AttributeList
	 */
	public void createImageLayer(String name, AttributeList attrs) 
	{
		String visible = null;
		String id = null;
		String maxScale = null;
		String minScale = null;
		String layerName = null;
		
		for(int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("id"))
			{
				id = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("maxscale"))
			{
				maxScale = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("minscale"))
			{
				minScale = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("name"))
			{
				layerName = attrs.getValue(i);
			}
			if ((attrs.getName(i)).equals("visible"))
			{
				visible = attrs.getValue(i);
			}					
		}
		// Takes the same attribute set as createFeatureLayer and applies the same visible rule
		// below.
		imageLayer = new ImageLayer(id, maxScale, minScale);
		imageLayer.setName(layerName);
		imageLayer.setVisible(visible.equalsIgnoreCase("true"));
	}
	
	/**
	 * @param tag
	 * @param attrs
	 * @throws SAXException
	 */
	public void startElement(String tag, AttributeList attrs) throws SAXException 
	{
		
		// The tag checks are separate ifs, not else-if, and they use exact uppercase names. Except
		// for the two coordinate-system tags, which return early, a tag runs every branch whose
		// name it equals.
		if (tag != null)
		{
			if(tag.equals("ERROR"))
			{				
				currentErrorTag = tag;
			}
			if(tag.equals("LOCALE"))
			{				
				parseLocale(tag, attrs);
			}
			if(tag.equals("UIFONT"))
			{				
				parseUIFont(tag, attrs);
			}
			if(tag.equals("SEPARATORS"))
			{				
				parseSeparators(tag, attrs);
			}
			if(tag.equals("IMAGELIMIT"))
			{				
				parseImageLimit(tag, attrs);
			}						
			if(tag.equals("LAYOUTINFO"))
			{
				parseLayoutInfo(tag, attrs);
				// Pushed so that ENVELOPE tags nested in the layout are routed to the layout
				// envelope until LAYOUTINFO ends.
				layoutTagStack.add("LAYOUTINFO");				
			}
			if(tag.equals("DATAFRAMEINFO"))
			{
				parseDataFrameInfo(tag, attrs);
			}			
			if(tag.equals("BACKGROUND"))
			{
				parseBackground(tag, attrs);
			}
			if(tag.equals("ENVELOPE")) 
			{	
				// An ENVELOPE outside any layer or layout is the data frame's extent. Inside
				// LAYERINFO it becomes the layer's envelope, and inside LAYOUTINFO the layout's.
				// If a layer and a layout are both open, both of those branches run.
				if (layerTagStack.size() == 0 && layoutTagStack.size() == 0)
				{
					parseMapEnvelope(tag, attrs);
				}
				if (layerTagStack.size() != 0)
				{
					if ((layerTagStack.get(0).toString()).equals("LAYERINFO"))
					{
						parseLayerEnvelope(tag, attrs);					
					}
				}
				if (layoutTagStack.size() > 0)
				{
					parseLayoutEnvelope(tag, attrs);	
				}				
			}
			if(tag.equals("FEATURECOORDSYS"))
			{
				// All three branches call the same method, which always writes to the map. The
				// conditions only decide whether it runs once, in every single case, or twice,
				// when a layer and a layout are both open.
				if (layerTagStack.size() == 0 && layoutTagStack.size() == 0)
				{
					parseFeatureCoordSys(tag, attrs);
				}
				if (layerTagStack.size() != 0)
				{
					if ((layerTagStack.get(0).toString()).equals("LAYERINFO"))
					{
						parseFeatureCoordSys(tag, attrs);
					}
				}
				if (layoutTagStack.size() > 0)
				{
					parseFeatureCoordSys(tag, attrs);	
				}
				// Returning here keeps the tag from reaching any later branch.
				return;
			}
			if(tag.equals("FILTERCOORDSYS"))
			{
				if (layerTagStack.size() == 0 && layoutTagStack.size() == 0)
				{
					parseFilterCoordSys(tag, attrs);
				}
				if (layerTagStack.size() != 0)
				{
					if ((layerTagStack.get(0).toString()).equals("LAYERINFO"))
					{
						parseFilterCoordSys(tag, attrs);
					}
				}
				if (layoutTagStack.size() > 0)
				{
					parseFilterCoordSys(tag, attrs);	
				}
				return;
			}
			if(tag.equals("MAPUNITS"))
			{
				parseMapUnits(tag, attrs);				
			}
			if(tag.equals("FEATURECOORDSYS"))
			{
				parseFeatureCoordSys(tag, attrs);				
			}
			if(tag.equals("FILTERCOORDSYS"))
			{
				parseFilterCoordSys(tag, attrs);				
			}
			if(tag.equals("IMAGESIZE"))
			{
				parseImageSize(tag, attrs);				
			}
			if(tag.equals("LAYERINFO"))
			{
				// Inserted at the front before parseLayerInfo so that ENVELOPE and coordinate tags
				// nested in this layer find LAYERINFO at index 0.
				layerTagStack.add(0,"LAYERINFO");				
				parseLayerInfo(tag, attrs);			
			}
			if(tag.equals("FCLASS"))
			{		
				parseFeatureClass(tag, attrs);				
			}			
			if(tag.equals("TOC"))
			{
				// A new list for each TOC. Groups are appended to it at the end of each TOCGROUP.
				tocGroups = new ArrayList();							
			}
			if(tag.equals("TOCGROUP"))
			{
				tocGroup = new TOCGroup();
				// Each group gets its own class list, which is filled at the end of each TOCCLASS.
				tocClasses = new ArrayList();
				parseTocGroup(tag, attrs);				
			}
			if(tag.equals("TOCCLASS"))
			{
				tocClass = new TOCClass();
				// A non-null buffer makes characters start collecting swatch text. It is set back
				// to null at the end of TOCCLASS.
				swatchBuffer = new StringBuffer();
				parseTocClass(tag, attrs);				
			}
			if(tag.equals("FIELD"))
			{
				parseField(tag, attrs);				
			}
			if(tag.equals("GROUPRENDERER"))
			{
				// Renderers and symbols are pushed in document order. endElement pops each one on
				// its closing tag and attaches it to the element below, so XML nesting becomes the
				// object tree. No attributes are read for GROUPRENDERER or SIMPLERENDERER.
				groupRenderer = new GroupRenderer();
				renderStack.add(groupRenderer);		
			}
			if(tag.equals("VALUEMAPRENDERER"))
			{
				valueMapRenderer = new ValueMapRenderer();
				parseValueMapRenderer(tag, attrs);
				renderStack.add(valueMapRenderer);		
			}
			if(tag.equals("VALUEMAPLABELRENDERER"))
			{
				valueMapLabelRenderer = new ValueMapLabelRenderer();
				parseValueMapLabelRenderer(tag, attrs);
				renderStack.add(valueMapLabelRenderer);		
			}		
			if(tag.equals("RANGE"))
			{
				// parseRange puts its own new Range into rangeRenderer before filling it, and the
				// push reads the field after that call, so the filled instance is the one stacked.
				// OTHER and EXACT work the same way.
				rangeRenderer = new Range();
				parseRange(tag, attrs);
				renderStack.add(rangeRenderer);		
			}
			if(tag.equals("OTHER"))
			{
				otherRenderer = new Other();
				parseOther(tag, attrs);
				renderStack.add(otherRenderer);		
			}
			if(tag.equals("EXACT"))
			{
				exactRenderer = new Exact();
				parseExact(tag, attrs);
				renderStack.add(exactRenderer);		
			}
			if(tag.equals("SCALEDEPENDENTRENDERER"))
			{
				scaleDependentRenderer = new ScaleDependentRenderer();
				parseScaleDependentRenderer(tag, attrs);
				renderStack.add(scaleDependentRenderer);		
			}
			if(tag.equals("SIMPLELABELRENDERER"))
			{
				simpleLabelRenderer = new SimpleLabelRenderer();
				parseSimpleLabelRenderer(tag, attrs);
				renderStack.add(simpleLabelRenderer);		
			}
			if(tag.equals("SIMPLERENDERER"))
			{
				simpleRenderer = new SimpleRenderer();
				renderStack.add(simpleRenderer);		
			}
			if(tag.equals("SIMPLEPOLYGONSYMBOL"))
			{
				simplePolygonSymbol = new SimplePolygonSymbol();
				parseSimplePolygonSymbol(tag, attrs);
				renderStack.add(simplePolygonSymbol);		
			}
			if(tag.equals("SIMPLELINESYMBOL"))
			{
				simpleLineSymbol = new SimpleLineSymbol();
				parseSimpleLineSymbol(tag, attrs);
				renderStack.add(simpleLineSymbol);		
			}
			if(tag.equals("SIMPLEMARKERSYMBOL"))
			{
				simpleMarkerSymbol = new SimpleMarkerSymbol();
				parseSimpleMarkerSymbol(tag, attrs);
				renderStack.add(simpleMarkerSymbol);		
			}
			if(tag.equals("TRUETYPEMARKERSYMBOL"))
			{
				trueTypeMarkerSymbol = new TrueTypeMarkerSymbol();
				parseTrueTypeMarkerSymbol(tag, attrs);
				renderStack.add(trueTypeMarkerSymbol);		
			}
			if(tag.equals("RASTERMARKERSYMBOL"))
			{
				rasterMarkerSymbol = new RasterMarkerSymbol();
				parseRasterMarkerSymbol(tag, attrs);
				renderStack.add(rasterMarkerSymbol);		
			}
			if(tag.equals("RASTERFILLSYMBOL"))
			{
				rasterFillSymbol = new RasterFillSymbol();
				parseRasterFillSymbol(tag, attrs);
				renderStack.add(rasterFillSymbol);		
			}
			if(tag.equals("HASHLINESYMBOL"))
			{
				hashLineSymbol = new HashLineSymbol();
				parseHashLineSymbol(tag, attrs);
				renderStack.add(hashLineSymbol);		
			}
			if(tag.equals("GRADIENTFILLSYMBOL"))
			{
				gradientFillSymbol = new GradientFillSymbol();
				parseGradientFillSymbol(tag, attrs);
				renderStack.add(gradientFillSymbol);		
			}
			if(tag.equals("CHARTSYMBOL"))
			{
				chartSymbol = new ChartSymbol();
				parseChartSymbol(tag, attrs);
				renderStack.add(chartSymbol);		
			}
			if(tag.equals("CALLOUTMARKERSYMBOL"))
			{
				calloutMarkerSymbol = new CalloutMarkerSymbol();
				parseCalloutMarkerSymbol(tag, attrs);
				renderStack.add(calloutMarkerSymbol);		
			}
			if(tag.equals("RASTERSHIELDSYMBOL"))
			{
				rasterShieldSymbol = new RasterShieldSymbol();
				parseRasterShieldSymbol(tag, attrs);
				renderStack.add(rasterShieldSymbol);		
			}
			if(tag.equals("SHIELDSYMBOL"))
			{
				shieldSymbol = new ShieldSymbol();
				parseShieldSymbol(tag, attrs);
				renderStack.add(shieldSymbol);		
			}
			if(tag.equals("TEXTSYMBOL"))
			{
				textSymbol = new TextSymbol();
				parseTextSymbol(tag, attrs);
				renderStack.add(textSymbol);		
			}
			if(tag.equals("OUTPUTFILE"))
			{
				parseOutputFile(tag, attrs);				
			}
			if(tag.equals("OUTPUTFIELD"))
			{
				parseOutputField(tag, attrs);				
			}
		}
	}
	
	/**
	 * @param tag
	 * @throws SAXException
	 */
	public void endElement(String tag) throws SAXException 
	{
		// The size is read before any pop, so the LAYERINFO branch below sees the stack as it was
		// when the closing tag arrived.
		int rSize = renderStack.size();		
				
		// Example: SIMPLERENDERER holding SIMPLEPOLYGONSYMBOL leaves a stack of renderer then
		// symbol. At the symbol's end rSize is 2, so the symbol is set on the renderer and popped.
		// At the renderer's end rSize is 1 and nothing happens, so the renderer stays as the root
		// for the layer.
		if (isRendererOrSymbolTag(tag))
		{	
			// With one element the root stays on the stack for LAYERINFO to pick up. With none
			// there is nothing to attach.
			if(rSize > 1)
			{					
				attachChild(renderStack.get(rSize - 2), renderStack.get(rSize - 1));
				renderStack.remove(rSize - 1);			
			}
		}
				
		if (tag.equals("ERROR"))
		{
			currentErrorTag = null;					
		}
		if (tag.equals("LAYOUTINFO"))
		{
			if (layoutTagStack.size() > 0)
			{
				layoutTagStack.clear();
			}	
		}		
		if (tag.equals("DATAFRAMEINFO"))
		{			
			// Finishes the frame: the map built from the nested tags goes into the frame and the
			// frame into the collection. Both fields are then nulled so the next DATAFRAMEINFO
			// starts fresh.
			dataFrame.setMap(map);			
			dataFrames.addDataFrame(dataFrame);			
			dataFrame = null;
			map = null;
		}
		if (tag.equals("LAYERINFO"))
		{						
			// Relies on layerType having been set by this layer's LAYERINFO start.
			if (layerType.equalsIgnoreCase("featureclass"))
			{
				recordset.setTableDesc(tableDesc);
				featureLayer.setRecordset(recordset);
				if (rSize > 0)
				{
					// Element 0 is the outermost renderer of this layer, for example a
					// GROUPRENDERER whose children were already attached as their tags closed.
					featureLayer.setRenderer(renderStack.get(0));
				}
				// Clearing here keeps this layer's renderers from becoming the root of the next
				// featureclass layer.
				renderStack.clear();
				// The layer is added to the map of the enclosing DATAFRAMEINFO, so LAYERINFO has
				// to close before that frame does.
				map.getLayers().add(featureLayer);
				tableDesc = null;
				recordset = null;
				featureLayer = null;
				
			}
			if (layerType.equalsIgnoreCase("image"))
			{
				map.getLayers().add(imageLayer);				
				imageLayer = null;
			}
			if (layerTagStack.size() > 0)
			{
				layerTagStack.clear();
			}			
		}		
		if (tag.equals("TOCGROUP"))
		{
			// The same tocGroups list is handed to the layer again after each group, so after the
			// last group the layer holds all of them. This must run before LAYERINFO ends, because
			// that end nulls the layer fields.
			tocGroup.setTOCClasses(tocClasses);			
			tocGroups.add(tocGroup);			
			if (featureLayer != null)
			{
				featureLayer.setTOCGroups(tocGroups);				
			}
			else if (imageLayer != null)
			{
				imageLayer.setTOCGroups(tocGroups);				
			}
		}
		if (tag.equals("TOCCLASS"))
		{				
			// The MIME decoder ignores characters outside the Base64 alphabet, such as line
			// breaks, so the joined chunks decode as one block. An empty buffer decodes to an
			// empty array.
			tocClass.setSwatch(Base64.getMimeDecoder().decode((swatchBuffer.toString())));			
			tocClasses.add(tocClass);			
			// Nulling the buffer stops characters from appending text outside a TOCCLASS.
			swatchBuffer =null;
		}
	}
		
	/**
	 * Writes language and country into the collection's shared locale, which is not tied to any
	 * single data frame.
	 */
	private void parseLocale(String name, AttributeList attrs) 
	{
		for(int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("language"))
			{
				dataFrames.getLocale().setLanguage(attrs.getValue(i));
			}						
			if ((attrs.getName(i)).equals("country"))
			{
				dataFrames.getLocale().setCountry(attrs.getValue(i));
			}
		}	
	}
		
	private void parseUIFont(String name, AttributeList attrs) 
	{			
		for (int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("name"))
			{
				dataFrames.getUIFont().setFontName(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("color"))
			{
				dataFrames.getUIFont().setFontColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("size"))
			{
				// Long.parseLong throws NumberFormatException on a non-integer size such as
				// "10.5".
				dataFrames.getUIFont().setFontSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("style"))
			{
				dataFrames.getUIFont().setFontStyle(attrs.getValue(i));
			}
		}
	}
	
	private void parseSeparators(String name, AttributeList attrs) 
	{		
		
		// The cs and ts strings are stored on the collection's separators object exactly as given.
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("cs"))
			{
				dataFrames.getSeparators().setCS(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("ts"))
			{
				dataFrames.getSeparators().setTS(attrs.getValue(i));
			}
		}
	}
	
	private void parseImageLimit(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("pixelcount"))
			{
				// pixelcount must be an integer within long range, or parsing throws
				// NumberFormatException.
				dataFrames.getImageLimit().setPixelCount(Long.parseLong(attrs.getValue(i)));
			}
		}
	}
		
	/**
	 * The parent's type decides how the child is stored. GroupRenderer and the two value map
	 * renderers add each child. ScaleDependentRenderer, Exact, Other, Range and the two simple
	 * renderers are given it through a single setter. A parent of any other type, such as a
	 * symbol, receives nothing here, though the child is still popped.
	 */
	private void attachChild(Object renderer, Object symbol) 
	{
		if(renderer instanceof com.esri.aims.mtier.model.map.layer.renderer.GroupRenderer)
		{
			GroupRenderer groupRenderer = (GroupRenderer)renderer;
			groupRenderer.addRenderer(symbol);
			renderer = groupRenderer;
			return;
		}		
		
		if(renderer instanceof com.esri.aims.mtier.model.map.layer.renderer.ScaleDependentRenderer)
		{
			ScaleDependentRenderer sdRenderer = (ScaleDependentRenderer)renderer;
			sdRenderer.setRenderer(symbol);
			renderer = sdRenderer;
			return;
		}
		
		if(renderer instanceof com.esri.aims.mtier.model.map.layer.renderer.ValueMapRenderer)
		{
			ValueMapRenderer vmRenderer = (ValueMapRenderer)renderer;
			vmRenderer.addObject(symbol);
			renderer = vmRenderer;
			return;
		}
		if(renderer instanceof com.esri.aims.mtier.model.map.layer.renderer.ValueMapLabelRenderer)
		{
			ValueMapLabelRenderer vmlRenderer = (ValueMapLabelRenderer)renderer;
			vmlRenderer.addObject(symbol);
			renderer = vmlRenderer;
			return;
		}
		if(renderer instanceof com.esri.aims.mtier.model.map.layer.renderer.Exact)
		{
			Exact exact = (Exact)renderer;
			exact.setSymbol(symbol);
			renderer = exact;
			return;
		}
		if(renderer instanceof com.esri.aims.mtier.model.map.layer.renderer.Other)
		{
			Other other = (Other)renderer;
			other.setSymbol(symbol);
			renderer = other;
			return;
		}
		if(renderer instanceof Range)
		{
			Range range = (Range)renderer;
			range.setSymbol(symbol);
			renderer = range;
			return;
		}
		if(renderer instanceof SimpleRenderer)
		{
			((SimpleRenderer)renderer).setSymbol(symbol);
			return;
		}
		if(renderer instanceof SimpleLabelRenderer)
		{
			((SimpleLabelRenderer)renderer).setSymbol(symbol);
		}
	}		

	/**
	 * Matches, ignoring case, the 22 tag names that startElement pushes onto renderStack. This
	 * gives each pushed element a pop when its tag closes.
	 */
	private boolean isRendererOrSymbolTag(String tagName) 
	{
		if(!tagName.equalsIgnoreCase("simplerenderer") && 
			 !tagName.equalsIgnoreCase("simplelabelrenderer") && 
			 !tagName.equalsIgnoreCase("scaledependentrenderer") && 
			 !tagName.equalsIgnoreCase("grouprenderer") &&
			 !tagName.equalsIgnoreCase("valuemaprenderer") && 
			 !tagName.equalsIgnoreCase("valuemaplabelrenderer") && 
			 !tagName.equalsIgnoreCase("range") &&
			 !tagName.equalsIgnoreCase("exact") && 
			 !tagName.equalsIgnoreCase("other") && 
			 !tagName.equalsIgnoreCase("calloutmarkersymbol") && 
			 !tagName.equalsIgnoreCase("chartsymbol") && 
			 !tagName.equalsIgnoreCase("gradientfillsymbol") && 
			 !tagName.equalsIgnoreCase("hashlinesymbol") && 
			 !tagName.equalsIgnoreCase("rasterfillsymbol") && 
			 !tagName.equalsIgnoreCase("rastermarkersymbol") && 
			 !tagName.equalsIgnoreCase("rastershieldsymbol") && 
			 !tagName.equalsIgnoreCase("simplelinesymbol") && 
			 !tagName.equalsIgnoreCase("simplemarkersymbol") && 
			 !tagName.equalsIgnoreCase("simplepolygonsymbol") && 
			 !tagName.equalsIgnoreCase("textsymbol") && 
			 !tagName.equalsIgnoreCase("truetypemarkersymbol") && 
			 !tagName.equalsIgnoreCase("shieldsymbol"))
		{
			return false;
		}			
		return true;
	}	
	
	/**
	 * This method is used for parsing the background. This method adds the
	 * background color to the map object.  
	 * @param name String
	 * @param attrs AttributeList
	 */
	private void parseBackground(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("color"))
			{
				// Needs the map of an open DATAFRAMEINFO. The color is stored as a string,
				// unconverted.
				map.setBackground(attrs.getValue(i));
			}
		}		
	}

	/**
	 * This method is used for parsing the envelope of the dataframe or data.
	 * This method sets the dataframe or data envelope.
	 * @param name String
	 * @param attrs AttributeList
	 */
	private void parseMapEnvelope(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("minx"))
			{
				// Writes into the map's own envelope object and sets only the coordinates present
				// among the attributes.
				map.getEnvelope().setMinX(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("miny"))
			{
				map.getEnvelope().setMinY(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("maxx"))
			{
				map.getEnvelope().setMaxX(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("maxy"))
			{
				map.getEnvelope().setMaxY(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
		}
	}	
	
	private void parseMapUnits(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("units"))
			{
				// Needs the map of an open DATAFRAMEINFO. The units string is stored as given.
				map.setMapUnits(attrs.getValue(i));
			}
		}			
	}
	
	private void parseLayoutEnvelope(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("minx"))
			{				
				// A value that is exactly the string "0" is skipped and leaves that coordinate as
				// it was, while "0.0" is still written. Example: minx="0" maxx="8.5" updates only
				// maxX.
				if (!((attrs.getValue(i)).equals("0")))
				{
					dataFrames.getLayoutObject().getLayoutEnvelope().setMinX(DoubleConversion.stringToDouble(attrs.getValue(i)));
				}
			}
			if ((attrs.getName(i)).equals("miny"))
			{
				if (!((attrs.getValue(i)).equals("0")))
				{
					dataFrames.getLayoutObject().getLayoutEnvelope().setMinY(DoubleConversion.stringToDouble(attrs.getValue(i)));
				}
			}
			if ((attrs.getName(i)).equals("maxx"))
			{
				if (!((attrs.getValue(i)).equals("0")))
				{
					dataFrames.getLayoutObject().getLayoutEnvelope().setMaxX(DoubleConversion.stringToDouble(attrs.getValue(i)));
				}
			}
			if ((attrs.getName(i)).equals("maxy"))
			{
				if (!((attrs.getValue(i)).equals("0")))
				{
					dataFrames.getLayoutObject().getLayoutEnvelope().setMaxY(DoubleConversion.stringToDouble(attrs.getValue(i)));
				}
			}
		}
	}

	private void parseLayerEnvelope(String name, AttributeList attrs) 
	{	
		// A new Envelope on each call, so a later ENVELOPE in the same layer replaces the earlier
		// one instead of merging with it. Absent coordinates keep whatever a new Envelope holds.
		Envelope envelope = new Envelope();
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("minx"))
			{
				envelope.setMinX(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("miny"))
			{
				envelope.setMinY(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("maxx"))
			{
				envelope.setMaxX(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("maxy"))
			{
				envelope.setMaxY(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
		}
		// Plain equals works here because parseLayerInfo stores only the lowercase literals. A
		// layer of neither type gets no envelope.
		if (layerType.equals("featureclass"))
		{
			featureLayer.setEnvelope(envelope);
			return;
		}
		if (layerType.equals("image"))
		{
			imageLayer.setEnvelope(envelope);
			return;
		}	
	}	
	
	private void parseLayerInfo(String name, AttributeList attrs) 
	{
		// A fresh recordset and table description for every LAYERINFO, whatever its type. They are
		// attached to the layer only at the end of a featureclass layer.
		recordset = new Recordset();
		tableDesc = new TableDesc();
		
		for(int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("type"))
			{
				// The type value is compared ignoring case but stored in lowercase. The whole
				// attribute list is passed on so the create method can read id, name, scales and
				// visible from it.
				if ((attrs.getValue(i)).equalsIgnoreCase("featureclass"))
				{
					layerType = "featureclass";
					createFeatureLayer(name, attrs);					
				}				
				if ((attrs.getValue(i)).equalsIgnoreCase("image"))
				{
					layerType = "image";					
					createImageLayer(name, attrs);	
				}				
			}			
		}		
	}		
	
	private void parseFeatureClass(String name, AttributeList attrs) 
	{
		for(int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("type"))
			{
				// Needs the featureLayer created by the enclosing LAYERINFO.
				featureLayer.setFeatureClass(attrs.getValue(i));
			}		
		}	
	}
		
	private void parseField(String name, AttributeList attrs) 
	{
		for(int i=0; i<attrs.getLength(); i++) 
		{
			if ((attrs.getName(i)).equals("name"))
			{
				// Each FIELD's attributes go to the single TableDesc of the open layer.
				tableDesc.setFieldName(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("type"))
			{
				tableDesc.setFieldType(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("precision"))
			{
				// Precision is parsed as int and size as long, and both throw
				// NumberFormatException on non-integer text.
				tableDesc.setFieldPrecision((Integer.parseInt(attrs.getValue(i))));
			}
			if ((attrs.getName(i)).equals("size"))
			{
				tableDesc.setFieldLength(Long.parseLong(attrs.getValue(i)));
			}
		}		
	}

	private void parseValueMapRenderer(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("lookupfield"))
			{			
				// Needs the valueMapRenderer created just before this call in startElement.
				valueMapRenderer.setLookupField(attrs.getValue(i));
			}
		}		
	}
	
	private void parseValueMapLabelRenderer(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("labelfield"))
			{			
				valueMapLabelRenderer.setLabelField(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("lookupfield"))
			{			
				valueMapLabelRenderer.setLookupField(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("featureweight"))
			{			
				valueMapLabelRenderer.setFeatureWeight(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("howmanylabels"))
			{			
				valueMapLabelRenderer.setHowManyLabels(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("labelbufferratio"))
			{			
				// Only labelbufferratio is converted to a number. The other label settings are
				// stored as strings.
				valueMapLabelRenderer.setLabelBufferRatio(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("labelpriorities"))
			{			
				valueMapLabelRenderer.setLabelPriorities(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("labelweight"))
			{			
				valueMapLabelRenderer.setLabelWeight(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("linelabelposition"))
			{			
				valueMapLabelRenderer.setLineLabelPosition(attrs.getValue(i));
			}	
			if ((attrs.getName(i)).equals("rotationalangles"))
			{			
				valueMapLabelRenderer.setRotationalAngles(attrs.getValue(i));
			}
		}		
	}
	
	
	/**
	 * The latest instance of each range, other, exact and symbol type. The parse methods fill
	 * these, while renderStack keeps the nesting.
	 */
	private Other otherRenderer;
	private Range rangeRenderer;	
	private Exact exactRenderer;
	SimpleLineSymbol simpleLineSymbol = null;
	SimpleMarkerSymbol simpleMarkerSymbol = null;
	SimplePolygonSymbol simplePolygonSymbol = null;
	TextSymbol textSymbol = null;
	/**
	 * The stack of open renderers and symbols. Element 0 is the root of the current layer and the
	 * last element is the innermost open one.
	 */
	private Vector renderStack = new Vector();
	CalloutMarkerSymbol calloutMarkerSymbol = null;
	ChartSymbol chartSymbol = null;
	GradientFillSymbol gradientFillSymbol = null;
	HashLineSymbol hashLineSymbol = null;
	RasterFillSymbol rasterFillSymbol = null;
	RasterMarkerSymbol rasterMarkerSymbol = null;
	RasterShieldSymbol rasterShieldSymbol = null;
	TrueTypeMarkerSymbol trueTypeMarkerSymbol = null;
	ShieldSymbol shieldSymbol = null;	
	
	private void parseRange(String name, AttributeList attrs) 
	{
		// Replaces the Range that startElement has just created. Because startElement pushes the
		// field after this call, the instance filled here is the one kept.
		rangeRenderer = new Range();
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("lower"))
			{			
				rangeRenderer.setLower(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("upper"))
			{			
				rangeRenderer.setUpper(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("equality"))
			{			
				rangeRenderer.setEquality(attrs.getValue(i));
			}	
			if ((attrs.getName(i)).equals("label"))
			{			
				rangeRenderer.setLabel(attrs.getValue(i));
			}
		}		
	}

	private void parseOther(String name, AttributeList attrs) 
	{
		// Same pattern as parseRange: this new Other is the one that startElement pushes.
		otherRenderer = new Other();
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("label"))
			{			
				otherRenderer.setLabel(attrs.getValue(i));
			}
		}		
	}	
	
	private void parseExact(String name, AttributeList attrs) 
	{
		// Same pattern as parseRange: this new Exact is the one that startElement pushes.
		exactRenderer = new Exact();
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("label"))
			{			
				exactRenderer.setLabel(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("method"))
			{			
				exactRenderer.setMethod(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("value"))
			{			
				exactRenderer.setValue(attrs.getValue(i));
			}
		}		
	}	
	
	private void parseScaleDependentRenderer(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("lower"))
			{			
				// lower and upper are stored as strings, with no numeric conversion.
				scaleDependentRenderer.setLower(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("upper"))
			{			
				scaleDependentRenderer.setUpper(attrs.getValue(i));
			}
		}		
	}

	private void parseSimpleLabelRenderer(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("field"))
			{			
				simpleLabelRenderer.setField(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("featureweight"))
			{			
				simpleLabelRenderer.setFeatureWeight(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("howmanylabels"))
			{			
				simpleLabelRenderer.setHowManyLabels(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("labelbufferratio"))
			{			
				// As in the value map label renderer, only the buffer ratio is converted to a
				// number.
				simpleLabelRenderer.setLabelBufferRatio(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("labelpriorities"))
			{			
				simpleLabelRenderer.setLabelPriorities(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("labelweight"))
			{			
				simpleLabelRenderer.setLabelWeight(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("linelabelposition"))
			{			
				simpleLabelRenderer.setLineLabelPosition(attrs.getValue(i));
			}	
			if ((attrs.getName(i)).equals("rotationalangles"))
			{			
				simpleLabelRenderer.setRotationalAngles(attrs.getValue(i));
			}			
		}
	}

	private void parseSimplePolygonSymbol(String name, AttributeList attrs) 
	{
		SimplePolygonSymbol polyGonSymbol = simplePolygonSymbol;
		// -1 is set first so that a symbol without filltransparency keeps -1. When the attribute
		// is present, the loop overwrites it.
		polyGonSymbol.setFillTransparency(-1);
				
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				// Boolean.valueOf gives true only for "true" in any case. Any other text,
				// including "1" or "yes", gives false.
				polyGonSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}				
			if ((attrs.getName(i)).equals("boundary"))
			{							
				polyGonSymbol.setBoundary(Boolean.valueOf(attrs.getValue(i)));
			}			
			if ((attrs.getName(i)).equals("boundarycaptype"))
			{							
				polyGonSymbol.setBoundaryCapType(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("boundarycolor"))
			{							
				polyGonSymbol.setBoundaryColor(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("boundaryjointype"))
			{							
				polyGonSymbol.setBoundaryJoinType(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("boundarytransparency"))
			{							
				polyGonSymbol.setBoundaryTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}			
			if ((attrs.getName(i)).equals("boundarytype"))
			{							
				polyGonSymbol.setBoundaryType(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("boundarywidth"))
			{							
				// boundarywidth and fillinterval must be integers; "1.5" throws
				// NumberFormatException.
				polyGonSymbol.setBoundaryWidth(Long.parseLong(attrs.getValue(i)));
			}			
			if ((attrs.getName(i)).equals("fillcolor"))
			{							
				polyGonSymbol.setFillColor(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("fillinterval"))
			{							
				polyGonSymbol.setFillInterval(Long.parseLong(attrs.getValue(i)));
			}			
			if ((attrs.getName(i)).equals("filltransparency"))
			{							
				polyGonSymbol.setFillTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}			
			if ((attrs.getName(i)).equals("filltype"))
			{							
				polyGonSymbol.setFillType(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("overlap"))
			{							
				polyGonSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}			
			if ((attrs.getName(i)).equals("transparency"))
			{							
				polyGonSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}			
		}					
	}

	private void parseSimpleLineSymbol(String name, AttributeList attrs) 
	{
		SimpleLineSymbol lineSymbol = simpleLineSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				lineSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("captype"))
			{			
				lineSymbol.setCapType(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("color"))
			{			
				lineSymbol.setColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("jointype"))
			{			
				lineSymbol.setJoinType(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("overlap"))
			{			
				lineSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				lineSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("type"))
			{			
				// The type attribute is stored as the line type.
				lineSymbol.setLineType(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("width"))
			{			
				lineSymbol.setWidth(Long.parseLong(attrs.getValue(i)));
			}	
		}					
	}		
	
	private void parseSimpleMarkerSymbol(String name, AttributeList attrs) 
	{
		SimpleMarkerSymbol markerSymbol = simpleMarkerSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				markerSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("color"))
			{			
				markerSymbol.setColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("outline"))
			{			
				markerSymbol.setOutline(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("overlap"))
			{			
				markerSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				markerSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				markerSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("type"))
			{			
				markerSymbol.setMarkerType(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("usecentroid"))
			{			
				markerSymbol.setUseCentroid(Boolean.valueOf(attrs.getValue(i)));
			}	
			if ((attrs.getName(i)).equals("width"))
			{			
				// The width is parsed as a long, so a fractional width throws
				// NumberFormatException.
				markerSymbol.setWidth(Long.parseLong(attrs.getValue(i)));
			}
		}					
	}		

	private void parseTrueTypeMarkerSymbol(String name, AttributeList attrs) 
	{
		TrueTypeMarkerSymbol truetypeSymbol = trueTypeMarkerSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("character"))
			{			
				// The character attribute is a number, parsed as long, not a literal character.
				truetypeSymbol.setCharacter(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("angle"))
			{			
				truetypeSymbol.setAngle(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("anglefield"))
			{			
				truetypeSymbol.setAngleField(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				truetypeSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("font"))
			{			
				truetypeSymbol.setFont(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontcolor"))
			{			
				truetypeSymbol.setFontColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontsize"))
			{			
				truetypeSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("fontstyle"))
			{			
				truetypeSymbol.setFontStyle(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("glowing"))
			{			
				truetypeSymbol.setGlowing(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("outline"))
			{			
				truetypeSymbol.setOutline(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("overlap"))
			{			
				truetypeSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("rotatemethod"))
			{			
				truetypeSymbol.setRotateMethod(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				truetypeSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				truetypeSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("usecentroid"))
			{			
				truetypeSymbol.setUseCentroid(Boolean.valueOf(attrs.getValue(i)));
			}
		}					
	}
	
	private void parseRasterMarkerSymbol(String name, AttributeList attrs) 
	{
		RasterMarkerSymbol rasterSymbol = rasterMarkerSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("image"))
			{			
				rasterSymbol.setImage(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("url"))
			{			
				rasterSymbol.setURL(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				rasterSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("hotspot"))
			{
				// hotspot is "x,y", and each pass of the loop reads two tokens. For example, "4,
				// 7" gives X 4 and Y 7 after trimming. If more pairs follow, the last pair
				// remains.
				StringTokenizer strTok = new StringTokenizer(attrs.getValue(i), ",");	
				
				while(strTok.hasMoreTokens())							
				{	
					rasterSymbol.setHotSpotX(Long.parseLong(strTok.nextToken().trim()));
					rasterSymbol.setHotSpotY(Long.parseLong(strTok.nextToken().trim()));
				}				
			}
			if ((attrs.getName(i)).equals("overlap"))
			{
				// Only the exact lowercase "true" sets overlap. Any other value leaves the symbol
				// as constructed.
				if ((attrs.getValue(i)).equals("true"))
				{
					rasterSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
				}
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				rasterSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("size"))
			{
				// size uses the same "x,y" reading as hotspot. For example, "16,24" gives sizeX 16
				// and sizeY 24.
				StringTokenizer strTok = new StringTokenizer(attrs.getValue(i), ",");	
				
				while(strTok.hasMoreTokens())							
				{	
					rasterSymbol.setSizeX(Long.parseLong(strTok.nextToken().trim()));
					rasterSymbol.setSizeY(Long.parseLong(strTok.nextToken().trim()));
				}					
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				rasterSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("usecentroid"))
			{			
				rasterSymbol.setUseCentroid(Boolean.valueOf(attrs.getValue(i)));
			}		
		}					
	}
		
	private void parseRasterFillSymbol(String name, AttributeList attrs) 
	{
		RasterFillSymbol rasterFillSymbol = this.rasterFillSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("image"))
			{			
				// image and url are stored as strings. Only transparency is converted to a number.
				rasterFillSymbol.setImage(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("url"))
			{			
				rasterFillSymbol.setURL(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				rasterFillSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("overlap"))
			{			
				rasterFillSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				rasterFillSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}					
		}					
	}
	
	private void parseHashLineSymbol(String name, AttributeList attrs) 
	{
		HashLineSymbol hashLineSymbol = this.hashLineSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				hashLineSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("color"))
			{			
				hashLineSymbol.setColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("interval"))
			{			
				// interval, linethickness, tickthickness and width are parsed as long, so each
				// must be an integer.
				hashLineSymbol.setInterval(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("linethickness"))
			{
				hashLineSymbol.setLineThickness(Long.parseLong(attrs.getValue(i)));								
			}
			if ((attrs.getName(i)).equals("overlap"))
			{			
				hashLineSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("tickthickness"))
			{			
				hashLineSymbol.setTickThickness(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				hashLineSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("type"))
			{			
				hashLineSymbol.setHashType(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("width"))
			{			
				hashLineSymbol.setWidth(Long.parseLong(attrs.getValue(i)));
			}	
		}					
	}
	
	private void parseGradientFillSymbol(String name, AttributeList attrs) 
	{
		GradientFillSymbol gradientFillSymbol = this.gradientFillSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				gradientFillSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("finishcolor"))
			{			
				gradientFillSymbol.setFinishColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("overlap"))
			{			
				gradientFillSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("startcolor"))
			{			
				gradientFillSymbol.setStartColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				gradientFillSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("type"))
			{			
				// The type attribute is stored as the gradient's fill type.
				gradientFillSymbol.setFillType(attrs.getValue(i));
			}					
		}					
	}
	
	private void parseChartSymbol(String name, AttributeList attrs) 
	{
		ChartSymbol chartSymbol = this.chartSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				chartSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("maxsize"))
			{			
				// maxvalue and minvalue are parsed as long just like the sizes, so fractional
				// limits throw NumberFormatException.
				chartSymbol.setMaxSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("maxvalue"))
			{			
				chartSymbol.setMaxValue(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("minsize"))
			{			
				chartSymbol.setMinSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("minvalue"))
			{			
				chartSymbol.setMinValue(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("mode"))
			{			
				chartSymbol.setMode(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("outline"))
			{			
				chartSymbol.setOutline(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				chartSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("size"))
			{			
				chartSymbol.setSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("sizefield"))
			{			
				chartSymbol.setSizeField(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("transparency"))
			{			
				chartSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}					
		}					
	}
	
	private void parseCalloutMarkerSymbol(String name, AttributeList attrs) 
	{
		CalloutMarkerSymbol calloutMarkerSymbol = this.calloutMarkerSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				calloutMarkerSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("backcolor"))
			{			
				calloutMarkerSymbol.setBackColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("boundarycolor"))
			{			
				calloutMarkerSymbol.setBoundaryColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("font"))
			{			
				calloutMarkerSymbol.setFont(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontcolor"))
			{			
				calloutMarkerSymbol.setFontColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontsize"))
			{			
				// The font size and interval are parsed as long. Colors and styles are stored as
				// strings.
				calloutMarkerSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("fontstyle"))
			{			
				calloutMarkerSymbol.setFontStyle(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("glowing"))
			{			
				calloutMarkerSymbol.setGlowing(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("interval"))
			{			
				calloutMarkerSymbol.setInterval(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("outline"))
			{			
				calloutMarkerSymbol.setOutline(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				calloutMarkerSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				calloutMarkerSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}					
		}					
	}	
	
	private void parseRasterShieldSymbol(String name, AttributeList attrs) 
	{
		RasterShieldSymbol rasterShieldSymbol = this.rasterShieldSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("image"))
			{			
				rasterShieldSymbol.setImage(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("url"))
			{			
				rasterShieldSymbol.setURL(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				rasterShieldSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("font"))
			{			
				rasterShieldSymbol.setFont(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontcolor"))
			{
				rasterShieldSymbol.setFontColor(attrs.getValue(i));								
			}
			if ((attrs.getName(i)).equals("fontsize"))
			{			
				rasterShieldSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("fontstyle"))
			{			
				rasterShieldSymbol.setFontStyle(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("labelmode"))
			{			
				// labelmode, printmode and textposition are stored as strings. Only fontsize and
				// transparency are converted.
				rasterShieldSymbol.setLabelMode(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("printmode"))
			{			
				rasterShieldSymbol.setPrintMode(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				rasterShieldSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("textposition"))
			{			
				rasterShieldSymbol.setTextPosition(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				rasterShieldSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}					
		}					
	}	

	private void parseShieldSymbol(String name, AttributeList attrs) 
	{
		ShieldSymbol shieldSymbol = this.shieldSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("type"))
			{			
				// The type attribute is stored as the shield type. fontsize and minsize must be
				// integers.
				shieldSymbol.setShieldType(attrs.getValue(i));
			}			
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				shieldSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("font"))
			{			
				shieldSymbol.setFont(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontcolor"))
			{			
				shieldSymbol.setFontColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontsize"))
			{			
				shieldSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("fontstyle"))
			{			
				shieldSymbol.setFontStyle(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("labelmode"))
			{			
				shieldSymbol.setLabelMode(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("minsize"))
			{			
				shieldSymbol.setMinSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				shieldSymbol.setShadow(attrs.getValue(i));
			}					
		}					
	}
		
	private void parseTextSymbol(String name, AttributeList attrs) 
	{
		TextSymbol textSymbol = this.textSymbol;
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("antialiasing"))
			{			
				textSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("blockout"))
			{			
				textSymbol.setBlockout(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("font"))
			{			
				textSymbol.setFont(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontcolor"))
			{			
				textSymbol.setFontColor(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("fontsize"))
			{			
				textSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("fontstyle"))
			{			
				textSymbol.setFontStyle(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("glowing"))
			{			
				textSymbol.setGlowing(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("interval"))
			{			
				// interval and fontsize are parsed as long. blockout, glowing, outline and shadow
				// are stored as strings.
				textSymbol.setInterval(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("outline"))
			{			
				textSymbol.setOutline(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("printmode"))
			{			
				textSymbol.setPrintMode(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("shadow"))
			{			
				textSymbol.setShadow(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("transparency"))
			{			
				textSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}					
		}					
	}
	
	private void parseOutputFile(String name, AttributeList attrs) 
	{}
	
	private void parseOutputField(String name, AttributeList attrs) 
	{}
	
	
	/**
	 * TOC state: the current group and class, the class list of the open group, the group list of
	 * the open TOC, and the swatch text of the open class.
	 */
	private TOCGroup tocGroup;
	private TOCClass tocClass;	
	private ArrayList tocClasses = null;	
	private ArrayList tocGroups = null;
	private StringBuffer swatchBuffer =  null;	
	
	/**
	 * This parser is used to retreive info about the layout. 
	 * e.g. pageUnits 	
	 * @param name String
	 * @param attrs AttributeList
	 */
	private void parseLayoutInfo(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("pageunits"))
			{
				// pageunits goes to the collection's shared layout object, not to any data frame.
				dataFrames.getLayoutObject().setPageUnits(attrs.getValue(i));
			}
		}

	}	
	
	/**
	 * This method is called for handling the parsing of the current dataframe.
	 * @param name String
	 * @param attrs AttributeList
	 */
	private void parseDataFrameInfo(String name, AttributeList attrs) 
	{
		// Starts a new frame and map that the nested tags fill. The name attribute becomes both
		// the frame ID and the map's data frame name.
		dataFrame = new DataFrame();
		map = new Map();
		dataFrameTags.add("DATAFRAMEINFO");
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("name"))
			{
				dataFrame.setID(attrs.getValue(i));
				map.setDataFrameName(attrs.getValue(i));
			}	
		}
	}
	
	private void parseFeatureCoordSys(String name, AttributeList attrs) 
	{	
		FeatureCoordSys fCoordSys = new FeatureCoordSys();
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("id"))
			{
				// id is parsed as long, so it must be an integer.
				fCoordSys.setID(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("string"))
			{
				fCoordSys.setString(attrs.getValue(i));						
			}

			// The set call is inside the loop, so the map receives this object once per attribute.
			// With no attributes, the map's coordinate system is left as it was. The target is
			// always the map, even for a tag inside a layer.
			map.setFeatureCoordSys(fCoordSys); 
		}
	}
	
	private void parseFilterCoordSys(String name, AttributeList attrs) 
	{	
		FilterCoordSys fCoordSys = new FilterCoordSys();		
		
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("id"))
			{
				fCoordSys.setID(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("string"))
			{
				fCoordSys.setString(attrs.getValue(i));						
			}
				
			// Same as parseFeatureCoordSys: the call is inside the loop, the target is always the
			// map, and a tag with no attributes leaves it unchanged.
			map.setFilterCoordSys(fCoordSys); 
		}
	}
	private void parseImageSize(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("width"))
			{
				// width, height and dpi are parsed as long and written to the open frame's map.
				map.setWidth(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("height"))
			{
				map.setHeight(Long.parseLong(attrs.getValue(i)));
			}
			if ((attrs.getName(i)).equals("dpi"))
			{
				map.setDPI(Long.parseLong(attrs.getValue(i)));
			}
		}
	}
	
	private void parseTocGroup(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("heading"))
			{
				// Needs the TOCGroup created by startElement just before this call.
				tocGroup.setHeading(attrs.getValue(i));
			}
		}
	}
	
	private void parseTocClass(String name, AttributeList attrs) 
	{
		for (int i=0; i<attrs.getLength(); i++)
		{
			if ((attrs.getName(i)).equals("label"))
			{
				// Needs the TOCClass created by startElement just before this call.
				tocClass.setLabel(attrs.getValue(i));
			}
			if ((attrs.getName(i)).equals("description"))
			{
				tocClass.setDescription(attrs.getValue(i));
			}
		}
	}	
	
	/**
	 * Returns the one collection this handler fills. It is complete only after the parse has
	 * ended, when every DATAFRAMEINFO has closed.
	 */
	public DataFramesCollection getDataFrameCollection()
	{	
		return dataFrames;
	}

	/**
	 * Collects the error text and the swatch data of TOC classes.
	 * @param ch char[]
	 * @param start int
	 * @param length int
	 * @throws SAXException
	 */
	public void characters(char[] ch, int start, int length) throws SAXException 
	{		
		// Chunks delivered inside ERROR are appended, so the whole text is kept.
		if(currentErrorTag != null)
		{
			errorText = (errorText == null ? "" : errorText) + new String(ch, start, length);
		}
		
		// Runs for any text while swatchBuffer is set, including whitespace between tags inside
		// TOCCLASS. Trimming each chunk drops spaces and line breaks at chunk edges, and empty
		// chunks are skipped.
		if(swatchBuffer != null && length != 0)
		{
			String swatchData = new String(ch, start, length);
			swatchData = swatchData.trim();
			swatchBuffer.append(swatchData);					
		}
	}	
}
