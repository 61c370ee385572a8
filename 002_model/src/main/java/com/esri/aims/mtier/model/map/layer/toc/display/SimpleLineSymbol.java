/*
 * Draws a line legend swatch on the blank image from BaseSymbol, using whatever stroke was last
 * set, a solid 1-pixel LineStroke by default.
 */
package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Paints a line across the middle of the swatch, in the line color and stroke.
 */
public class SimpleLineSymbol extends BaseSymbol {
	private Color lineColor = Color.black;
	private Stroke stroke = new LineStroke(1.0f);

	public void setLineColor(Color lineColor){
		this.lineColor = lineColor;
	}

	public void setStroke(LineStroke stroke){
		this.stroke = stroke;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		Graphics2D g2 = img.createGraphics();
		if(getAntialiasing()){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		double middle = swatchWidth / 2.0;
		// The line is capped at the swatch width and pulled in 1 pixel at each end: symbol width
		// 10 on a 20-pixel swatch runs from x 6 to 14.
		double half = Math.min(symbolWidth, swatchWidth) / 2.0;
		g2.setColor(lineColor);
		g2.setStroke(stroke);
		g2.draw(new Line2D.Double(middle - half + 1, middle, middle + half - 1, middle));
		g2.dispose();
		return img;
	}
}
