/*
 * Draws a hash-line legend swatch. createSwatch takes the blank image from BaseSymbol and sets one
 * color. It then calls drawLine and drawTicks in an order chosen by the type, and each of them
 * replaces the stroke before it draws.
 */
package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Paints a line across the middle of the swatch with ticks across it every interval pixels,
 * width pixels long. Type 1 (background) draws the ticks under the line, 0 over it.
 */
public class HashLineSymbol extends BaseSymbol {
	private Color symbolColor = Color.black;
	private long interval = 8;
	private int lineThickness = 1;
	private int tickThickness = 1;
	private boolean overlap = true;
	private int type = 0;
	private long width = 6;

	public void setSymbolColor(Color symbolColor){
		this.symbolColor = symbolColor;
	}

	public void setInterval(long interval){
		this.interval = interval;
	}

	public void setLineThickness(int lineThickness){
		this.lineThickness = lineThickness;
	}

	public void setTickThickness(int tickThickness){
		this.tickThickness = tickThickness;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setType(int type){
		this.type = type;
	}

	public void setWidth(long width){
		this.width = width;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		Graphics2D g2 = img.createGraphics();
		if(getAntialiasing()){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		g2.setColor(symbolColor);
		// Only type 1 draws the ticks first, so the line covers them; every other value draws them
		// over the line.
		if(type == 1){
			drawTicks(g2);
			drawLine(g2);
		}
		else{
			drawLine(g2);
			drawTicks(g2);
		}
		g2.dispose();
		return img;
	}

	private void drawLine(Graphics2D g2){
		double middle = swatchWidth / 2.0;
		// A thickness of zero or less is drawn 1 pixel wide.
		g2.setStroke(new BasicStroke(Math.max(lineThickness, 1)));
		g2.draw(new Line2D.Double(1, middle, swatchWidth - 1, middle));
	}

	private void drawTicks(Graphics2D g2){
		double middle = swatchWidth / 2.0;
		// An interval under 2 is raised to 2 so the loop always advances. Ticks start half a step
		// in: on a 20-pixel swatch with interval 8 they fall at x 4 and 12.
		double step = Math.max(interval, 2);
		double half = Math.min(width, swatchWidth) / 2.0;
		g2.setStroke(new BasicStroke(Math.max(tickThickness, 1)));
		for(double x = step / 2; x < swatchWidth; x += step){
			g2.draw(new Line2D.Double(x, middle - half, x, middle + half));
		}
	}
}
