package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Paints a square patch: filled with the paint (none until set), at the fill transparency, with
 * a pattern stretched toward the fill interval, and outlined in the line color and stroke.
 */
public class SimplePolygonSymbol extends BaseSymbol {
	private Color lineColor = Color.black;
	private LineStroke stroke = new LineStroke(1.0f);
	private long fillInterval = 0;
	private double fillTransparency = 1.0;
	private Paint paint = null;

	public void setLineColor(Color lineColor){
		this.lineColor = lineColor;
	}

	public void setStroke(LineStroke stroke){
		this.stroke = stroke;
	}

	public void setFillInterval(long fillInterval){
		this.fillInterval = fillInterval;
	}

	/**
	 * @param fillTransparency 1.0 for an opaque fill, 0.0 for none
	 */
	public void setFillTransparency(double fillTransparency){
		this.fillTransparency = fillTransparency;
	}

	public void setPaint(Paint paint){
		this.paint = paint;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		Graphics2D g2 = img.createGraphics();
		if(getAntialiasing()){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		// The patch keeps half the line width, and a pixel more, clear of the swatch edge.
		double inset = Math.ceil(stroke.getLineWidth() / 2) + 1;
		double size = Math.min(symbolWidth, swatchWidth) - 2 * inset;
		double offset = (swatchWidth - size) / 2.0;
		Rectangle2D.Double patch = new Rectangle2D.Double(offset, offset, size, size);
		if(paint != null && fillTransparency > 0){
			Paint fill = paint;
			// A pattern is stretched by whole steps only, so its lines stay solid: an interval of
			// 16 doubles an 8-pixel tile, one of 6 keeps it.
			if(paint instanceof TexturePaint && fillInterval >= 2 * FillStyle.TILE){
				int side = (int)(fillInterval / FillStyle.TILE) * FillStyle.TILE;
				fill = new TexturePaint(((TexturePaint)paint).getImage(), new Rectangle(0, 0, side, side));
			}
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)Math.min(fillTransparency, 1.0)));
			g2.setPaint(fill);
			g2.fill(patch);
			g2.setComposite(AlphaComposite.SrcOver);
		}
		g2.setColor(lineColor);
		g2.setStroke(stroke);
		g2.draw(patch);
		g2.dispose();
		return img;
	}
}
