/*
 * Turns a map-layer symbol from the renderer model into a small legend swatch image and returns it
 * as encoded bytes. getSymbolPatch picks one private builder by the symbol's runtime class. Each
 * builder creates the painter class of the same simple name from this package and copies the
 * model's style settings onto it, turning keyword strings into integer codes and "r,g,b" strings
 * into Colors through parseColor; the caller's ramp color becomes the background. The painter's
 * createSwatch output goes through ExportImage.export, whose result is cast to
 * ByteArrayOutputStream to get the bytes, so any other stream type raises ClassCastException. All
 * methods are static and share no state.
 */
package com.esri.aims.mtier.model.map.layer.toc.display;

import com.esri.aims.mtier.model.map.layer.renderer.symbol.Symbol;

import java.awt.Color;
import java.io.ByteArrayOutputStream;

/**
 * Generates symbol patches.
 */

public class TOCGenerator {
    /**
     * @param sym          Symbol
     * @param width        Image width
     * @param height       Image height
     * @param rampColor    String containing the RGB value for the color ramp to
     *                     which a symbol color may belong
     * @return Symbol patch, or null if the symbol type is not supported
     */

    public static byte[] getSymbolPatch(Symbol sym, int width, int height, String rampColor) {
        // Stays null when sym is null or matches none of the eight symbol classes below, because
        // every matching branch returns directly.
        byte[] result = null;

        // The instanceof chain is tested in order and the first match wins; rampColor reaches each
        // builder as its background color string.
        if (sym != null) {
            // Simple Marker Symbol

            if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) {
                return getMarkerSwatch(sym, width, rampColor);
            }

            // Simple Line Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) {
                return getLineSwatch(sym, width, rampColor);
            }

            // Simple Polygon Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) {
                return getPolygonSwatch(sym, width, rampColor);
            }

            // Gradient Fill Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) {
                return getGradientSwatch(sym, width, rampColor);
            }

            // Hash Line Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) {
                return getHashLineSwatch(sym, width, rampColor);
            }

            // TrueType Marker Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) {
                return getTrueTypeSwatch(sym, width, rampColor);
            }

            // Raster Marker Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) {
                // The two raster builders return null themselves when the symbol has no URL, so a
                // supported symbol type can still yield a null patch.
                return getRasterMarkerSwatch(sym, width, rampColor);
            }

            // Raster Fill Symbol

            else if (sym instanceof com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol) {
                return getRasterFillSwatch(sym, width, rampColor);
            }
        }
        return result;
    }

    /**
     * @return Symbol patch
     */
    private static byte[] getMarkerSwatch(Symbol sym, int width, String backColor) {
        // Painter
        SimpleMarkerSymbol painter = new SimpleMarkerSymbol();
        // The swatch width is the requested image width.
        painter.setSwatchWidth(width);
        // Of all the builders, only the simple marker takes its symbol width from the model; the
        // cast truncates toward zero if getWidth returns a fractional type. The other builders set
        // symbol width equal to the swatch width.
        painter.setSymbolWidth((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).getWidth());

        // Set properties
        Color c;

        // Symbol color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).getColor())) != null) {
            // Each optional color is set only when parseColor yields a Color, so an empty or
            // malformed string leaves the painter's default in place.
            painter.setSymbolcolor(c);
        }

        // Outline color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).getOutline())) != null) {
            painter.setOutline(c);
        }

        // Shadow color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).getShadow())) != null) {
            painter.setShadow(c);
        }

        // Transparency
        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).getTransparency());

        // Antialiasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).isAntialiasing());

        // Marker type
        String markerType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol) sym).getMarkerType();

        // Marker keywords map to painter type codes: square 1, triangle 2, cross 3, star 4, and
        // any other string keeps 0. The comparisons are case-sensitive, and markerType must be
        // non-null because equals is called on it.
        int type = 0;

        // These are independent ifs rather than else-ifs, but the keywords are distinct, so at
        // most one can match and their order does not change the result.
        if (markerType.equals("cross"))
            type = 3;

        if (markerType.equals("square"))
            type = 1;

        if (markerType.equals("star"))
            type = 4;

        if (markerType.equals("triangle"))
            type = 2;

        painter.setType(type);

        // Background color
        if ((c = parseColor(backColor)) != null) {
            // The background is applied from the caller's rampColor; when that is absent or not an
            // r,g,b triple, the painter keeps its own background.
            painter.setBackgroundColor(c);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Symbol patch
     */
    private static byte[] getLineSwatch(Symbol sym, int width, String backColor) {
        // Painter
        SimpleLineSymbol painter = new SimpleLineSymbol();
        // Line swatches draw the sample across the full requested width, so the symbol width and
        // swatch width are both set to width.
        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Set properties
        Color c;

        // Line color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getColor())) != null) {
            painter.setLineColor(c);
        }

        // Transparency
        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getTransparency());

        // Antialiasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).isAntialiasing());

        // Line type

        String lineType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getLineType();

        // Line style codes are dash 1, dot 2, dash_dot 3, dash_dot_dot 4, and 0 for anything else.
        // Matching is case-sensitive, unlike the fill-type tests in the polygon builder, and
        // lineType must be non-null.
        int type = 0;

        if (lineType.equals("dot"))
            type = 2;

        if (lineType.equals("dash"))
            type = 1;

        if (lineType.equals("dash_dot"))
            type = 3;

        if (lineType.equals("dash_dot_dot"))
            type = 4;

        // Line width
        int size = 1;

        // Zero or negative widths fall back to size 1. A positive width is cast to int, so for
        // example a width of 3 gives a stroke of size 3.
        if (((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getWidth() > 0L) {
            size = (int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getWidth();
        }

        // Cap style
        String capType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getCapType();

        // Cap codes are round 1, square 2, and anything else 0; capType must be non-null.
        int cap = 0;

        if (capType.equals("round"))
            cap = 1;

        if (capType.equals("square"))
            cap = 2;

        // Join style
        String joinType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol) sym).getJoinType();

        // Join starts at 1. Both miter and bevel set it to 0, so only other strings, such as
        // round, keep 1.
        int join = 1;

        if (joinType.equals("miter"))
            join = 0;

        if (joinType.equals("bevel"))
            join = 0;

        // Create stroke
        painter.setStroke(new LineStroke(type, size, cap, join));

        // Background color
        if ((c = parseColor(backColor)) != null) {
            painter.setBackgroundColor(c);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Symbol patch
     */
    private static byte[] getPolygonSwatch(Symbol sym, int width, String backColor) {
        // Painter
        SimplePolygonSymbol painter = new SimplePolygonSymbol();
        // The polygon builder uses the same boundary keyword tables as the line builder, then adds
        // a fill pattern, a fill color and split boundary/fill transparency.
        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Set properties
        Color c;

        // Boundary color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryColor())) != null) {
            painter.setLineColor(c);
        }

        // Antialiasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).isAntialiasing());

        // Line type
        String boundaryType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryType();

        // Boundary style codes use the same case-sensitive table as line types: dash 1, dot 2,
        // dash_dot 3, dash_dot_dot 4, and 0 otherwise.
        int type = 0;

        if (boundaryType.equals("dot"))
            type = 2;

        if (boundaryType.equals("dash"))
            type = 1;

        if (boundaryType.equals("dash_dot"))
            type = 3;

        if (boundaryType.equals("dash_dot_dot"))
            type = 4;

        // Line width
        int size = 1;

        // A boundary width of zero or below gives a stroke of size 1; otherwise the width is
        // truncated to int.
        if (((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryWidth() > 0L) {
            size = (int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryWidth();
        }

        // Cap style
        String capType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryCapType();

        // Cap codes match the line builder: round 1, square 2, else 0.
        int cap = 0;

        if (capType.equals("round"))
            cap = 1;

        if (capType.equals("square"))
            cap = 2;

        // Join style
        String joinType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryJoinType();

        // As for lines, miter and bevel both give join 0, and every other string gives 1.
        int join = 1;

        if (joinType.equals("miter"))
            join = 0;

        if (joinType.equals("bevel"))
            join = 0;

        // Create stroke
        painter.setStroke(new LineStroke(type, size, cap, join));

        // Fill interval
        painter.setFillInterval(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getFillInterval());

        // Fill type
        String fillType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getFillType();

        // Fill keywords are compared ignoring case: horizontal 2, vertical 3, fdiagonal 4,
        // bdiagonal 5, cross 6, diagcross 7, lightgray 8, gray 9, darkgray 10, and an unmatched
        // string keeps 0. Note that gray (9) sits between lightgray (8) and darkgray (10) in the
        // code order.
        int ftype = 0;

        if (fillType.equalsIgnoreCase("horizontal"))
            ftype = 2;

        if (fillType.equalsIgnoreCase("vertical"))
            ftype = 3;

        if (fillType.equalsIgnoreCase("bdiagonal"))
            ftype = 5;

        if (fillType.equalsIgnoreCase("fdiagonal"))
            ftype = 4;

        if (fillType.equalsIgnoreCase("cross"))
            ftype = 6;

        if (fillType.equalsIgnoreCase("diagcross"))
            ftype = 7;

        if (fillType.equalsIgnoreCase("gray"))
            ftype = 9;

        if (fillType.equalsIgnoreCase("lightgray"))
            ftype = 8;

        if (fillType.equalsIgnoreCase("darkgray"))
            ftype = 10;

        // Transparency: a non-negative overall value applies to both boundary and fill
        double transparency = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getTransparency();

        // A non-negative overall transparency is applied to both the boundary and the fill. A
        // negative value selects the separate boundary and fill values instead. For example, 0.4
        // applies 0.4 to both, while -1 with boundary 1.0 and fill 0.5 applies 1.0 and 0.5.
        if (transparency >= 0.0) {
            painter.setTransparency(transparency);
            painter.setFillTransparency(transparency);
        } else {
            painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getBoundaryTransparency());
            painter.setFillTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getFillTransparency());
        }

        // This test reads the symbol's own fill transparency, not the value applied above. When
        // that value is exactly 0.0, it forces fill code 1 and replaces any pattern chosen from
        // the fill type. For example, an overall value of 0.5 with a fill transparency of 0.0
        // still gives code 1, with a painter fill transparency of 0.5.
        if (((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getFillTransparency() == 0.0) {
            ftype = 1;
        }

        // Fill color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol) sym).getFillColor())) != null) {
            // Without a parseable fill color no paint is set, so the fill code computed above then
            // has no effect on the swatch.
            painter.setPaint(FillStyle.getPaint(ftype, c));
        }

        // Background color
        if ((c = parseColor(backColor)) != null) {
            painter.setBackgroundColor(c);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Symbol patch
     */
    private static byte[] getGradientSwatch(Symbol sym, int width, String backColor) {
        // Painter
        GradientFillSymbol painter = new GradientFillSymbol();
        // Gradient swatches span the full requested width for both swatch and symbol.
        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Antialiasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) sym).isAntialiasing());

        // Finish color
        Color c;

        // Start and finish colors are each optional; an unparseable string leaves that end of the
        // gradient at the painter's default.
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) sym).getFinishColor())) != null) {
            painter.setFinishColor(c);
        }

        // Overlap
        painter.setOverlap(((com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) sym).isOverlap());

        // Start color
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) sym).getStartColor())) != null) {
            painter.setStartColor(c);
        }

        // Transparency
        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) sym).getTransparency());

        // Gradient type
        String gradType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol) sym).getFillType();

        // Gradient direction codes, compared ignoring case, are horizontal 2, vertical 3,
        // fdiagonal 4, bdiagonal 5, and 0 for any other string. These are the same codes the
        // polygon fill table gives those keywords.
        int type = 0;

        if (gradType.equalsIgnoreCase("bdiagonal"))
            type = 5;

        if (gradType.equalsIgnoreCase("fdiagonal"))
            type = 4;

        if (gradType.equalsIgnoreCase("vertical"))
            type = 3;

        if (gradType.equalsIgnoreCase("horizontal"))
            type = 2;

        painter.setType(type);

        // Background color
        if ((c = parseColor(backColor)) != null) {
            painter.setBackgroundColor(c);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Symbol patch
     */
    private static byte[] getHashLineSwatch(Symbol sym, int width, String backColor) {
        // Painter
        HashLineSymbol painter = new HashLineSymbol();

        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Antialiasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).isAntialiasing());

        // Symbol color
        Color c;

        // The hash color is optional. Interval, thicknesses, overlap, transparency and width are
        // copied unconditionally, with both thickness values truncated to int.
        if ((c = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getColor())) != null) {
            painter.setSymbolColor(c);
        }

        // Interval
        painter.setInterval(((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getInterval());

        // Line thickness
        painter.setLineThickness((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getLineThickness());

        // Overlap
        painter.setOverlap(((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).isOverlap());

        // Tick thickness
        painter.setTickThickness((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getTickThickness());

        // Transparency
        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getTransparency());

        // Hash type
        String hashType = ((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getHashType();

        // Only the keyword background, in any case, selects type 1; every other hash type,
        // including an empty string, gives 0.
        int type = 0;

        if (hashType.equalsIgnoreCase("background"))
            type = 1;

        painter.setType(type);

        // Hash width
        painter.setWidth(((com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol) sym).getWidth());

        // Background color
        if ((c = parseColor(backColor)) != null) {
            painter.setBackgroundColor(c);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Patch
     */
    private static byte[] getTrueTypeSwatch(Symbol sym, int width, String backColor) {
        // Painter
        TrueTypeMarkerSymbol painter = new TrueTypeMarkerSymbol();

        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Character
        String c = String.valueOf(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getCharacter());

        painter.setCharacter(c);

        // Angle
        painter.setAngle(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getAngle());

        // Angle field
        painter.setAngleField(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getAngleField());

        // Antialisasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).isAntialiasing());

        // Font
        int fontsize = (int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getFontSize();

        // The font size is truncated to int and capped at the swatch width, so the requested glyph
        // size never exceeds the patch width. For example, size 24 with width 16 becomes 16, while
        // size 10 stays 10.
        if (fontsize > width)
            fontsize = width;

        // The style string is converted by the painter class's static stringToIntStyle, and the
        // FontStyle is built from the font name, that style code and the capped size.
        painter.setFont(new FontStyle(
                ((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getFont(),
                TrueTypeMarkerSymbol.stringToIntStyle(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getFontStyle()),
                fontsize));

        // Font color
        Color color;

        // Font, glowing, outline and shadow colors are each set only when their strings parse, so
        // any of them can stay at the painter default.
        if ((color = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getFontColor())) != null) {
            painter.setFontcolor(color);
        }

        // Glowing color

        if ((color = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getGlowing())) != null) {
            painter.setGlowingcolor(color);
        }

        // Outline color

        if ((color = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getOutline())) != null) {
            painter.setOutlinecolor(color);
        }

        // Overlap
        painter.setOverlap(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).isOverlap());

        // Shadow color
        if ((color = parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getShadow())) != null) {
            painter.setShadowcolor(color);
        }

        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).getTransparency());

        painter.setUsecentroid(((com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol) sym).isUseCentroid());

        // Background color
        if ((color = parseColor(backColor)) != null) {
            painter.setBackgroundColor(color);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Patch, or null if the symbol has no URL
     */
    private static byte[] getRasterMarkerSwatch(Symbol sym, int width, String backColor) {
        // A raster marker with no URL yields no patch: null is returned before any painter is
        // built, and getSymbolPatch hands that null to its caller.
        if (((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getURL() == null) {
            return null;
        }

        // Painter
        RasterMarkerSymbol painter = new RasterMarkerSymbol();

        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Transparency
        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getTransparency());

        // Antialisasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).isAntialiasing());

        // Overlap
        painter.setOverlap(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).isOverlap());

        // Width
        painter.setSizeX((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getSizeX());

        // Height
        painter.setSizeY((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getSizeY());

        // Hot spot
        painter.setHotSpotX((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getHotSpotX());
        // Size and hot-spot values are truncated to int by the casts. The shadow color that
        // follows is passed straight from parseColor, so unlike the other builders, a missing or
        // malformed string sends null to the painter.
        painter.setHotSpotY((int) ((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getHotSpotY());

        // Shadow color
        painter.setShadowcolor(parseColor(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getShadow()));

        // URL
        painter.setUrlString(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol) sym).getURL());

        // Background color
        Color color;

        if ((color = parseColor(backColor)) != null) {
            painter.setBackgroundColor(color);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @return Patch, or null if the symbol has no URL
     */
    private static byte[] getRasterFillSwatch(Symbol sym, int width, String backColor) {
        // Uses the same URL guard as the raster marker: with no URL, the result is a null patch
        // and no painter is created.
        if (((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol) sym).getURL() == null) {
            return null;
        }

        // Painter
        RasterFillSymbol painter = new RasterFillSymbol();

        painter.setSwatchWidth(width);
        painter.setSymbolWidth(width);

        // Transparency
        painter.setTransparency(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol) sym).getTransparency());

        // Antialisasing
        painter.setAntialiasing(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol) sym).isAntialiasing());

        // Overlap
        painter.setOverlap(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol) sym).isOverlap());

        // URL
        painter.setUrlString(((com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol) sym).getURL());

        // Background color
        Color color;

        if ((color = parseColor(backColor)) != null) {
            painter.setBackgroundColor(color);
        }

        // Export the swatch image and return its bytes
        return ((ByteArrayOutputStream) ExportImage.export(painter.createSwatch())).toByteArray();
    }

    /**
     * @param color comma-separated "r,g,b" string
     * @return Color, or null if the string is empty or not three components
     */
    private static Color parseColor(String color) {
        // Expects exactly three comma-separated decimal integers; for example, "0,128,255" gives
        // new Color(0, 128, 255).
        Color c = null;

        // Null and blank strings return null. Trim is used only for this test, so the components
        // themselves are parsed untrimmed.
        if (color != null && color.trim().length() > 0) {
            // String.split drops trailing empty strings, so "10,20,30," still yields three parts,
            // while "10,20" yields two and the method returns null.
            String[] channels = color.split(",");
            if (channels.length == 3) {
                // Integer.parseInt throws NumberFormatException for components with spaces, such
                // as "10, 20, 30". The Color constructor throws IllegalArgumentException for
                // values outside 0 to 255. Neither is caught here, so both propagate out through
                // the swatch builder and getSymbolPatch.
                c = new Color(Integer.parseInt(channels[0]), Integer.parseInt(channels[1]), Integer.parseInt(channels[2]));
            }
        }
        return c;
    }
}
