// Stand-in for the map server, which can't be had here: its map and legend images.
package mapserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the map server: draws its map and legend images with Java 2D (headless) and writes
 * them as PNG, JPEG or GIF with javax.imageio. Polygons are filled in their layer's colour with a
 * black outline, points are drawn as 8-pixel circles in their layer's colour.
 */
class MapPainter
{
    /** Diameter of a point marker in pixels; also the SIMPLEMARKERSYMBOL width. */
    static final int MARKER_SIZE = 8;

    private static final int MARGIN = 6;

    /**
     * Draws a map: the layers in order, then the texts of the request's acetate layers.
     * @param layers the layers to draw, bottom first
     * @param acetates the request's LAYER elements of type acetate
     * @param env the map envelope
     * @param width image width in pixels
     * @param height image height in pixels
     * @param background the background colour
     * @param transparent whether the background is left transparent
     * @param opaque true for an image without alpha (JPEG)
     */
    static BufferedImage drawMap(List<MapData.Layer> layers, List<Element> acetates, Rectangle2D env,
        int width, int height, Color background, boolean transparent, boolean opaque)
    {
        BufferedImage image = new BufferedImage(width, height,
            opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (!transparent || opaque)
        {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // map units to pixels, y up
        AffineTransform toPixels = new AffineTransform();
        toPixels.scale(width / env.getWidth(), -height / env.getHeight());
        toPixels.translate(-env.getMinX(), -env.getMaxY());
        for (MapData.Layer layer : layers)
        {
            Color color = MapData.color(layer.color);
            for (MapData.Feature feature : layer.features)
            {
                if (layer.isPoint())
                {
                    Point2D p = toPixels.transform(new Point2D.Double(feature.x[0], feature.y[0]), null);
                    drawSymbol(g, true, color, new Ellipse2D.Double(p.getX() - MARKER_SIZE / 2.0,
                        p.getY() - MARKER_SIZE / 2.0, MARKER_SIZE, MARKER_SIZE));
                }
                else
                {
                    drawSymbol(g, false, color, toPixels.createTransformedShape(feature.shape()));
                }
            }
        }
        for (Element acetate : acetates)
        {
            drawTexts(g, acetate, toPixels, height);
        }
        g.dispose();
        return image;
    }

    /** Draws the TEXT objects of an acetate layer, at pixel or map coordinates. */
    private static void drawTexts(Graphics2D g, Element acetate, AffineTransform toPixels, int height)
    {
        NodeList objects = acetate.getElementsByTagName("OBJECT");
        for (int i = 0; i < objects.getLength(); i++)
        {
            Element object = (Element) objects.item(i);
            boolean pixels = "pixel".equalsIgnoreCase(object.getAttribute("units"));
            NodeList texts = object.getElementsByTagName("TEXT");
            for (int j = 0; j < texts.getLength(); j++)
            {
                Element text = (Element) texts.item(j);
                String[] xy = text.getAttribute("coords").trim().split("\\s+");
                Point2D p = new Point2D.Double(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                // pixel coordinates count from the lower left corner
                p = pixels ? new Point2D.Double(p.getX(), height - p.getY()) : toPixels.transform(p, null);
                int size = 12;
                Color color = Color.BLACK;
                Element symbol = (Element) text.getElementsByTagName("TEXTMARKERSYMBOL").item(0);
                if (symbol != null && symbol.getAttribute("fontsize").length() > 0)
                    size = Integer.parseInt(symbol.getAttribute("fontsize"));
                if (symbol != null && symbol.getAttribute("fontcolor").length() > 0)
                    color = MapData.color(symbol.getAttribute("fontcolor"));
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
                g.setColor(color);
                g.drawString(text.getAttribute("label"), (float) p.getX(), (float) p.getY());
            }
        }
    }

    /**
     * Draws a legend: for each layer a swatch of its symbol and its name, in one column.
     * @param swatchWidth swatch width in pixels
     * @param swatchHeight swatch height in pixels
     * @param opaque true for an image without alpha (JPEG)
     */
    static BufferedImage drawLegend(List<MapData.Layer> layers, int swatchWidth, int swatchHeight, boolean opaque)
    {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D measure = scratch.createGraphics();
        int textWidth = 0;
        for (MapData.Layer layer : layers)
            textWidth = Math.max(textWidth, measure.getFontMetrics(font).stringWidth(layer.name));
        measure.dispose();
        int rowHeight = Math.max(swatchHeight, 16) + MARGIN;
        int width = MARGIN + swatchWidth + MARGIN + textWidth + MARGIN;
        int height = MARGIN + Math.max(1, layers.size()) * rowHeight;
        BufferedImage image = new BufferedImage(width, height,
            opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(font);
        int y = MARGIN;
        for (MapData.Layer layer : layers)
        {
            Color color = MapData.color(layer.color);
            if (layer.isPoint())
                drawSymbol(g, true, color, new Ellipse2D.Double(MARGIN + (swatchWidth - MARKER_SIZE) / 2.0,
                    y + (swatchHeight - MARKER_SIZE) / 2.0, MARKER_SIZE, MARKER_SIZE));
            else
                drawSymbol(g, false, color, new Rectangle2D.Double(MARGIN, y, swatchWidth - 1, swatchHeight - 1));
            g.setColor(Color.BLACK);
            g.drawString(layer.name, MARGIN + swatchWidth + MARGIN,
                y + swatchHeight / 2 + g.getFontMetrics().getAscent() / 2 - 1);
            y += rowHeight;
        }
        g.dispose();
        return image;
    }

    /** Fills a marker or a polygon with the colour and outlines it. */
    private static void drawSymbol(Graphics2D g, boolean point, Color color, Shape shape)
    {
        g.setColor(color);
        g.fill(shape);
        g.setColor(point ? color.darker() : Color.BLACK);
        g.setStroke(new BasicStroke(1f));
        g.draw(shape);
    }

    /**
     * Writes an image file.
     * @param format the javax.imageio format name: png, jpg or gif
     */
    static void write(BufferedImage image, String format, File file) throws IOException
    {
        if (!ImageIO.write(image, format, file))
            throw new IOException("No writer for image type " + format);
    }
}
