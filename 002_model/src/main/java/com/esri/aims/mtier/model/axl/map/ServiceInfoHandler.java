/*
 * Builds in-memory model objects from an XML service description, using the SAX 1 callbacks: ERROR
 * text, locale, fonts, separators, envelopes, coordinate systems, capabilities and a list of
 * layers, each feature layer with its field description and renderer tree. startElement matches
 * each tag name, creates the matching object, stores it in a field and copies its attributes in a
 * parse method. endElement folds finished renderers and symbols into their parent through
 * renderStack, and when a LAYERINFO closes it completes the current layer and appends it to
 * layers. State is kept in fields and never reset, so each instance serves one parse, and the
 * getters are read once the parser has finished.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.Layers;
import com.esri.aims.mtier.model.map.environment.Capabilities;
import com.esri.aims.mtier.model.map.environment.Locale;
import com.esri.aims.mtier.model.map.environment.UIFont;
import com.esri.aims.mtier.model.map.layer.AcetateLayer;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.ImageLayer;
import com.esri.aims.mtier.model.map.layer.geocode.AddressMatchInputs;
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
import com.esri.aims.mtier.model.map.layer.renderer.symbol.ChartValue;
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
import com.esri.aims.mtier.model.map.projection.FeatureCoordSys;
import com.esri.aims.mtier.model.map.projection.FilterCoordSys;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extends the SAX 1 HandlerBase, so only startElement, endElement and characters do work here;
 * every other parser event falls through to HandlerBase's empty defaults.
 */
public class ServiceInfoHandler extends HandlerBase
{
	/**
	 * Holds "LAYERINFO" at index 0 from the start of a LAYERINFO element until its end, when it is
	 * cleared. startElement reads it only to decide whether an ENVELOPE belongs to the service or
	 * to the current layer.
	 */
	private Vector elementStack = new Vector();
	/**
	 * Holds one of the lowercase literals "featureclass", "image" or "acetate", set by
	 * parseLayerInfo. It picks which of the three layer fields is current in parseLayerEnvelope
	 * and endElement, and it keeps its value after a layer ends.
	 */
	private String layerType = null;
	/**
	 * The cs and ts attributes of SEPARATORS, kept as the raw attribute text and returned
	 * unchanged by their getters.
	 */
	private String separatorsCS = null;
	private String separatorsTS = null;
	/**
	 * Raw pixelcount text from IMAGELIMIT; it is not converted to a number here.
	 */
	private String pixelCount = null;
	private String mapUnits = null;
	/**
	 * Null until the first EXTENSION element, then the comma-terminated list of every type
	 * attribute seen (see parseExtension).
	 */
	private String extensionType = null;
	private String geocodeStyle = null;
	private String backgroundColor = null;
	
	/**
	 * Finished layers in document order, appended when each LAYERINFO ends; getLayers returns this
	 * same instance.
	 */
	private Layers layers = new Layers();
	/**
	 * The layer being built between a LAYERINFO start and end; only the field matching layerType
	 * is set, and it is nulled once the layer is added to layers.
	 */
	private FeatureLayer featureLayer = null;
	private ImageLayer imageLayer = null;
	private AcetateLayer acetateLayer = null;
	/**
	 * Created once and filled in place by every ENVELOPE outside a layer, so getEnvelope never
	 * returns null. Layer envelopes go to fresh Envelope objects instead.
	 */
	private Envelope envelope = new Envelope();
	/**
	 * Recreated by parseLayerInfo for every layer. For feature layers the table description is
	 * placed in the recordset at LAYERINFO end, and then both are nulled.
	 */
	private TableDesc tableDesc = null;
	private Recordset recordset = null;
	
	/**
	 * Each renderer field holds the most recently started element of its type, only so that its
	 * parse method can fill it. The tree itself is built through renderStack, not through these
	 * fields.
	 */
	private GroupRenderer groupRenderer = null;
	private SimpleRenderer simpleRenderer = null;
	private ValueMapRenderer valueMapRenderer = null;
	private ScaleDependentRenderer scaleDependentRenderer = null;
	private SimpleLabelRenderer simpleLabelRenderer = null;
	private ValueMapLabelRenderer valueMapLabelRenderer = null;

	/**
	 * Created by a GCSTYLE element and handed to the next feature layer that ends, after which it
	 * is nulled; a non-null value here has not yet been given to a layer.
	 */
	private AddressMatchInputs addressMatchInputs = null;
	/**
	 * Non-null only between an ERROR start tag and its end tag, which is what makes characters
	 * keep text.
	 */
	private String currentElement = null;
	/**
	 * Stays null unless characters delivers text inside an ERROR element.
	 */
	private String errorException = null;
	
	/**
	 * Value map entries (EXACT, OTHER, RANGE). Like the renderer fields, each is the latest of its
	 * type and is reached only by its parse method.
	 */
	private Exact exactRenderer = null;
	private Other otherRenderer = null;
	private Range rangeRenderer = null;

	/**
	 * Renderers and symbols of the current layer, outermost first. Index 0 is the layer's root
	 * renderer and stays until LAYERINFO ends; the entries after it are elements not yet closed,
	 * innermost last.
	 */
	private Vector renderStack = new Vector();

	/**
	 * Each symbol field is the latest symbol of its type, filled by its parse method. chartSymbol
	 * is also the target for CHARTVALUE children.
	 */
	private CalloutMarkerSymbol calloutMarkerSymbol = null;
	private ChartSymbol chartSymbol = null;
	private ChartValue chartValue = null;
	private GradientFillSymbol gradientFillSymbol = null;
	private HashLineSymbol hashLineSymbol = null;
	private RasterFillSymbol rasterFillSymbol = null;
	private RasterMarkerSymbol rasterMarkerSymbol = null;
	private RasterShieldSymbol rasterShieldSymbol = null;
	private SimpleLineSymbol simpleLineSymbol = null;
	private SimpleMarkerSymbol simpleMarkerSymbol = null;
	private SimplePolygonSymbol simplePolygonSymbol = null;
	private TextSymbol textSymbol = null;
	private TrueTypeMarkerSymbol trueTypeMarkerSymbol = null;

	/**
	 * The shield symbol works like the fields above. The coordinate systems, capabilities, locale
	 * and font are replaced with a new object at each matching element, so with several elements
	 * the getters return the last one.
	 */
	private ShieldSymbol shieldSymbol = null;
	private FilterCoordSys filterCoordSys = null;
	private FeatureCoordSys featureCoordSys = null;
	private Capabilities capabilities = null;
	private Locale locale = null;
	private UIFont uiFont = null;

	public FilterCoordSys getFilterCoordSys()
	{
		return filterCoordSys;
	}

	public FeatureCoordSys getFeatureCoordSys()
	{
		return featureCoordSys;
	}

	public Layers getLayers()
	{
		return layers;
	}

	public String getPixelCount()
	{
		return pixelCount;
	}

	/**
	 * Null when the response had no ERROR text; otherwise all of the text chunks joined in order.
	 */
	public String getErrorException()
	{
		return errorException;
	}

	/**
	 * Never null; its values stay at whatever an Envelope starts with if no service-level ENVELOPE
	 * appeared.
	 */
	public Envelope getEnvelope()
	{
		return envelope;
	}

	public String getBackgroundColor()
	{
		return backgroundColor;
	}

	public String getMapUnits()
	{
		return mapUnits;
	}

	/**
	 * Returns inputs from a GCSTYLE that no feature layer has taken yet. Once a feature layer ends
	 * it takes them and this returns null.
	 */
	public AddressMatchInputs getAddressMatchInputs()
	{
		return addressMatchInputs;
	}

	/**
	 * Ends in a comma whenever it is non-null, for example "a,b," after two EXTENSION elements.
	 */
	public String getExtensionType()
	{
		return extensionType;
	}
	
	public String getGeocodeStyle()
	{
		return geocodeStyle;
	}

	public String getSeparatorsTS()
	{
		return separatorsTS;
	}

	public String getSeparatorsCS()
	{
		return separatorsCS;
	}

	public Capabilities getCapabilities()
	{
		return capabilities;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public UIFont getUIFont()
	{
		return uiFont;
	}

    /**
     * Reads id, maxscale, minscale, name and visible from the LAYERINFO attribute list, which
     * parseLayerInfo passes unchanged, and makes the result the current featureLayer. Every
     * attribute is compared against each of the five keys. A key that is absent leaves its local
     * null, and the scales go to the constructor as raw strings.
     */
    public void createFeatureLayer(AttributeList attrs)
    {
        String visible = null;
        String id = null;
        String maxScale = null;
        String minScale = null;
        String name = null;
        
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("id"))
            {
                id = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("maxscale"))
            {
                maxScale = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("minscale"))
            {
                minScale = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("name"))
            {
                name = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("visible"))
            {
                visible = attrs.getValue(i);
            }
        }
        
        featureLayer = new FeatureLayer(id,maxScale,minScale);
        featureLayer.setName(name);
        // True for "true" in any case and false for any other value. A visible attribute is
        // required: without it visible is still null here, and this call throws
        // NullPointerException out of startElement.
        featureLayer.setVisible(visible.equalsIgnoreCase("true"));
    }
    
    //Create an image layer.
    private void createImageLayer(AttributeList attrs)
    {
        // Same attribute reading as createFeatureLayer, but the result becomes the current
        // imageLayer, chosen when parseLayerInfo sees type "image" in any case.
        String visible = null;
        String id = null;
        String maxScale = null;
        String minScale = null;
        String name = null;
        
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("id"))
            {
                id = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("maxscale"))
            {
                maxScale = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("minscale"))
            {
                minScale = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("name"))
            {
                name = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("visible"))
            {
                visible = attrs.getValue(i);
            }
        }
        
        imageLayer = new ImageLayer(id,maxScale,minScale);
        imageLayer.setName(name);
        // "TRUE" gives true and any other text gives false; as for feature layers, the visible
        // attribute has to be present.
        imageLayer.setVisible(visible.equalsIgnoreCase("true"));
    }
    
    /**
     * Same attribute reading as createFeatureLayer, but builds the current acetateLayer. Its
     * envelope is never set, because parseLayerEnvelope handles only feature and image layers.
     */
    private void createAcetateLayer(AttributeList attrs)
    {
        String visible = null;
        String id = null;
        String maxScale = null;
        String minScale = null;
        String name = null;
        
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("id"))
            {
                id = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("maxscale"))
            {
                maxScale = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("minscale"))
            {
                minScale = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("name"))
            {
                name = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("visible"))
            {
                visible = attrs.getValue(i);
            }
        }
        
        acetateLayer = new AcetateLayer(id, maxScale, minScale);
        acetateLayer.setName(name);
        acetateLayer.setVisible(visible.equalsIgnoreCase("true"));
    }
    
    /**
     * All state comes from the field initializers, so each new instance starts with an empty layer
     * list and an empty service envelope.
     */
    public ServiceInfoHandler()
    {
        super();
    }

    // Identify start elements and pass them to their handlers.
    public void startElement(String tagname, AttributeList attrs) throws SAXException
    {
        // Tag names are compared exactly and in upper case, so lower-case tags are ignored here
        // even though isRendererElement ignores case. Every branch is tested and the names are
        // distinct, so each tag runs at most one branch. Order matters only through the fields
        // that earlier elements left set.
        if (tagname != null)
        {
            // Find the error message element, and set the current
            // element so that the returned characters will be captured.
            if (tagname.equals("ERROR"))
            {
                // Marks the start of error text; characters appends to errorException only while
                // this is set.
                currentElement = tagname;
            }

            // Find the locale element and proceed with parsing.
            if (tagname.equals("LOCALE"))
            {
            	// The new object must be stored before parseLocale runs, since that method writes
            	// into the field and not into a value passed to it; the same holds for every
            	// create-then-parse pair below.
            	locale = new Locale();
                parseLocale(attrs);
            }

            // Find the UI font element and proceed with parsing.
            if (tagname.equals("UIFONT"))
            {
            	uiFont = new UIFont();
                parseUIFont(attrs);
            }

            // Records both separator strings for the whole service; nothing in this handler uses
            // them to split other values.
            if (tagname.equals("SEPARATORS"))
            {
                parseSeparators(attrs);
            }
            
            //Find the image limit element and proceed with parsing.
            if (tagname.equals("IMAGELIMIT"))
            {
                parseImageLimit(attrs);
            }

            //Find the background element and proceed with parsing.
            if (tagname.equals("BACKGROUND"))
            {
                parseBackground(attrs);
            }

            //If the envelope element is at service level, proceed
            //with parsing.
            if (tagname.equals("ENVELOPE"))
            {
                // An empty elementStack means no LAYERINFO is open, so the values go into the
                // service envelope. Inside a layer, stack index 0 is "LAYERINFO" and a fresh
                // envelope goes to the current layer. For example, an ENVELOPE before any
                // LAYERINFO updates getEnvelope, and one nested in a LAYERINFO of type image goes
                // to imageLayer.
                if (elementStack.size() == 0)                
                    parseEnvelope(attrs);
                // parseEnvelope does not touch elementStack, so this test and the one above cannot
                // both pass for the same tag.
                if (elementStack.size() != 0)
                {
                    if (elementStack.get(0).toString().equals("LAYERINFO"))
                        parseLayerEnvelope(attrs);
                }			
            }
            
            //Find the map units element and proceed with parsing.
            if (tagname.equals("MAPUNITS"))
            {
                parseMapUnits(attrs);
            }

            //Find the layer information element and proceed with parsing.
            if (tagname.equals("LAYERINFO"))
            {
                // Pushed before parseLayerInfo and before any child element, so a nested ENVELOPE
                // sees that it is inside a layer; endElement clears the stack when the layer
                // closes.
                elementStack.add(0,"LAYERINFO");
                parseLayerInfo(attrs);
            }

            //Find the feature class element and proceed with parsing.
            if (tagname.equals("FCLASS"))
            {
                // Writes to featureLayer, so FCLASS has to sit inside a LAYERINFO of type
                // featureclass; anywhere else featureLayer is null and the call throws.
                parseFClass(attrs);		
            }
                
            //Find the field element and proceed with parsing.
            if (tagname.equals("FIELD"))
            {
				// Each FIELD passes its values to the one TableDesc that parseLayerInfo made for
				// the current layer.
				parseField(attrs);		
            }
                
            //Find the feature coord element and proceed with parsing.
            if (tagname.equals("FEATURECOORDSYS"))
            {
			    // The coordinate system is only stored in the field and not attached to any layer,
			    // so with several elements getFeatureCoordSys returns the last.
			    featureCoordSys = new FeatureCoordSys();
                parseFeatureCoordSys(attrs);
            }
                
            //Find the filter coord element and proceed with parsing.
            if (tagname.equals("FILTERCOORDSYS"))
            {
			    filterCoordSys = new FilterCoordSys();
                parseFilterCoordSys(attrs);
            }
                
            //Find the group renderer element and proceed with parsing.
            if (tagname.equals("GROUPRENDERER"))
            {
				// GROUPRENDERER reads no attributes; it is pushed so that each renderer closing
				// inside it is added to it by attachToParent.
				groupRenderer = new GroupRenderer();
				renderStack.add(groupRenderer);
            }
                
            //Find the valuemap renderer element and proceed with parsing.
            if (tagname.equals("VALUEMAPRENDERER"))
            {
				// Every renderer and symbol is filled before it is pushed. Its parent is whatever
				// sits just below it on renderStack when its end tag arrives.
				valueMapRenderer = new ValueMapRenderer();
				parseValueMapRenderer(attrs);
				renderStack.add(valueMapRenderer);
            }
                
            //Find the valuemap label renderer element and proceed with parsing.
            if (tagname.equals("VALUEMAPLABELRENDERER"))
            {
				valueMapLabelRenderer = new ValueMapLabelRenderer();
				parseValueMapLabelRenderer(attrs);
				renderStack.add(valueMapLabelRenderer);
            }
                
            //Find the range element and proceed with parsing.
            if (tagname.equals("RANGE"))
            {
				// RANGE, OTHER and EXACT sit on the stack above their value map renderer. At their
				// end tags they are added to it through addObject, and a symbol closing inside one
				// of them becomes its symbol.
				rangeRenderer = new Range();
				parseRange(attrs);
				renderStack.add(rangeRenderer);
            }
                
            //Find the other element and proceed with parsing.
            if (tagname.equals("OTHER"))
            {
				otherRenderer = new Other();
				parseOther(attrs);
				renderStack.add(otherRenderer);
            }
                
            //Find the exact element and proceed with parsing.
            if (tagname.equals("EXACT"))
            {
				exactRenderer = new Exact();
				parseExact(attrs);
				renderStack.add(exactRenderer);
            }
                
            //Find the scale dependant renderer element and proceed with parsing.
            if (tagname.equals("SCALEDEPENDENTRENDERER"))
            {
				// The renderer that closes inside it is handed over through setRenderer when that
				// child's end tag arrives.
				scaleDependentRenderer = new ScaleDependentRenderer();
				parseScaleDependentRenderer(attrs);
				renderStack.add(scaleDependentRenderer);
            }

            //Find the simple label renderer element and proceed with parsing.
            if (tagname.equals("SIMPLELABELRENDERER"))
            {
				simpleLabelRenderer = new SimpleLabelRenderer();
				parseSimpleLabelRenderer(attrs);
				renderStack.add(simpleLabelRenderer);
            }

            //Find the simple renderer element and proceed with parsing.
            if (tagname.equals("SIMPLERENDERER"))
            {
				// SIMPLERENDERER reads no attributes; its one symbol child is set on it when the
				// child closes.
				simpleRenderer = new SimpleRenderer();
				renderStack.add(simpleRenderer);
            }

            //Find the simple poly symbol element and proceed with parsing.
            if (tagname.equals("SIMPLEPOLYGONSYMBOL"))
            {
				// Symbols are pushed like renderers so that their end tag attaches them to the
				// renderer or value map entry that encloses them.
				simplePolygonSymbol = new SimplePolygonSymbol();
				parseSimplePolygonSymbol(attrs);
				renderStack.add(simplePolygonSymbol);
            }

            //Find the simple line symbol element and proceed with parsing.
            if (tagname.equals("SIMPLELINESYMBOL"))
            {
				simpleLineSymbol = new SimpleLineSymbol();
				parseSimpleLineSymbol(attrs);
				renderStack.add(simpleLineSymbol);
            }

            //Find the simple marker symbol element and proceed with parsing.
            if (tagname.equals("SIMPLEMARKERSYMBOL"))
            {
				simpleMarkerSymbol = new SimpleMarkerSymbol();
				parseSimpleMarkerSymbol(attrs);
				renderStack.add(simpleMarkerSymbol);
            }

            //Find the true type marker symbol element and proceed with parsing.
            if (tagname.equals("TRUETYPEMARKERSYMBOL"))
            {
				trueTypeMarkerSymbol = new TrueTypeMarkerSymbol();
				parseTrueTypeMarkerSymbol(attrs);
				renderStack.add(trueTypeMarkerSymbol);
            }

            //Find the raster marker symbol element and proceed with parsing.
            if (tagname.equals("RASTERMARKERSYMBOL"))
            {
				rasterMarkerSymbol = new RasterMarkerSymbol();
				parseRasterMarkerSymbol(attrs);
				renderStack.add(rasterMarkerSymbol);
            }

            //Find the raster fill symbol element and proceed with parsing.
            if (tagname.equals("RASTERFILLSYMBOL"))
            {
				rasterFillSymbol = new RasterFillSymbol();
				parseRasterFillSymbol(attrs);
				renderStack.add(rasterFillSymbol);
            }

            //Find the hash line symbol element and proceed with parsing.
            if (tagname.equals("HASHLINESYMBOL"))
            {
				hashLineSymbol = new HashLineSymbol();
				parseHashLineSymbol(attrs);
				renderStack.add(hashLineSymbol);
            }

            //Find the gradient fill symbol element and proceed with parsing.
            if (tagname.equals("GRADIENTFILLSYMBOL"))
            {
				gradientFillSymbol = new GradientFillSymbol();
				parseGradientFillSymbol(attrs);
				renderStack.add(gradientFillSymbol);
            }

            //Find the chart symbol element and proceed with parsing.
            if (tagname.equals("CHARTSYMBOL"))
            {
				chartSymbol = new ChartSymbol();
				parseChartSymbol(attrs);
				renderStack.add(chartSymbol);
            }

            //Find the chart value element and proceed with parsing.
            if (tagname.equals("CHARTVALUE"))
            {
				// CHARTVALUE is never pushed and is not a renderer element, so its end tag leaves
				// renderStack alone. It is added at once to the latest chartSymbol, so it must
				// appear after a CHARTSYMBOL start; before any, chartSymbol is null and this
				// throws.
				chartValue = new ChartValue();
				parseChartValue(attrs);
				chartSymbol.addChartValue(chartValue);
            }

            //Find the callout marker symbol element and proceed with parsing.
            if (tagname.equals("CALLOUTMARKERSYMBOL"))
            {
				calloutMarkerSymbol = new CalloutMarkerSymbol();
				parseCalloutMarkerSymbol(attrs);
				renderStack.add(calloutMarkerSymbol);
            }

            //Find the raster shield symbol element and proceed with parsing.
            if (tagname.equals("RASTERSHIELDSYMBOL"))
            {
				rasterShieldSymbol = new RasterShieldSymbol();
				parseRasterShieldSymbol(attrs);
				renderStack.add(rasterShieldSymbol);
            }

            //Find the shield symbol element and proceed with parsing.
            if (tagname.equals("SHIELDSYMBOL"))
            {
				shieldSymbol = new ShieldSymbol();
				parseShieldSymbol(attrs);
				renderStack.add(shieldSymbol);
            }

            //Find the text symbol element and proceed with parsing.
            if (tagname.equals("TEXTSYMBOL"))
            {
				textSymbol = new TextSymbol();
				parseTextSymbol(attrs);
				renderStack.add(textSymbol);
            }

            // Find the extension element and proceed with parsing.
            if (tagname.equals("EXTENSION"))
            {
                // Appends this element's type to extensionType rather than replacing it.
                parseExtension(attrs);
            }
            // Find the extraction element and proceed with parsing.
            if (tagname.equals("EXTRACTPARAMS"))
            {
                parseExtractParams(attrs);
            }
            // Find the outputfile element and proceed with parsing.
            if (tagname.equals("OUTPUTFILE"))
            {
                parseOutputFile(attrs);
            }
            // Find the outputfield element and proceed with parsing.
            if (tagname.equals("OUTPUTFIELD"))
            {
                parseOutputField(attrs);
            }
            // Find the gcstyle element and proceed with parsing.
            if (tagname.equals("GCSTYLE"))
            {
                // Each GCSTYLE starts a new AddressMatchInputs, replacing any that no layer has
                // taken yet.
                parseGcStyle(attrs);
            }
            // Find the capabilities element and proceed with parsing.
            if (tagname.equals("CAPABILITIES"))
            {
				// Replaced at every CAPABILITIES element, so the getter returns the last one
				// parsed.
				capabilities = new Capabilities();
                parseCapabilities(attrs);
            }
        }
    } //end startElement method.
    
    // Identify end elements and perform actions.
    public void endElement(String tagname) throws SAXException
    {
        // The stack size taken before any pop. The LAYERINFO branch below also reads it, and since
        // LAYERINFO is not a renderer element the value is still the current size there.
        int index = renderStack.size();

		// Closing a renderer or symbol attaches the top of the stack to the entry below it, then
		// pops it. Example: SIMPLERENDERER around SIMPLEPOLYGONSYMBOL gives [renderer, polygon].
		// The polygon's end tag (size 2) calls setSymbol on the renderer and leaves [renderer].
		// The renderer's end tag (size 1) changes nothing.
		if (isRendererElement(tagname))
		{
			// With one entry left, that entry is the layer's root renderer; it is kept so the
			// LAYERINFO end can give it to the feature layer.
			if (index > 1)
			{
				attachToParent(renderStack.get(index - 2), renderStack.get(index - 1));
				renderStack.remove(index - 1);
			}
		}
        
        //Close down the error element and perform actions.
        if (tagname.equals("ERROR"))
        {
            // Ends error text capture; text after this point is dropped.
            currentElement = null;
        }

        //Close down the layer info element and perform actions.
        if (tagname.equals("LAYERINFO"))
        {
            // For a feature layer the steps run in order: the table description into the
            // recordset, the recordset into the layer, any pending geocode inputs, and then the
            // stack root as renderer. Only after that is the stack cleared and the layer appended.
            if (layerType.equalsIgnoreCase("featureclass"))
            {
                //Set the reference to the calculated recordset.
                recordset.setTableDesc(tableDesc);
                featureLayer.setRecordset(recordset);
                if (addressMatchInputs != null)
                {
                    featureLayer.setAddressMatchInputs(addressMatchInputs);
					// Nulled so that the inputs go to this layer alone and the next feature layer
					// does not inherit them.
					addressMatchInputs = null;
                }
                
                //Set the renderer for current Layer
                if (index > 0)
                {
                	//The first one is the root.
                    featureLayer.setRenderer(renderStack.get(0));
                }

				// Cleared after the root is taken, so the next layer's first renderer lands at
				// index 0.
				renderStack.clear();
                layers.add(featureLayer);
				// Nulling the per-layer fields makes sure the objects of the next LAYERINFO are
				// new and not shared with this layer.
				tableDesc = null;
				recordset = null;
				featureLayer = null;
            }

            // Image and acetate layers are appended as built; the recordset and table description
            // that parseLayerInfo made for them are not used and are replaced at the next
            // LAYERINFO.
            if (layerType.equalsIgnoreCase("image"))
            {
                layers.add(imageLayer);
                imageLayer = null;
            }
                
            if (layerType.equalsIgnoreCase("acetate"))
            {
                layers.add(acetateLayer);
                acetateLayer = null;
            }
                
            // Clearing leaves layer scope, so an ENVELOPE after this point updates the service
            // envelope again.
            if (elementStack.size() > 0)	
                elementStack.clear();
        }
            
        if (tagname.equals("STOREDQUERY") || tagname.equals("STOREDQUERIES"))
        {
        }
    }
        
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Only text inside an ERROR element is kept. Each call appends to errorException, so text
        // the parser delivers in several chunks is kept whole.
        if (currentElement != null)
        {
            //Set the error string.
            errorException = (errorException == null ? "" : errorException) + new String(ch,start,length);
        }
    }

    // Parsing of the locale element.
    private void parseLocale(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("language"))
            {
				locale.setLanguage(attrs.getValue(i));
            }

            if (attrs.getName(i).equals("country"))
            {
				locale.setCountry(attrs.getValue(i));
            }

            if (attrs.getName(i).equals("variant"))
            {
				locale.setVariant(attrs.getValue(i));
            }
        }
    }

    // Parsing of the UI font element.
    private void parseUIFont(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("name"))
            {
				uiFont.setFontName(attrs.getValue(i));
            }

            if (attrs.getName(i).equals("color"))
            {
				uiFont.setFontColor(attrs.getValue(i));
            }

            if (attrs.getName(i).equals("size"))
            {
                try
                {
                	uiFont.setFontSize(Integer.parseInt(attrs.getValue(i)));
                }
                catch (Exception e)
                {
                    System.out.println("Error in parsing UIFont element size attribute: \n" + e);
                }
            }

            if (attrs.getName(i).equals("style"))
            {
				uiFont.setFontStyle(attrs.getValue(i));
            }
        }
    }

    // Parsing of the separators element.
    private void parseSeparators(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("cs"))
            {
                separatorsCS = attrs.getValue(i);
            }

            if (attrs.getName(i).equals("ts"))
            {
                separatorsTS = attrs.getValue(i);
            }
        }
    }

    // Parsing of the image limit metadata element.
    private void parseImageLimit(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("pixelcount"))
            {
                pixelCount = attrs.getValue(i);
            }
        }
    }

    /**
     * Dispatches on the parent's runtime type. A group renderer gathers any number of children
     * with addRenderer, and both value map renderers gather them with addObject. A scale dependent
     * renderer takes its child with setRenderer, and the value map entries and the simple
     * renderers take theirs with setSymbol. A parent of any other type, such as a symbol, takes
     * nothing, and endElement still pops the child. The local reassignments of parent keep the
     * same object, so they do not change the later tests.
     */
    private void attachToParent(Object parent, Object child)
    {
		if (parent instanceof GroupRenderer)
		{
			GroupRenderer groupRenderer = (GroupRenderer)parent;
			groupRenderer.addRenderer(child);
			parent = groupRenderer;
		}

		if (parent instanceof ScaleDependentRenderer)
		{
			ScaleDependentRenderer scaleDependentRenderer = (ScaleDependentRenderer)parent;
			scaleDependentRenderer.setRenderer(child);
			parent = scaleDependentRenderer;
		}

		if (parent instanceof ValueMapRenderer)
		{
			ValueMapRenderer valueMapRenderer = (ValueMapRenderer)parent;
			valueMapRenderer.addObject(child);
			parent = valueMapRenderer;
		}

		if (parent instanceof ValueMapLabelRenderer)
		{
			ValueMapLabelRenderer valueMapLabelRenderer = (ValueMapLabelRenderer)parent;
			valueMapLabelRenderer.addObject(child);
			parent = valueMapLabelRenderer;
		}

		if (parent instanceof Exact)
		{
			Exact exact = (Exact)parent;
			exact.setSymbol(child);
			parent = exact;
		}

		if (parent instanceof Other)
		{
			Other other = (Other)parent;
			other.setSymbol(child);
			parent = other;
		}

		if (parent instanceof Range)
		{
			Range range = (Range)parent;
			range.setSymbol(child);
			parent = range;
		}

		if (parent instanceof SimpleRenderer)
		{
			SimpleRenderer simpleRenderer = (SimpleRenderer)parent;
			simpleRenderer.setSymbol(child);
			parent = simpleRenderer;
		}

		if (parent instanceof SimpleLabelRenderer)
		{
			SimpleLabelRenderer simpleLabelRenderer = (SimpleLabelRenderer)parent;
			simpleLabelRenderer.setSymbol(child);
			parent = simpleLabelRenderer;
		}
    }

    /**
     * Lists, ignoring case, every tag that startElement pushes onto renderStack. It must stay in
     * step with those pushes: a pushed tag missing here would never be popped, and later elements
     * would attach to it instead of to their real parent. CHARTVALUE is left out on purpose,
     * because it is never pushed.
     */
    private boolean isRendererElement(String tagname)
    {
		return tagname.equalsIgnoreCase("simplerenderer")			||
						 tagname.equalsIgnoreCase("simplelabelrenderer") 	||
						 tagname.equalsIgnoreCase("scaledependentrenderer") ||
						 tagname.equalsIgnoreCase("grouprenderer")			||
						 tagname.equalsIgnoreCase("valuemaprenderer")		||
						 tagname.equalsIgnoreCase("valuemaplabelrenderer")	||
						 tagname.equalsIgnoreCase("range")					||
						 tagname.equalsIgnoreCase("exact")					||
						 tagname.equalsIgnoreCase("other")					||
						 tagname.equalsIgnoreCase("calloutmarkersymbol")	||
						 tagname.equalsIgnoreCase("chartsymbol")			||
						 tagname.equalsIgnoreCase("gradientfillsymbol")		||
						 tagname.equalsIgnoreCase("hashlinesymbol")			||
						 tagname.equalsIgnoreCase("rasterfillsymbol")		||
						 tagname.equalsIgnoreCase("rastermarkersymbol")		||
						 tagname.equalsIgnoreCase("rastershieldsymbol")		||
						 tagname.equalsIgnoreCase("simplelinesymbol")		||
						 tagname.equalsIgnoreCase("simplemarkersymbol")		||
						 tagname.equalsIgnoreCase("simplepolygonsymbol")	||
						 tagname.equalsIgnoreCase("textsymbol")				||
						 tagname.equalsIgnoreCase("truetypemarkersymbol")	||
						 tagname.equalsIgnoreCase("shieldsymbol");
    }

    /**
     * Stores the color attribute as raw text; it is not parsed into components.
     */
    private void parseBackground(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("color"))
			{
                backgroundColor = attrs.getValue(i);
			}
        }
    }

    // Parsing of the Envelope metadata element.
    private void parseEnvelope(AttributeList attrs)
    {
        // Writes into the one shared envelope and sets only the keys present, so a second
        // service-level ENVELOPE overrides just the attributes it carries. reaspect goes through
        // Boolean.valueOf, which gives true only for "true" in any case.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("minx"))
                envelope.setMinX(DoubleConversion.stringToDouble(attrs.getValue(i)));
			
            if (attrs.getName(i).equals("miny"))
                envelope.setMinY(DoubleConversion.stringToDouble(attrs.getValue(i)));

            if (attrs.getName(i).equals("maxx"))
                envelope.setMaxX(DoubleConversion.stringToDouble(attrs.getValue(i)));

            if (attrs.getName(i).equals("maxy"))
                envelope.setMaxY(DoubleConversion.stringToDouble(attrs.getValue(i)));

            if (attrs.getName(i).equals("name"))
				envelope.setName(attrs.getValue(i));

            if (attrs.getName(i).equals("reaspect"))
                envelope.setReaspect(Boolean.valueOf(attrs.getValue(i)));
        }
    }
    
    // Parsing of the MapUnits element.
    private void parseMapUnits(AttributeList attrs)
    {
        // Stores the units attribute unchanged; a later MAPUNITS overwrites it.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("units"))
			{
                mapUnits = attrs.getValue(i);
			}
        }
    }
    
    // Parsing of the layer envelope element.
    private void parseLayerEnvelope(AttributeList attrs)
    {
        // A fresh Envelope that receives only the four coordinates; name and reaspect are not read
        // for layers. It relies on layerType, set by parseLayerInfo at the start of the same
        // LAYERINFO, and an acetate layer matches neither test, so its envelope is dropped.
        Envelope envelope = new Envelope();
        
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("minx"))
                envelope.setMinX(DoubleConversion.stringToDouble(attrs.getValue(i)));

            if (attrs.getName(i).equals("miny"))
                envelope.setMinY(DoubleConversion.stringToDouble(attrs.getValue(i)));

            if (attrs.getName(i).equals("maxx"))
                envelope.setMaxX(DoubleConversion.stringToDouble(attrs.getValue(i)));

            if (attrs.getName(i).equals("maxy"))
                envelope.setMaxY(DoubleConversion.stringToDouble(attrs.getValue(i)));
        }

        // Exact comparison is enough here because layerType only ever holds the lowercase literals
        // assigned in parseLayerInfo.
        if (layerType.equals("featureclass"))
        {
            featureLayer.setEnvelope(envelope);
        }

        if (layerType.equals("image"))
        {
            imageLayer.setEnvelope(envelope);
        }
    }
    
    // Parsing of the layer info element.
    private void parseLayerInfo(AttributeList attrs)
    {
        // A new recordset and table description are made for every LAYERINFO, whatever its type.
        // The type attribute picks the creator, which rereads the whole attribute list. For
        // example, type="FeatureClass" sets layerType to "featureclass" and calls
        // createFeatureLayer. An unrecognized type creates no layer and leaves layerType as it
        // was.
        recordset = new Recordset();
        tableDesc = new TableDesc();
        
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("type"))
            {
                if (attrs.getValue(i).equalsIgnoreCase("featureclass"))
                {
                    layerType = "featureclass";
                    createFeatureLayer(attrs);
                }
                
                if (attrs.getValue(i).equalsIgnoreCase("image"))
                {
                    layerType = "image";
                    createImageLayer(attrs);
                }
                
                if (attrs.getValue(i).equalsIgnoreCase("acetate"))
                {
                    layerType = "acetate";
                    createAcetateLayer(attrs);
                }
            }
        }
    }
    
    // Parsing of the feature class element.
    private void parseFClass(AttributeList attrs)
    {
        // Stores the type attribute as the feature class on the current featureLayer, so it has to
        // follow a featureclass LAYERINFO start.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("type"))
            {
                featureLayer.setFeatureClass(attrs.getValue(i));
            }
        }
    }
    
    // Parsing of the field element.
    private void parseField(AttributeList attrs)
    {
        // precision goes through Integer.parseInt and size through Long.parseLong, so non-integral
        // text such as "4.5" throws NumberFormatException, which escapes from startElement. name
        // and type are passed as raw strings.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("name"))
            {
                tableDesc.setFieldName(attrs.getValue(i));
            }
            
            if (attrs.getName(i).equals("type"))
            {
                tableDesc.setFieldType(attrs.getValue(i));
            }
            
            if (attrs.getName(i).equals("precision"))
            {
                tableDesc.setFieldPrecision(Integer.parseInt(attrs.getValue(i)));
            }
            
            if (attrs.getName(i).equals("size"))
            {
                tableDesc.setFieldLength(Long.parseLong(attrs.getValue(i)));
            }
        }
    }
    
    // Parsing of the ValueMap renderer element.
    private void parseValueMapRenderer(AttributeList attrs)
    {
        // Only lookupfield is read; the value map entries arrive later as child elements through
        // renderStack.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("lookupfield"))
            {
                valueMapRenderer.setLookupField(attrs.getValue(i));
            }
        }
    }

    // Parsing of the ValueMap label renderer element.
    private void parseValueMapLabelRenderer(AttributeList attrs)
    {
        // labelbufferratio is the only value converted, through DoubleConversion; the weights,
        // counts, priorities, positions and angles are passed on as raw strings.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("labelfield"))
			{
                valueMapLabelRenderer.setLabelField(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("lookupfield"))
			{
                valueMapLabelRenderer.setLookupField(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("featureweight"))
			{
                valueMapLabelRenderer.setFeatureWeight(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("howmanylabels"))
			{
                valueMapLabelRenderer.setHowManyLabels(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("labelbufferratio"))
			{
                valueMapLabelRenderer.setLabelBufferRatio(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}

            if (attrs.getName(i).equals("labelpriorities"))
			{
                valueMapLabelRenderer.setLabelPriorities(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("labelweight"))
			{
                valueMapLabelRenderer.setLabelWeight(attrs.getValue(i));
			}

            if (attrs.getName(i).equals("linelabelposition"))
			{
                valueMapLabelRenderer.setLineLabelPosition(attrs.getValue(i));
			}
                        
            if (attrs.getName(i).equals("rotationalangles"))
			{
                valueMapLabelRenderer.setRotationalAngles(attrs.getValue(i));
			}
        }
    }

    //Parsing of the value map range element.
    private void parseRange(AttributeList attrs)
    {
        // lower, upper and equality are passed as strings, so no numeric parsing happens and no
        // number format error can arise here.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("lower"))
			{
                rangeRenderer.setLower(attrs.getValue(i));
			}

            if (attrs.getName(i).equals("upper"))
			{
                rangeRenderer.setUpper(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("equality"))
			{
                rangeRenderer.setEquality(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("label"))
			{
                rangeRenderer.setLabel(attrs.getValue(i));
			}
        }
    }

    //Parsing of the default value map renderer element.
    private void parseOther(AttributeList attrs)
    {
        // The default entry of a value map reads only its label; its symbol comes from a child
        // element when that child closes.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("label"))
			{
                otherRenderer.setLabel(attrs.getValue(i));
			}
        }
    }

    //Parsing of the exact value map renderer element.
    private void parseExact(AttributeList attrs)
    {
        // label, method and value are passed as raw strings; the entry's symbol is set later by
        // attachToParent.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("label"))
			{
                exactRenderer.setLabel(attrs.getValue(i));
			}

            if (attrs.getName(i).equals("method"))
			{
                exactRenderer.setMethod(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("value"))
			{
                exactRenderer.setValue(attrs.getValue(i));
			}
        }
    }

    // Parsing of the scale denpendent renderer element.
    private void parseScaleDependentRenderer(AttributeList attrs)
    {
        // The scale bounds are kept as strings, unlike the numeric parsing done for symbol
        // attributes.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("lower"))
			{
                scaleDependentRenderer.setLower(attrs.getValue(i));
			}

            if (attrs.getName(i).equals("upper"))
			{
                scaleDependentRenderer.setUpper(attrs.getValue(i));
			}
        }
    }

    // Parsing of the simple label renderer element.
    private void parseSimpleLabelRenderer(AttributeList attrs)
    {
        // Same attribute set as the value map label renderer except lookupfield and labelfield;
        // the label field comes from the field attribute.
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("field"))
			{
                simpleLabelRenderer.setField(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("featureweight"))
			{
                simpleLabelRenderer.setFeatureWeight(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("howmanylabels"))
			{
                simpleLabelRenderer.setHowManyLabels(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("labelbufferratio"))
			{
                simpleLabelRenderer.setLabelBufferRatio(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            
            if (attrs.getName(i).equals("labelpriorities"))
			{
                simpleLabelRenderer.setLabelPriorities(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("labelweight"))
			{
                simpleLabelRenderer.setLabelWeight(attrs.getValue(i));
			}

            if (attrs.getName(i).equals("linelabelposition"))
			{
                simpleLabelRenderer.setLineLabelPosition(attrs.getValue(i));
			}
            
            if (attrs.getName(i).equals("rotationalangles"))
			{
                simpleLabelRenderer.setRotationalAngles(attrs.getValue(i));
			}
        }
    }

    /**
     * Three conversions are used. Flags go through Boolean.valueOf (true only for "true" in any
     * case), transparencies go through DoubleConversion, and boundarywidth and fillinterval go
     * through Long.parseLong, which throws on text such as "1.5". Colors, cap, join and fill types
     * stay as strings.
     */
    private void parseSimplePolygonSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                simplePolygonSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("boundary"))
			{
                simplePolygonSymbol.setBoundary(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("boundarycaptype"))
			{
                simplePolygonSymbol.setBoundaryCapType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("boundarycolor"))
			{
                simplePolygonSymbol.setBoundaryColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("boundaryjointype"))
			{
                simplePolygonSymbol.setBoundaryJoinType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("boundarytransparency"))
			{
                simplePolygonSymbol.setBoundaryTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("boundarytype"))
			{
                simplePolygonSymbol.setBoundaryType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("boundarywidth"))
			{
                simplePolygonSymbol.setBoundaryWidth(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("fillcolor"))
			{
                simplePolygonSymbol.setFillColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fillinterval"))
			{
                simplePolygonSymbol.setFillInterval(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("filltransparency"))
			{
                simplePolygonSymbol.setFillTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("filltype"))
			{
                simplePolygonSymbol.setFillType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                simplePolygonSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                simplePolygonSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
        }
    }

    /**
     * The type attribute becomes the line type, and width must be an integer string for
     * Long.parseLong.
     */
    private void parseSimpleLineSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                simpleLineSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("captype"))
			{
                simpleLineSymbol.setCapType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("color"))
			{
                simpleLineSymbol.setColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("jointype"))
			{
                simpleLineSymbol.setJoinType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                simpleLineSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                simpleLineSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("type"))
			{
                simpleLineSymbol.setLineType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("width"))
			{
                simpleLineSymbol.setWidth(Long.parseLong(attrs.getValue(i)));
			}
        }
    }

    /**
     * width is truncated through Double rather than parsed as a long, so "4.7" gives 4 and "-2.9"
     * gives -2. A non-numeric width still throws NumberFormatException.
     */
    private void parseSimpleMarkerSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                simpleMarkerSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("color"))
			{
                simpleMarkerSymbol.setColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("outline"))
			{
                simpleMarkerSymbol.setOutline(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                simpleMarkerSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                simpleMarkerSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                simpleMarkerSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("type"))
			{
                simpleMarkerSymbol.setMarkerType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("usecentroid"))
			{
                simpleMarkerSymbol.setUseCentroid(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("width"))
			{
                simpleMarkerSymbol.setWidth(new Double(attrs.getValue(i)).intValue());
			}
        }
    }

    /**
     * character is parsed as a number and not taken as a literal character, so "65" gives 65 and
     * "A" throws NumberFormatException.
     */
    private void parseTrueTypeMarkerSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("character"))
			{
                trueTypeMarkerSymbol.setCharacter(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("angle"))
			{
                trueTypeMarkerSymbol.setAngle(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("anglefield"))
			{
                trueTypeMarkerSymbol.setAngleField(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("antialiasing"))
			{
                trueTypeMarkerSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("font"))
			{
                trueTypeMarkerSymbol.setFont(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontcolor"))
			{
                trueTypeMarkerSymbol.setFontColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontsize"))
			{
                trueTypeMarkerSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("fontstyle"))
			{
                trueTypeMarkerSymbol.setFontStyle(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("glowing"))
			{
                trueTypeMarkerSymbol.setGlowing(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("outline"))
			{
                trueTypeMarkerSymbol.setOutline(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                trueTypeMarkerSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("rotatemethod"))
			{
                trueTypeMarkerSymbol.setRotateMethod(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                trueTypeMarkerSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                trueTypeMarkerSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("usecentroid"))
			{
                trueTypeMarkerSymbol.setUseCentroid(Boolean.valueOf(attrs.getValue(i)));
			}
        }
    }

    /**
     * hotspot and size are comma-separated pairs. Each loop pass takes two tokens and trims them,
     * so "12, 8" gives X 12 and Y 8, and with "1,2,3,4" the last pair wins. An odd number of
     * tokens makes the second nextToken throw NoSuchElementException.
     */
    private void parseRasterMarkerSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("image"))
			{
                rasterMarkerSymbol.setImage(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("url"))
			{
                rasterMarkerSymbol.setURL(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("antialiasing"))
			{
                rasterMarkerSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("hotspot"))
            {
                StringTokenizer hotItems = new StringTokenizer(attrs.getValue(i), ",");
                while (hotItems.hasMoreTokens())
                {
                    rasterMarkerSymbol.setHotSpotX(Long.parseLong(hotItems.nextToken().trim()));
                    rasterMarkerSymbol.setHotSpotY(Long.parseLong(hotItems.nextToken().trim()));
                }
            }
            if (attrs.getName(i).equals("overlap"))
            {
                // Only exact lowercase "true" is passed on; "TRUE" or "false" leave the symbol's
                // overlap as it was.
                if (attrs.getValue(i).equals("true"))
                    rasterMarkerSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
            }
            if (attrs.getName(i).equals("shadow"))
			{
                rasterMarkerSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("size"))
            {
                StringTokenizer sizeItems = new StringTokenizer(attrs.getValue(i), ",");
                while (sizeItems.hasMoreTokens())
                {
                    rasterMarkerSymbol.setSizeX(Long.parseLong(sizeItems.nextToken().trim()));
                    rasterMarkerSymbol.setSizeY(Long.parseLong(sizeItems.nextToken().trim()));
                }
            }
            if (attrs.getName(i).equals("transparency"))
			{
                rasterMarkerSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("usecentroid"))
			{
                rasterMarkerSymbol.setUseCentroid(Boolean.valueOf(attrs.getValue(i)));
			}
        }
    }

    /**
     * image and url are kept as given; the flags and transparency use the same conversions as the
     * other symbols.
     */
    private void parseRasterFillSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("image"))
			{
                rasterFillSymbol.setImage(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("url"))
			{
                rasterFillSymbol.setURL(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("antialiasing"))
			{
                rasterFillSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                rasterFillSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                rasterFillSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
        }
    }

    /**
     * interval and both thickness values are Long.parseLong integers, and the type attribute
     * becomes the hash type.
     */
    private void parseHashLineSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                hashLineSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("color"))
			{
                hashLineSymbol.setColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("interval"))
			{
                hashLineSymbol.setInterval(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("linethickness"))
			{
                hashLineSymbol.setLineThickness(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                hashLineSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("tickthickness"))
			{
                hashLineSymbol.setTickThickness(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                hashLineSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("type"))
			{
                hashLineSymbol.setHashType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("width"))
			{
                hashLineSymbol.setWidth(Long.parseLong(attrs.getValue(i)));
			}
        }
    }

    /**
     * The start and finish colors are raw strings, and type becomes the fill type.
     */
    private void parseGradientFillSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                gradientFillSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("finishcolor"))
			{
                gradientFillSymbol.setFinishColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("overlap"))
			{
                gradientFillSymbol.setOverlap(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("startcolor"))
			{
                gradientFillSymbol.setStartColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                gradientFillSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("type"))
			{
                gradientFillSymbol.setFillType(attrs.getValue(i));
			}
        }
    }

    /**
     * lower, upper and value must be integer strings; the lookup field and color are kept as
     * given.
     */
    private void parseChartValue(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("lookupfield"))
			{
                chartValue.setLookUpField(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("color"))
			{
                chartValue.setColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("lower"))
			{
                chartValue.setLower(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("upper"))
			{
                chartValue.setUpper(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("value"))
			{
                chartValue.setValue(Long.parseLong(attrs.getValue(i)));
			}
        }
    }

    /**
     * The sizes and the min and max values are all Long.parseLong integers, while mode, outline
     * and shadow stay strings.
     */
    private void parseChartSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                chartSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("maxsize"))
			{
                chartSymbol.setMaxSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("maxvalue"))
			{
                chartSymbol.setMaxValue(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("minsize"))
			{
                chartSymbol.setMinSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("minvalue"))
			{
                chartSymbol.setMinValue(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("mode"))
			{
                chartSymbol.setMode(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("outline"))
			{
                chartSymbol.setOutline(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                chartSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("size"))
			{
                chartSymbol.setSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("sizefield"))
			{
                chartSymbol.setSizeField(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                chartSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
        }
    }

    /**
     * fontsize and interval must be integer strings; the colors, font, style, glow, outline and
     * shadow are passed unchanged.
     */
    private void parseCalloutMarkerSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                calloutMarkerSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("backcolor"))
			{
                calloutMarkerSymbol.setBackColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("boundarycolor"))
			{
                calloutMarkerSymbol.setBoundaryColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("font"))
			{
                calloutMarkerSymbol.setFont(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontcolor"))
			{
                calloutMarkerSymbol.setFontColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontsize"))
			{
                calloutMarkerSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("fontstyle"))
			{
                calloutMarkerSymbol.setFontStyle(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("glowing"))
			{
                calloutMarkerSymbol.setGlowing(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("interval"))
			{
                calloutMarkerSymbol.setInterval(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("outline"))
			{
                calloutMarkerSymbol.setOutline(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                calloutMarkerSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                calloutMarkerSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
        }
    }

    /**
     * Image and text attributes are combined in one symbol; only fontsize is parsed as a number
     * besides transparency.
     */
    private void parseRasterShieldSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("image"))
			{
                rasterShieldSymbol.setImage(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("url"))
			{
                rasterShieldSymbol.setURL(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("antialiasing"))
			{
                rasterShieldSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("font"))
			{
                rasterShieldSymbol.setFont(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontcolor"))
			{
                rasterShieldSymbol.setFontColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontsize"))
			{
                rasterShieldSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("fontstyle"))
			{
                rasterShieldSymbol.setFontStyle(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("labelmode"))
			{
                rasterShieldSymbol.setLabelMode(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("printmode"))
			{
                rasterShieldSymbol.setPrintMode(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                rasterShieldSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("textposition"))
			{
                rasterShieldSymbol.setTextPosition(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                rasterShieldSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
        }
    }

    /**
     * type becomes the shield type, and fontsize and minsize must be integer strings.
     */
    private void parseShieldSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("type"))
			{
                shieldSymbol.setShieldType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("antialiasing"))
			{
                shieldSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("font"))
			{
                shieldSymbol.setFont(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontcolor"))
			{
                shieldSymbol.setFontColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontsize"))
			{
                shieldSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("fontstyle"))
			{
                shieldSymbol.setFontStyle(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("labelmode"))
			{
                shieldSymbol.setLabelMode(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("minsize"))
			{
                shieldSymbol.setMinSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                shieldSymbol.setShadow(attrs.getValue(i));
			}
        }
    }

    /**
     * fontsize and interval are Long.parseLong integers and transparency goes through
     * DoubleConversion; every other attribute is a raw string.
     */
    private void parseTextSymbol(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("antialiasing"))
			{
                textSymbol.setAntialiasing(Boolean.valueOf(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("blockout"))
			{
                textSymbol.setBlockout(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("font"))
			{
                textSymbol.setFont(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontcolor"))
			{
                textSymbol.setFontColor(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("fontsize"))
			{
                textSymbol.setFontSize(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("fontstyle"))
			{
                textSymbol.setFontStyle(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("glowing"))
			{
                textSymbol.setGlowing(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("interval"))
			{
                textSymbol.setInterval(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("outline"))
			{
                textSymbol.setOutline(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("printmode"))
			{
                textSymbol.setPrintMode(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("shadow"))
			{
                textSymbol.setShadow(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("transparency"))
			{
                textSymbol.setTransparency(DoubleConversion.stringToDouble(attrs.getValue(i)));
			}
        }
    }

    //Parsing of the extension element in services.
    private void parseExtension(AttributeList list)
    {
        // Every type is appended with a trailing comma. Two EXTENSION elements with types "a" and
        // "b" give "a,b,". The null check turns the first append into "" + value + "," rather than
        // "null" + value + ",".
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.getName(i).equals("type"))
            {
				if (extensionType == null)
				{
					extensionType = "";
				}
                extensionType = extensionType + list.getValue(i) + ",";
            }
        }
    }
    
    //Parsing of the extract params element in services.
    private void parseExtractParams(AttributeList list)
    {
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.getName(i).equals("clip"))
            {
            }
        }
    }
    
    //Parsing of the output file element in services.
    private void parseOutputFile(AttributeList list)
    {
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.getName(i).equals("file"))
            {
            }
        }
    }
    
    //Parsing of the output field element in services.
    private void parseOutputField(AttributeList list)
    {
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.getName(i).equals("alias"))
            {
            }
            if (list.getName(i).equals("name"))
            {
            }
        }
    }
    
    //Parsing of the geocode style element in services.
    private void parseGcStyle(AttributeList list)
    {
        // A new AddressMatchInputs is made before the attributes are read, even if the element has
        // no name, and no attribute is copied into it here. geocodeStyle is a single value, so a
        // later GCSTYLE overwrites the name.
        addressMatchInputs = new AddressMatchInputs();
        
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.getName(i).equals("name"))
            {
                geocodeStyle = list.getValue(i);
            }
        }
    }

    /**
     * id and datumtransformid must be integer strings for Long.parseLong; the two descriptive
     * strings are stored as given.
     */
    private void parseFeatureCoordSys(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("id"))
			{
                featureCoordSys.setID(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("string"))
			{
                featureCoordSys.setString(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("datumtransformid"))
			{
                featureCoordSys.setDatumTransformID(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("datumtransformstring"))
			{
                featureCoordSys.setDatumTransformString(attrs.getValue(i));
			}
        }
    }

    /**
     * Same attributes and conversions as parseFeatureCoordSys, written into the filter coordinate
     * system instead.
     */
    private void parseFilterCoordSys(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("id"))
			{
                filterCoordSys.setID(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("string"))
			{
                filterCoordSys.setString(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("datumtransformid"))
			{
                filterCoordSys.setDatumTransformID(Long.parseLong(attrs.getValue(i)));
			}
            if (attrs.getName(i).equals("datumtransformstring"))
			{
                filterCoordSys.setDatumTransformString(attrs.getValue(i));
			}
        }
    }

    /**
     * The two list attributes are split on commas with no trimming. "a,b" gives ["a","b"], "a, b"
     * gives ["a"," b"], and "a,,b" keeps an empty middle entry. String.split drops trailing empty
     * strings, so "a,b," gives ["a","b"].
     */
    private void parseCapabilities(AttributeList attrs)
    {
        for (int i = 0; i < attrs.getLength(); i++)
        {
            if (attrs.getName(i).equals("disabledtypes"))
			{
                capabilities.setDisabledTypes(attrs.getValue(i).split(","));
			}
            if (attrs.getName(i).equals("forbidden"))
			{
                capabilities.setForbidden(attrs.getValue(i).split(","));
			}
            if (attrs.getName(i).equals("servertype"))
			{
                capabilities.setServerType(attrs.getValue(i));
			}
            if (attrs.getName(i).equals("returngeometry"))
			{
                capabilities.setReturnGeometry(attrs.getValue(i));
			}
        }
    }
}
