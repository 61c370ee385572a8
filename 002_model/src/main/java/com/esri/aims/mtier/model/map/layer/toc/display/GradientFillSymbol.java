package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Paints a square patch shading from the start color to the finish color. Types: 2 horizontal
 * (left to right), 3 vertical (top to bottom), 4 fdiagonal (bottom left to top right); 5
 * bdiagonal and any other code shade from top left to bottom right.
 */
public class GradientFillSymbol extends BaseSymbol {
	private Color startColor = Color.white;
	private Color finishColor = Color.black;
	private boolean overlap = true;
	private int type = 0;

	public void setStartColor(Color startColor){
		this.startColor = startColor;
	}

	public void setFinishColor(Color finishColor){
		this.finishColor = finishColor;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setType(int type){
		this.type = type;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		Graphics2D g2 = img.createGraphics();
		int size = Math.min(symbolWidth, swatchWidth) - 2;
		int low = (swatchWidth - size) / 2;
		int high = low + size - 1;
		GradientPaint gradient;
		switch(type){
			case 2:
				gradient = new GradientPaint(low, low, startColor, high, low, finishColor);
				break;
			case 3:
				gradient = new GradientPaint(low, low, startColor, low, high, finishColor);
				break;
			case 4:
				gradient = new GradientPaint(low, high, startColor, high, low, finishColor);
				break;
			default:
				gradient = new GradientPaint(low, low, startColor, high, high, finishColor);
		}
		g2.setPaint(gradient);
		g2.fillRect(low, low, size, size);
		g2.dispose();
		return img;
	}
}
