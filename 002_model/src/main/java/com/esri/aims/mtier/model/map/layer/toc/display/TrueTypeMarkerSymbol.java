package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Paints one character of a font, given by its decimal code, centered on the swatch and turned
 * by the angle (degrees, counterclockwise). A glow is drawn around it first, then its shadow 2
 * pixels down and right, then the character and its outline.
 */
public class TrueTypeMarkerSymbol extends BaseSymbol {
	private String character = "0";
	private double angle = 0.0;
	private String angleField = null;
	private Font font = null;
	private Color fontcolor = Color.black;
	private Color glowingcolor = null;
	private Color outlinecolor = null;
	private boolean overlap = true;
	private Color shadowcolor = null;
	private boolean usecentroid = true;

	/**
	 * @param style regular, bold, italic or bolditalic; anything else is regular
	 * @return the AWT font style
	 */
	public static int stringToIntStyle(String style){
		if("bold".equalsIgnoreCase(style)){
			return Font.BOLD;
		}
		if("italic".equalsIgnoreCase(style)){
			return Font.ITALIC;
		}
		if("bolditalic".equalsIgnoreCase(style)){
			return Font.BOLD | Font.ITALIC;
		}
		return Font.PLAIN;
	}

	/**
	 * @param character the character's decimal code, e.g. "105"
	 */
	public void setCharacter(String character){
		this.character = character;
	}

	public void setAngle(double angle){
		this.angle = angle;
	}

	public void setAngleField(String angleField){
		this.angleField = angleField;
	}

	public void setFont(FontStyle font){
		this.font = font;
	}

	public void setFontcolor(Color fontcolor){
		this.fontcolor = fontcolor;
	}

	public void setGlowingcolor(Color glowingcolor){
		this.glowingcolor = glowingcolor;
	}

	public void setOutlinecolor(Color outlinecolor){
		this.outlinecolor = outlinecolor;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setShadowcolor(Color shadowcolor){
		this.shadowcolor = shadowcolor;
	}

	public void setUsecentroid(boolean usecentroid){
		this.usecentroid = usecentroid;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		Graphics2D g2 = img.createGraphics();
		if(getAntialiasing()){
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		Font drawFont = (font != null) ? font : new Font(Font.DIALOG, Font.PLAIN, swatchWidth);
		String text = String.valueOf((char)Integer.parseInt(character.trim()));
		Shape glyph = drawFont.createGlyphVector(g2.getFontRenderContext(), text).getOutline();
		Rectangle2D bounds = glyph.getBounds2D();
		AffineTransform place = new AffineTransform();
		place.translate(swatchWidth / 2.0, swatchWidth / 2.0);
		place.rotate(-Math.toRadians(angle));
		place.translate(-bounds.getCenterX(), -bounds.getCenterY());
		glyph = place.createTransformedShape(glyph);
		if(glowingcolor != null){
			g2.setColor(glowingcolor);
			g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2.draw(glyph);
		}
		if(shadowcolor != null){
			g2.setColor(shadowcolor);
			g2.fill(AffineTransform.getTranslateInstance(2, 2).createTransformedShape(glyph));
		}
		g2.setColor(fontcolor);
		g2.fill(glyph);
		if(outlinecolor != null){
			g2.setColor(outlinecolor);
			g2.setStroke(new BasicStroke(1.0f));
			g2.draw(glyph);
		}
		g2.dispose();
		return img;
	}
}
