package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Paints a marker, symbol width wide, in the middle of the swatch. Types: 0 circle, 1 square,
 * 2 triangle, 3 cross, 4 star. A shadow is drawn first, 2 pixels down and right; an outline last.
 */
public class SimpleMarkerSymbol extends BaseSymbol {
	private Color symbolcolor = Color.black;
	private Color outline = null;
	private Color shadow = null;
	private int type = 0;

	public void setSymbolcolor(Color symbolcolor){
		this.symbolcolor = symbolcolor;
	}

	public void setOutline(Color outline){
		this.outline = outline;
	}

	public void setShadow(Color shadow){
		this.shadow = shadow;
	}

	public void setType(int type){
		this.type = type;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		Graphics2D g2 = img.createGraphics();
		if(getAntialiasing()){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		// A marker wider than the swatch, or without a width, is drawn at the swatch width.
		double size = (symbolWidth > 0 && symbolWidth <= swatchWidth) ? symbolWidth : swatchWidth;
		double offset = (swatchWidth - size) / 2.0;
		Shape marker = AffineTransform.getTranslateInstance(offset, offset).createTransformedShape(shape(size));
		if(shadow != null){
			g2.setColor(shadow);
			g2.fill(AffineTransform.getTranslateInstance(2, 2).createTransformedShape(marker));
		}
		g2.setColor(symbolcolor);
		g2.fill(marker);
		if(outline != null){
			g2.setColor(outline);
			g2.draw(marker);
		}
		g2.dispose();
		return img;
	}

	/**
	 * @return the marker of this type in a size by size box at the origin
	 */
	private Shape shape(double size){
		switch(type){
			case 1:
				return new Rectangle2D.Double(0, 0, size, size);
			case 2:
				Path2D.Double triangle = new Path2D.Double();
				triangle.moveTo(size / 2, 0);
				triangle.lineTo(size, size);
				triangle.lineTo(0, size);
				triangle.closePath();
				return triangle;
			case 3:
				double bar = Math.max(1.0, size / 4);
				Path2D.Double cross = new Path2D.Double(Path2D.WIND_NON_ZERO);
				cross.append(new Rectangle2D.Double((size - bar) / 2, 0, bar, size), false);
				cross.append(new Rectangle2D.Double(0, (size - bar) / 2, size, bar), false);
				return cross;
			case 4:
				Path2D.Double star = new Path2D.Double();
				for(int i = 0; i < 10; i++){
					double r = (i % 2 == 0) ? size / 2 : size / 5;
					double a = -Math.PI / 2 + i * Math.PI / 5;
					double x = size / 2 + r * Math.cos(a);
					double y = size / 2 + r * Math.sin(a);
					if(i == 0){
						star.moveTo(x, y);
					}
					else{
						star.lineTo(x, y);
					}
				}
				star.closePath();
				return star;
		}
		return new Ellipse2D.Double(0, 0, size, size);
	}
}
