// Stand-in for the map server, which can't be had here: the AXL requests it answers.
package mapserver;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the map server: answers one AXL request for a service, computed from the
 * data file. It answers GETCLIENTSERVICES, GET_SERVICE_INFO, GET_IMAGE (drawing the map and legend
 * images into the output folder), GET_FEATURES and, through {@link MetadataRequests}, the metadata
 * requests (PUBLISH_METADATA, for any service name); anything else, an unknown service or layer, or a
 * malformed request is answered with an ERROR. Both the TCP and the HTTP side hand their requests
 * here; {@link #answer} is the one place where requests are told apart.
 */
class AxlHandler
{
    private final MapData data;
    private final File outputDir;
    /** The url the output folder is served at, ending in "/". */
    private final String outputUrl;
    private final AtomicInteger imageCount = new AtomicInteger();

    AxlHandler(MapData data, File outputDir, String outputUrl)
    {
        this.data = data;
        this.outputDir = outputDir;
        this.outputUrl = outputUrl;
    }

    /**
     * Answers a request.
     * @param serviceName the service; the part before any '&' names it
     * @param request the AXL request, an ARCXML document or a bare request element
     * @return the AXL answer
     */
    String answer(String serviceName, String request)
    {
        Element req;
        try
        {
            req = requestElement(request);
        }
        catch (Exception e)
        {
            return error("Malformed request: " + e.getMessage());
        }
        String type = req.getTagName();
        try
        {
            if (type.equals("GETCLIENTSERVICES"))
                return response(clientServices());
            if (type.equals("PUBLISH_METADATA"))
                return response(MetadataRequests.answer(req));
            String name = serviceName == null ? "" : serviceName;
            if (name.indexOf('&') >= 0)
                name = name.substring(0, name.indexOf('&'));
            MapData.Service service = data.services.get(name);
            if (service == null)
                return error("Service '" + name + "' does not exist");
            if (type.equals("GET_SERVICE_INFO"))
                return response(serviceInfo(service, req));
            if (type.equals("GET_IMAGE"))
                return response(image(service, req));
            if (type.equals("GET_FEATURES"))
                return response(features(service, req));
            return error("Unknown request " + type);
        }
        catch (NumberFormatException e)
        {
            return error("Invalid number in " + type + ": " + e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            return error(e.getMessage());
        }
        catch (Exception e)
        {
            return error("Error in " + type + ": " + e);
        }
    }

    /** The request element: the first element under ARCXML/REQUEST, or the document element. */
    private static Element requestElement(String request) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // report by exception only
        Element root = builder.parse(new InputSource(new StringReader(request))).getDocumentElement();
        if (!root.getTagName().equals("ARCXML"))
            return root;
        Element req = firstChild(firstChild(root, "REQUEST"), null);
        if (req == null)
            throw new IllegalArgumentException("ARCXML without a REQUEST");
        return req;
    }

    /** SERVICES: each service's NAME and TYPE. */
    private String clientServices()
    {
        StringBuilder sb = new StringBuilder("<SERVICES>");
        for (MapData.Service service : data.services.values())
        {
            sb.append("<SERVICE NAME=\"").append(esc(service.name)).append("\" TYPE=\"").append(esc(service.type))
                .append("\" ACCESS=\"PUBLIC\" STATUS=\"ENABLED\" />");
        }
        return sb.append("</SERVICES>").toString();
    }

    /** SERVICEINFO: envelope, coordinate system, and each layer's info, fields and (unless renderer="false") renderer. */
    private String serviceInfo(MapData.Service service, Element req)
    {
        boolean renderer = !"false".equalsIgnoreCase(req.getAttribute("renderer"));
        StringBuilder sb = new StringBuilder("<SERVICEINFO><PROPERTIES>");
        sb.append(envelope(service.envelope, "Initial_Extent"));
        sb.append("<FEATURECOORDSYS id=\"").append(esc(service.coordsys)).append("\" />");
        sb.append("<FILTERCOORDSYS id=\"").append(esc(service.coordsys)).append("\" />");
        sb.append("</PROPERTIES>");
        for (MapData.Layer layer : service.layers)
        {
            sb.append("<LAYERINFO type=\"featureclass\" name=\"").append(esc(layer.name)).append("\" id=\"")
                .append(esc(layer.id)).append("\" visible=\"true\">");
            sb.append("<FCLASS type=\"").append(esc(layer.type)).append("\">");
            sb.append(envelope(layer.envelope(), null));
            for (String[] field : layer.fields)
            {
                sb.append("<FIELD name=\"").append(esc(field[0])).append("\" type=\"").append(esc(field[1]))
                    .append("\" size=\"").append(esc(field[2])).append("\" precision=\"0\" />");
            }
            sb.append("</FCLASS>");
            if (renderer)
            {
                sb.append("<SIMPLERENDERER>");
                if (layer.isPoint())
                    sb.append("<SIMPLEMARKERSYMBOL color=\"").append(esc(layer.color))
                        .append("\" type=\"circle\" width=\"").append(MapPainter.MARKER_SIZE).append("\" />");
                else
                    sb.append("<SIMPLEPOLYGONSYMBOL fillcolor=\"").append(esc(layer.color))
                        .append("\" boundarycolor=\"0,0,0\" />");
                sb.append("</SIMPLERENDERER>");
            }
            sb.append("</LAYERINFO>");
        }
        return sb.append("</SERVICEINFO>").toString();
    }

    /**
     * IMAGE: draws the map (unless DRAW map="false") and, with a LEGEND element, the legend, saves
     * them in the output folder and answers their urls.
     */
    private String image(MapData.Service service, Element req) throws IOException
    {
        Element props = firstChild(req, "PROPERTIES");
        Element envElement = firstChild(props, "ENVELOPE");
        Rectangle2D env = envElement == null ? service.envelope : MapData.envelope(envElement);
        Element size = firstChild(props, "IMAGESIZE");
        int width = size == null ? 400 : Integer.parseInt(size.getAttribute("width"));
        int height = size == null ? 300 : Integer.parseInt(size.getAttribute("height"));
        if (width <= 0 || height <= 0 || env.getWidth() <= 0 || env.getHeight() <= 0)
            throw new IllegalArgumentException("Invalid IMAGESIZE or ENVELOPE");
        Element output = firstChild(props, "OUTPUT");
        String type = output == null ? "png" : output.getAttribute("type").toLowerCase();
        String format = type.startsWith("png") ? "png" : type.equals("jpg") || type.equals("jpeg") ? "jpg"
            : type.equals("gif") ? "gif" : null;
        if (format == null)
            throw new IllegalArgumentException("Invalid OUTPUT type '" + type + "'");
        Element background = firstChild(props, "BACKGROUND");
        Color bg = background == null ? Color.WHITE : MapData.color(background.getAttribute("color"));
        boolean transparent = background != null && background.hasAttribute("transcolor");

        // the request's own acetate layers
        List<Element> acetates = new ArrayList<Element>();
        List<String> acetateIds = new ArrayList<String>();
        for (Element layer = firstChild(req, "LAYER"); layer != null; layer = nextSibling(layer, "LAYER"))
        {
            if ("acetate".equalsIgnoreCase(layer.getAttribute("type")) && !"false".equals(layer.getAttribute("visible")))
            {
                acetates.add(layer);
                acetateIds.add(layer.getAttribute("id"));
            }
        }

        // the layers to draw: those the LAYERLIST names (in its order with order="true"), else all
        Element layerList = firstChild(props, "LAYERLIST");
        Element def = firstChild(layerList, "LAYERDEF");
        List<MapData.Layer> layers = new ArrayList<MapData.Layer>();
        if (def == null)
            layers.addAll(service.layers);
        for (; def != null; def = nextSibling(def, "LAYERDEF"))
        {
            String id = def.getAttribute("id");
            MapData.Layer layer = service.layer(id);
            // with nodefault="true" the list only picks what is drawn, so an id it can't find draws nothing
            if (layer == null && !acetateIds.contains(id) && !"true".equals(layerList.getAttribute("nodefault")))
                throw new IllegalArgumentException("Layer '" + id + "' does not exist");
            if (layer != null && !"false".equals(def.getAttribute("visible")) && !layers.contains(layer))
                layers.add(layer);
        }
        if (!"true".equals(layerList == null ? null : layerList.getAttribute("order")))
        {
            List<MapData.Layer> inServiceOrder = new ArrayList<MapData.Layer>(service.layers);
            inServiceOrder.retainAll(layers);
            layers = inServiceOrder;
        }

        // reaspect (the default): widen the envelope to the image's aspect
        if (envElement == null || !"false".equals(envElement.getAttribute("reaspect")))
        {
            double scale = Math.max(env.getWidth() / width, env.getHeight() / height);
            env = new Rectangle2D.Double(env.getCenterX() - scale * width / 2, env.getCenterY() - scale * height / 2,
                scale * width, scale * height);
        }

        StringBuilder sb = new StringBuilder("<IMAGE>");
        sb.append(envelope(env, null));
        Element draw = firstChild(props, "DRAW");
        if (draw == null || !"false".equals(draw.getAttribute("map")))
        {
            BufferedImage map = MapPainter.drawMap(layers, acetates, env, width, height, bg, transparent,
                format.equals("jpg"));
            sb.append("<OUTPUT").append(save(map, service, format)).append(" />");
        }
        Element legend = firstChild(props, "LEGEND");
        if (legend != null)
        {
            List<MapData.Layer> legendLayers = layers;
            Element legendLayer = firstChild(firstChild(legend, "LAYERS"), "LAYER");
            if (legendLayer != null)
                legendLayers = new ArrayList<MapData.Layer>();
            for (; legendLayer != null; legendLayer = nextSibling(legendLayer, "LAYER"))
            {
                MapData.Layer layer = service.layer(legendLayer.getAttribute("id"));
                if (layer == null)
                    throw new IllegalArgumentException("Layer '" + legendLayer.getAttribute("id") + "' does not exist");
                legendLayers.add(layer);
            }
            int swatchWidth = legend.hasAttribute("width") ? Integer.parseInt(legend.getAttribute("width")) : 30;
            int swatchHeight = legend.hasAttribute("height") ? Integer.parseInt(legend.getAttribute("height")) : 20;
            BufferedImage image = MapPainter.drawLegend(legendLayers, swatchWidth, swatchHeight, format.equals("jpg"));
            sb.append("<LEGEND").append(save(image, service, format)).append(" />");
        }
        return sb.append("</IMAGE>").toString();
    }

    /** Saves an image as {@code <service>_<n>.<format>}; returns its url and file attributes. */
    private String save(BufferedImage image, MapData.Service service, String format) throws IOException
    {
        String name = service.name + "_" + imageCount.incrementAndGet() + "." + format;
        File file = new File(outputDir, name);
        MapPainter.write(image, format, file);
        return " url=\"" + esc(outputUrl + name) + "\" file=\"" + esc(file.getAbsolutePath()) + "\"";
    }

    /**
     * FEATURES: the features of the LAYER that meet the SPATIALFILTER's ENVELOPE, up to
     * featurelimit; their values as attributes of FIELDS (as FIELD elements with compact="false"),
     * their geometry unless geometry="false"; and FEATURECOUNT.
     */
    private String features(MapData.Service service, Element req)
    {
        Element layerElement = firstChild(req, "LAYER");
        String id = layerElement == null ? "" : layerElement.getAttribute("id");
        MapData.Layer layer = service.layer(id);
        if (layer == null)
            throw new IllegalArgumentException("Layer '" + id + "' does not exist");
        Element filter = firstChild(firstChild(firstChild(req, "SPATIALQUERY"), "SPATIALFILTER"), "ENVELOPE");
        Rectangle2D env = filter == null ? null : MapData.envelope(filter);
        int limit = req.hasAttribute("featurelimit") ? Integer.parseInt(req.getAttribute("featurelimit")) : Integer.MAX_VALUE;
        boolean compact = !"false".equals(req.getAttribute("compact"));
        boolean geometry = !"false".equals(req.getAttribute("geometry"));

        StringBuilder sb = new StringBuilder("<FEATURES>");
        int count = 0;
        boolean hasMore = false;
        for (MapData.Feature feature : layer.features)
        {
            if (env != null && !feature.meets(env, layer.isPoint()))
                continue;
            if (count == limit)
            {
                hasMore = true;
                break;
            }
            count++;
            sb.append("<FEATURE>");
            if (compact)
            {
                sb.append("<FIELDS");
                for (String field : feature.values.keySet())
                    sb.append(' ').append(field).append("=\"").append(esc(feature.values.get(field))).append('"');
                sb.append(" />");
            }
            else
            {
                sb.append("<FIELDS>");
                for (String field : feature.values.keySet())
                    sb.append("<FIELD name=\"").append(esc(field)).append("\" value=\"")
                        .append(esc(feature.values.get(field))).append("\" />");
                sb.append("</FIELDS>");
            }
            if (geometry)
            {
                sb.append(layer.isPoint() ? "<MULTIPOINT>" : "<POLYGON><RING>");
                for (int i = 0; i < feature.x.length; i++)
                    sb.append("<POINT x=\"").append(num(feature.x[i])).append("\" y=\"").append(num(feature.y[i])).append("\" />");
                sb.append(layer.isPoint() ? "</MULTIPOINT>" : "</RING></POLYGON>");
            }
            sb.append("</FEATURE>");
        }
        sb.append("<FEATURECOUNT count=\"").append(count).append("\" hasmore=\"").append(hasMore).append("\" />");
        return sb.append("</FEATURES>").toString();
    }

    /** Wraps an answer in ARCXML and RESPONSE. */
    private static String response(String body)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><RESPONSE>" + body
            + "</RESPONSE></ARCXML>";
    }

    /** An answer holding one ERROR with the message. */
    static String error(String message)
    {
        return response("<ERROR>" + esc(message) + "</ERROR>");
    }

    private static String envelope(Rectangle2D env, String name)
    {
        return "<ENVELOPE minx=\"" + num(env.getMinX()) + "\" miny=\"" + num(env.getMinY()) + "\" maxx=\""
            + num(env.getMaxX()) + "\" maxy=\"" + num(env.getMaxY()) + "\"" + (name == null ? "" : " name=\"" + name + "\"")
            + " />";
    }

    /** A number without exponent or trailing zeros, e.g. 12.5 or -180. */
    private static String num(double value)
    {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** Escapes text for an XML attribute or element. */
    static String esc(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The first child element of parent with this name (any name when null); null when parent is null or has none. */
    private static Element firstChild(Element parent, String name)
    {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name)))
                return (Element) n;
        }
        return null;
    }

    /** The next sibling element with this name, or null. */
    private static Element nextSibling(Element element, String name)
    {
        for (Node n = element.getNextSibling(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && ((Element) n).getTagName().equals(name))
                return (Element) n;
        }
        return null;
    }
}
