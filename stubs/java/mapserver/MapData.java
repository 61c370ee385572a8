// Stand-in for the map server, which can't be had here: the services, layers and features of its data file.
package mapserver;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the map server: the services it serves, read from its data file (see
 * stubs/mapserver/mapdata.xml): services with an envelope and a feature coordinate system id, their
 * point and polygon layers with a colour and fields, and the layers' features with their attribute
 * values and coordinates.
 */
public class MapData
{
    /** The services by name, in the order of the data file. */
    final Map<String, Service> services = new LinkedHashMap<String, Service>();

    /**
     * Reads the services of a data file.
     * @param file the data file
     * @throws IOException when the file can't be read or parsed
     */
    public MapData(File file) throws IOException
    {
        Document doc;
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read the data file " + file + ": " + e.getMessage(), e);
        }
        NodeList serviceNodes = doc.getDocumentElement().getElementsByTagName("SERVICE");
        for (int i = 0; i < serviceNodes.getLength(); i++)
        {
            Element s = (Element) serviceNodes.item(i);
            Service service = new Service();
            service.name = s.getAttribute("name");
            service.type = s.getAttribute("type");
            service.coordsys = s.getAttribute("coordsys");
            service.envelope = envelope((Element) s.getElementsByTagName("ENVELOPE").item(0));
            NodeList layerNodes = s.getElementsByTagName("LAYER");
            for (int j = 0; j < layerNodes.getLength(); j++)
            {
                service.layers.add(layer((Element) layerNodes.item(j)));
            }
            services.put(service.name, service);
        }
    }

    /** Reads a layer with its fields and features. */
    private static Layer layer(Element l)
    {
        Layer layer = new Layer();
        layer.id = l.getAttribute("id");
        layer.name = l.getAttribute("name");
        layer.type = l.getAttribute("type");
        layer.color = l.getAttribute("color");
        NodeList fieldNodes = l.getElementsByTagName("FIELD");
        for (int k = 0; k < fieldNodes.getLength(); k++)
        {
            Element f = (Element) fieldNodes.item(k);
            layer.fields.add(new String[] { f.getAttribute("name"), f.getAttribute("type"), f.getAttribute("size") });
        }
        NodeList featureNodes = l.getElementsByTagName("FEATURE");
        for (int k = 0; k < featureNodes.getLength(); k++)
        {
            Element f = (Element) featureNodes.item(k);
            Feature feature = new Feature();
            String[] pairs = f.getAttribute("coords").trim().split("\\s*;\\s*");
            feature.x = new double[pairs.length];
            feature.y = new double[pairs.length];
            for (int p = 0; p < pairs.length; p++)
            {
                String[] xy = pairs[p].split("\\s+");
                feature.x[p] = Double.parseDouble(xy[0]);
                feature.y[p] = Double.parseDouble(xy[1]);
            }
            for (String[] field : layer.fields)
            {
                feature.values.put(field[0], f.getAttribute(field[0]));
            }
            layer.features.add(feature);
        }
        return layer;
    }

    /** Reads the minx, miny, maxx, maxy attributes of an ENVELOPE element. */
    static Rectangle2D envelope(Element e)
    {
        double minx = Double.parseDouble(e.getAttribute("minx"));
        double miny = Double.parseDouble(e.getAttribute("miny"));
        double maxx = Double.parseDouble(e.getAttribute("maxx"));
        double maxy = Double.parseDouble(e.getAttribute("maxy"));
        return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
    }

    /** Reads a colour written as "r,g,b". */
    static Color color(String rgb)
    {
        String[] c = rgb.trim().split("\\s*,\\s*");
        return new Color(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    }

    /** A service: name, type, feature coordinate system id, envelope and layers. */
    static class Service
    {
        String name;
        String type;
        String coordsys;
        Rectangle2D envelope;
        final List<Layer> layers = new ArrayList<Layer>();

        /** The layer with this id, or else with this name; null when there is none. */
        Layer layer(String idOrName)
        {
            for (Layer layer : layers)
            {
                if (layer.id.equals(idOrName))
                    return layer;
            }
            for (Layer layer : layers)
            {
                if (layer.name.equals(idOrName))
                    return layer;
            }
            return null;
        }
    }

    /** A layer: id, name, type (point or polygon), colour "r,g,b", fields and features. */
    static class Layer
    {
        String id;
        String name;
        String type;
        String color;
        /** Each field as { name, type, size }. */
        final List<String[]> fields = new ArrayList<String[]>();
        final List<Feature> features = new ArrayList<Feature>();

        boolean isPoint()
        {
            return "point".equalsIgnoreCase(type);
        }

        /** The envelope of all features. */
        Rectangle2D envelope()
        {
            Rectangle2D env = null;
            for (Feature feature : features)
            {
                if (env == null)
                    env = feature.bounds();
                else
                    env.add(feature.bounds());
            }
            return env == null ? new Rectangle2D.Double() : env;
        }
    }

    /** A feature: its field values by field name, and its point or its ring's corners. */
    static class Feature
    {
        final Map<String, String> values = new LinkedHashMap<String, String>();
        double[] x;
        double[] y;

        /** The ring through the corners (for a polygon). */
        Path2D shape()
        {
            Path2D.Double path = new Path2D.Double();
            path.moveTo(x[0], y[0]);
            for (int i = 1; i < x.length; i++)
                path.lineTo(x[i], y[i]);
            path.closePath();
            return path;
        }

        Rectangle2D bounds()
        {
            Rectangle2D.Double r = new Rectangle2D.Double(x[0], y[0], 0, 0);
            for (int i = 1; i < x.length; i++)
                r.add(x[i], y[i]);
            return r;
        }

        /** Whether the feature meets the envelope: a point inside it, or a polygon crossing it. */
        boolean meets(Rectangle2D env, boolean point)
        {
            if (point)
                return x[0] >= env.getMinX() && x[0] <= env.getMaxX() && y[0] >= env.getMinY() && y[0] <= env.getMaxY();
            if (env.isEmpty())
                return shape().contains(env.getX(), env.getY());
            return shape().intersects(env);
        }
    }
}
