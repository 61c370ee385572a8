/*
 * Renders legend swatches through TOCGenerator.getSymbolPatch for each renderer symbol kind,
 * decodes the returned bytes with ImageIO, and samples single pixels or counts pixels along a row
 * or column to check color, shape and pattern. A PNG tile written once in @BeforeAll to the shared
 * temp directory feeds the raster marker and raster fill tests by file URL. Null symbols, a
 * TextSymbol and a raster marker without a URL are expected to give null instead of bytes. The
 * last two tests call the display package's own painters and ExportImage directly.
 */
package com.esri.aims.mtier.model.map.layer.toc.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.aims.mtier.model.map.layer.renderer.symbol.GradientFillSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.HashLineSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterFillSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.RasterMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.Symbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.TextSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.TrueTypeMarkerSymbol;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Legend swatches drawn by TOCGenerator from renderer symbols, read back as images. Swatches are
 * 32 pixels wide; colors are told apart by their strongest channel, as the indexed palette
 * shifts them a little.
 */
class TOCGeneratorTest {

    @TempDir
    static Path dir;

    /** A 4 by 4 image, red in its left half and blue in its right, as a file: URL. */
    static String imageUrl;

    @BeforeAll
    static void writeImage() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // x < 2 makes columns 0 and 1 red and 2 and 3 blue; the raster tests expect this
                // split to survive scaling and tiling.
                image.setRGB(x, y, x < 2 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = dir.resolve("tile.png").toFile();
        ImageIO.write(image, "png", file);
        imageUrl = file.toURI().toString();
    }

    static BufferedImage swatch(Symbol symbol, String rampColor) throws Exception {
        // A null result would make the ByteArrayInputStream constructor throw
        // NullPointerException, so this helper is only for symbols expected to draw; null results
        // are asserted directly.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(TOCGenerator.getSymbolPatch(symbol, 32, 32, rampColor)));
        assertEquals(32, image.getWidth());
        return image;
    }

    static BufferedImage swatch(Symbol symbol) throws Exception {
        return swatch(symbol, null);
    }

    /** "red", "green", "blue", "white", "black" or "other" for the pixel at x, y. */
    static String color(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // The ranges do not overlap, so their order does not matter: a palette-shifted red such as
        // 240,20,20 still counts as red, while a mid gray such as 128,128,128 falls through to
        // other.
        if (r > 200 && g > 200 && b > 200) return "white";
        if (r < 60 && g < 60 && b < 60) return "black";
        if (r > 150 && g < 100 && b < 100) return "red";
        if (g > 150 && r < 100 && b < 100) return "green";
        if (b > 150 && r < 100 && g < 100) return "blue";
        return "other";
    }

    static SimpleMarkerSymbol marker(String type) {
        SimpleMarkerSymbol marker = new SimpleMarkerSymbol();
        // Colors are comma-separated r,g,b strings, the same form as the ramp color argument.
        marker.setColor("255,0,0");
        marker.setMarkerType(type);
        marker.setWidth(16);
        return marker;
    }

    @Test
    void markerShowsItsColorTypeAndWidth() throws Exception {
        // a 16-pixel marker sits in pixels 8..23
        BufferedImage circle = swatch(marker("circle"), "0,0,255");
        assertEquals("red", color(circle, 16, 16));
        // (9,9) lies inside the marker's 8..23 box but outside the circle, so the ramp color blue
        // shows; the square is red at the same spot.
        assertEquals("blue", color(circle, 9, 9));
        assertEquals("blue", color(circle, 4, 16));
        assertEquals("red", color(swatch(marker("square")), 9, 9));
        BufferedImage cross = swatch(marker("cross"));
        assertEquals("red", color(cross, 16, 9));
        // (10,10) is inside the box but off both bars of the cross, so it stays white.
        assertEquals("white", color(cross, 10, 10));
        BufferedImage triangle = swatch(marker("triangle"));
        // The triangle is red near a lower corner at (9,22) but white at (9,10), so its wide side
        // is at the bottom.
        assertEquals("red", color(triangle, 9, 22));
        assertEquals("white", color(triangle, 9, 10));
        BufferedImage star = swatch(marker("star"));
        assertEquals("red", color(star, 16, 9));
        // The star is red at its top point (16,9) and white at (16,22), between its lower points.
        assertEquals("white", color(star, 16, 22));
    }

    @Test
    void lineShowsItsColorWidthAndDashes() throws Exception {
        SimpleLineSymbol line = new SimpleLineSymbol();
        line.setColor("0,0,255");
        line.setWidth(4);
        BufferedImage solid = swatch(line);
        // A 4-pixel line centred on row 16 covers rows 14 to 17, so both of those rows are blue
        // and row 11 is white.
        assertEquals("blue", color(solid, 16, 14));
        assertEquals("blue", color(solid, 16, 17));
        assertEquals("white", color(solid, 16, 11));
        line.setLineType("dash");
        BufferedImage dashed = swatch(line);
        // Counts white pixels along the centre row from x 2 to 29; more than four shows the dashes
        // leave real gaps rather than a stray pixel or two.
        int gaps = 0;
        for (int x = 2; x < 30; x++) {
            if (color(dashed, x, 16).equals("white")) gaps++;
        }
        assertTrue(gaps > 4, "dashes leave gaps");
    }

    @Test
    void polygonShowsItsFillBoundaryAndPattern() throws Exception {
        SimplePolygonSymbol polygon = new SimplePolygonSymbol();
        polygon.setFillColor("0,200,0");
        polygon.setBoundaryColor("0,0,255");
        polygon.setBoundaryWidth(2);
        BufferedImage solid = swatch(polygon);
        assertEquals("green", color(solid, 16, 16));
        // Row 2 lies on the blue boundary while the corner pixel (0,0), outside the polygon, stays
        // white.
        assertEquals("blue", color(solid, 16, 2));
        assertEquals("white", color(solid, 0, 0));

        polygon.setFillType("horizontal");
        BufferedImage hatched = swatch(polygon);
        // Column 16 from row 5 to 26 stays inside the boundary; thin hatch lines mean white rows
        // must outnumber green ones.
        int green = 0, white = 0;
        for (int y = 5; y < 27; y++) {
            String c = color(hatched, 16, y);
            if (c.equals("green")) green++;
            if (c.equals("white")) white++;
        }
        assertTrue(green > 0 && white > green, "thin lines on a clear ground");

        // a fill transparency of 0 leaves the inside clear
        polygon.setFillType("solid");
        polygon.setFillTransparency(0.0);
        assertEquals("white", color(swatch(polygon), 16, 16));
    }

    @Test
    void gradientRunsFromStartToFinishColor() throws Exception {
        GradientFillSymbol gradient = new GradientFillSymbol();
        gradient.setStartColor("255,0,0");
        gradient.setFinishColor("0,0,255");
        gradient.setFillType("horizontal");
        BufferedImage horizontal = swatch(gradient);
        // Pixels 2 and 29 sit near the two ends, where the gradient is still close to its start
        // and finish colors.
        assertEquals("red", color(horizontal, 2, 16));
        assertEquals("blue", color(horizontal, 29, 16));
        gradient.setFillType("vertical");
        BufferedImage vertical = swatch(gradient);
        assertEquals("red", color(vertical, 16, 2));
        assertEquals("blue", color(vertical, 16, 29));
    }

    @Test
    void hashLineDrawsTicksAtItsInterval() throws Exception {
        HashLineSymbol hash = new HashLineSymbol();
        hash.setColor("255,0,0");
        hash.setInterval(8);
        hash.setWidth(12);
        BufferedImage image = swatch(hash);
        // (8,16) on the centre line is red; at row 11 only x 4 is red, so a tick stands at 4 and
        // not at 8, and by row 4 it has ended.
        assertEquals("red", color(image, 8, 16));
        assertEquals("red", color(image, 4, 11));
        assertEquals("white", color(image, 8, 11));
        assertEquals("white", color(image, 4, 4));
    }

    @Test
    void trueTypeMarkerDrawsItsCharacterInTheFontColor() throws Exception {
        TrueTypeMarkerSymbol trueType = new TrueTypeMarkerSymbol();
        trueType.setCharacter(77);
        trueType.setFontSize(28);
        trueType.setFontColor("0,0,255");
        BufferedImage image = swatch(trueType);
        // Counts blue pixels over all 1024 pixels of the swatch; a count between 40 and 700 means
        // a glyph was drawn without filling the swatch.
        int blue = 0;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                if (color(image, x, y).equals("blue")) blue++;
            }
        }
        assertTrue(blue > 40 && blue < 700, "an M, not an empty or a full swatch: " + blue);
    }

    @Test
    void rasterSymbolsDrawTheImageAtTheirUrl() throws Exception {
        RasterMarkerSymbol marker = new RasterMarkerSymbol();
        // A raster marker with no URL gives null rather than an image.
        assertNull(TOCGenerator.getSymbolPatch(marker, 32, 32, null));
        marker.setURL(imageUrl);
        // An 8 by 8 marker centred in the swatch spans x 12 to 19, so the tile's red half shows at
        // 13 and its blue half at 18, while x 4 outside it is white.
        marker.setSizeX(8);
        marker.setSizeY(8);
        BufferedImage image = swatch(marker);
        assertEquals("red", color(image, 13, 16));
        assertEquals("blue", color(image, 18, 16));
        assertEquals("white", color(image, 4, 16));

        RasterFillSymbol fill = new RasterFillSymbol();
        fill.setURL(imageUrl);
        // The fill repeats the 4-pixel tile across the swatch: x 1 is red, 3 blue, and 29 (29 mod
        // 4 = 1) red again.
        BufferedImage tiled = swatch(fill);
        assertEquals("red", color(tiled, 1, 16));
        assertEquals("blue", color(tiled, 3, 16));
        assertEquals("red", color(tiled, 29, 16));
    }

    @Test
    void onlySymbolsWithAPainterGetASwatch() throws Exception {
        assertNull(TOCGenerator.getSymbolPatch(null, 32, 32, null));
        // TextSymbol has no painter, so it gives null just like a null symbol.
        assertNull(TOCGenerator.getSymbolPatch(new TextSymbol(), 32, 32, null));
        // the ramp color is the background of every swatch
        assertEquals("green", color(swatch(new SimpleLineSymbol(), "0,255,0"), 0, 0));
    }

    @Test
    void painterKeepsTransparencyAndDrawsAClearShadow() {
        // This is the display package's painter of the same simple name, fully qualified so it
        // does not clash with the imported renderer symbol.
        com.esri.aims.mtier.model.map.layer.toc.display.SimpleMarkerSymbol painter =
            new com.esri.aims.mtier.model.map.layer.toc.display.SimpleMarkerSymbol();
        painter.setTransparency(0.5);
        assertEquals(0.5, painter.getTransparency());
        // One pure white pixel and one pure red pixel cover both cases of the shadow filter.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFFFFFFF);
        image.setRGB(1, 0, 0xFFFF0000);
        BufferedImage shadow = painter.filterShadowImage(image);
        // white becomes clear, anything else a translucent gray
        assertEquals(0, shadow.getRGB(0, 0) >>> 24);
        assertEquals(0x60323232, shadow.getRGB(1, 0));
    }

    @Test
    void exportWritesPngToFileAndStream() throws Exception {
        BufferedImage image = new com.esri.aims.mtier.model.map.layer.toc.display.SimplePolygonSymbol().createSwatch();
        File file = dir.resolve("swatch.png").toFile();
        ExportImage.export(image, file.getPath(), ExportImage.PNG);
        // createSwatch gives a 10-pixel image, read back as width from the file and as height from
        // the stream's output.
        assertEquals(10, ImageIO.read(file).getWidth());
        File streamed = dir.resolve("streamed.png").toFile();
        // The stream variant takes the stream first and the image second, the reverse of the file
        // variant's order.
        ExportImage.export(new FileOutputStream(streamed), image);
        assertEquals(10, ImageIO.read(streamed).getHeight());
    }
}
