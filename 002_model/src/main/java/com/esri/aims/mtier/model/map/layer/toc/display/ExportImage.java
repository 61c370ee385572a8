package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Simple class for exporting images to formats.
 * Uses arbitrary names to identify the destination format:<br>
 * ExportImage.JPEG<br>
 * ExportImage.PNG<br>
 */
public class ExportImage {

	/**
	 * Identifies an export mode, equivalent to JPEG.
	 */
	public final static int JPEG = 0;

	/**
	 * Identifies an export mode, equivalent to PNG.
	 */
	public final static int PNG = 1;

	/**
	 * Writes a buffered image to a file as an encoded PNG image; the kind is not used.
	 *  A file that can't be created or opened is thrown as an UncheckedIOException.
	 * @param img The buffered image.
	 * @param filename The filename.
	 * @param kind An identifier for the format (unused).
	 */
	public static void export(BufferedImage img, String filename, int kind){
		try{
			// Whether the file already existed does not matter, because FileOutputStream creates
			// or truncates it either way.
			new File(filename).createNewFile();
			// The output is always PNG, whatever kind is. The delegate closes the stream.
			export(new FileOutputStream(filename), img);
		}catch(IOException ioe){
			throw new UncheckedIOException(ioe);
		}

	}


	/**
	 * Exports the input image to the input outputStream, as an encoded PNG image.
	 *
	 * @param os The output stream.
	 * @param img The image.
	 * @param kind String indicating export mode (unused).
	 */
	public static void export(OutputStream os, BufferedImage img, String kind) {
		// Behaves the same as export(os, img), and kind is not consulted. The caller's stream is
		// closed on every path, and the image is flushed only when encoding succeeded.
		String outputFormat = "png";
		try {
			ImageIO.write(img, outputFormat, os); //<---May throw
			os.close();
			img.flush();
		} catch (IOException ioe) {
			try {
				os.close(); //<---May throw
			} catch (IOException fileEx){

			}
		} finally {
			try {
				// A close after an earlier close is tolerated; any exception it throws is dropped.
				os.close(); //<---May throw
			} catch (IOException ex) {

			}
		}
	}

	/**
	 * Helper method for converting a kind into a file extension (not including the '.').
	 * @param kind Identifier for the image format.
	 * @return The string extension for the format, or "png" if kind is unknown.
	 */
	private static String extensionFor(int kind){
		// The result is passed to ImageIO as a format name, where "jpg" and "png" both name
		// built-in writers. Any other kind, for example 7, falls back to "png".
		switch(kind){
			case JPEG:
				return("jpg");
			case PNG:
				return("png");
		}
		return("png");
	}

	/**
	 * Exports the input image to the input outputStream, given a kind of (for example) ExportImage.PNG.
	 * The input buffered image is flushed.
	 * @param img The image.
	 * @param kind Identifies the image format.
	 * @return An output stream that contains the converted, encoded image.
	 */
	public static OutputStream export(BufferedImage img, int kind){
		String ext = extensionFor(kind);
		// ByteArrayOutputStream.close has no effect, so the returned stream still holds the bytes.
		// Callers cast it to read them with toByteArray.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// If no writer handles the format, ImageIO.write returns false and the stream stays
			// empty, as it does on an IOException; other exceptions and Errors are thrown.
			ImageIO.write(img, ext, os); //<---May throw
		} catch(IOException ioe){
			// The finally block still runs before this return, so the image is flushed on this
			// path too.
			return(os);
		} catch(Throwable t){
			throw t;
		} finally {
			try {
				os.close(); //<---May throw
			} catch (IOException ex) {

			}
			// Runs on every path, including failures. Flushing releases cached image resources,
			// but the image stays usable.
			img.flush();
		}
		return(os);
	}

	/**
	 * Exports the input image to the input outputStream, as an encoded PNG image.
	 * @param os The output stream.
	 * @param img The image.
	 */
	public static void export(OutputStream os, BufferedImage img) {
		String outputFormat = "png";
		try {
			// Same contract as the three-argument overload: the stream is always closed, and the
			// image is flushed only on success.
			ImageIO.write(img, outputFormat, os); //<---May throw
			os.close();
			img.flush();
		} catch (IOException ioe) {
			try {
				os.close(); //<---May throw
			} catch (IOException fileEx){

			}
		} finally {
			try {
				os.close(); //<---May throw
			} catch (IOException ex) {

			}
		}
	}
	/**
	 * Exports a buffered image as an encoded PNG image into a new byte stream.
	 * The input buffered image is flushed.
	 * @param img The input image.
	 * @return The output stream containing the encoded buffered image.
	 */
	public static OutputStream export(BufferedImage img){
		String outputFormat = "png";
		// On an IOException the returned stream is empty or holds a partial encoding; other
		// exceptions and Errors are thrown.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, outputFormat, os); //<---May throw
		} catch(IOException ioe){
			//Ignored; the stream is returned as it is.
		} catch(Throwable t){
			throw t;
		} finally {
			try {
				os.close(); //<---May throw
			} catch (IOException ex) {

			}
			img.flush();
		}
		return(os);
	}

	static private void exportSamples(String[] args){
		ExportImage ei = new ExportImage();
			// All samples draw with one symbol instance, so settings carry over. For example, the
			// cross is drawn at width 20, which was set before the star.
			SimpleMarkerSymbol sm = new SimpleMarkerSymbol();
			sm.setSwatchWidth(50);
			sm.setSymbolWidth(50);
			sm.setType(0);
			sm.setSymbolcolor(Color.red);
			ei.export(sm.createSwatch(), "d:/projects/WebServiceToc/SimpleMarkerSymbol.png", ExportImage.PNG);
			sm.setType(1);
			ei.export(sm.createSwatch(), "d:/projects/WebServiceToc/SimpleSquareSymbol.png", ExportImage.PNG);
			sm.setType(2);
			ei.export(sm.createSwatch(), "d:/projects/WebServiceToc/SimpleTriangularSymbol.png", ExportImage.PNG);
			sm.setType(4);
			sm.setSwatchWidth(20);
			sm.setSymbolWidth(20);
			ei.export(sm.createSwatch(), "d:/projects/WebServiceToc/SimpleStarSymbol.png", ExportImage.PNG);
			sm.setType(3);
			ei.export(sm.createSwatch(), "d:/projects/WebServiceToc/SimpleCrossSymbol.png", ExportImage.PNG);

			//===============Export a simple line symbol to a file:
			SimpleLineSymbol ls = new SimpleLineSymbol();

			ls.setLineColor(Color.red);
			ls.setStroke(new LineStroke(3.0f));
			ls.setSwatchWidth(50);
			ls.setSymbolWidth(50);
			ls.setAntialiasing(true);
			ei.export(ls.createSwatch(), "d:/projects/WebServiceToc/SimpleLineSymbol.png", ExportImage.PNG);
			//=============== Export a gradient fill symbol to a file:
			GradientFillSymbol gf = new GradientFillSymbol();
			gf.setStartColor(new Color(0, 255, 0));
			gf.setFinishColor(new Color(0, 0, 255));
			gf.setSwatchWidth(50);
			gf.setSymbolWidth(50);
			gf.setOverlap(true);
			gf.setType(3);
			ei.export(gf.createSwatch(), "d:/projects/WebServiceToc/SimpleGradientSymbol.png", ExportImage.PNG);
			//===============Export a hash line symbol to a file:
			HashLineSymbol ss = new HashLineSymbol();
			ss.setSymbolColor(Color.red);
			ss.setAntialiasing(true);
			ss.setLineThickness(1);
			ss.setTickThickness(2);
			ss.setSwatchWidth(60);
			ss.setSymbolWidth(60);
			ei.export(ss.createSwatch(), "d:/projects/WebServiceToc/HashLineSymbol.png", ExportImage.PNG);
			//===============Export a simple polygon symbol to a file:
			SimplePolygonSymbol sp = new SimplePolygonSymbol();

			sp.setLineColor(Color.red);
			sp.setSwatchWidth(20);
			sp.setSymbolWidth(10);
			sp.setLineColor(new Color(0, 0, 0));
			sp.setStroke(new LineStroke(0, 2.0f, 1, 1));
			ei.export(sp.createSwatch(), "d:/projects/WebServiceToc/SimplePolygonSymbol.png", ExportImage.PNG);
			TrueTypeMarkerSymbol tf = new TrueTypeMarkerSymbol();
			tf.setSymbolWidth(50);
			tf.setSwatchWidth(50);
			FontStyle fs = new FontStyle("ALPHA BRAVO", TrueTypeMarkerSymbol.stringToIntStyle("regular"), 50							);
			tf.setFont(fs);
			tf.setFontcolor(new Color(0, 0, 0));
			tf.setCharacter("105");
			tf.setOverlap(true);
			ei.export(tf.createSwatch(), "d:/projects/WebServiceToc/TruetypeMarkerSymbol.png", ExportImage.PNG);

		}
}
