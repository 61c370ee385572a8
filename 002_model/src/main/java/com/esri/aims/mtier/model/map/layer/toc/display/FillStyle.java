package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Turns a polygon fill code and color into the paint the polygon swatch is filled with. Codes:
 * 0 solid, 1 none (fill transparency 0), 2 horizontal, 3 vertical, 4 fdiagonal, 5 bdiagonal,
 * 6 cross, 7 diagcross (hatch lines in the color on a clear ground), 8 lightgray, 9 gray,
 * 10 darkgray (every fourth, second or three of four pixels in the color).
 */
public class FillStyle {
	/**
	 * Side of the pattern tile, in pixels; a painter may stretch it to its fill interval.
	 */
	public static final int TILE = 8;

	public static Paint getPaint(int fillType, Color color){
		if(fillType == 0){
			return color;
		}
		if(fillType == 1){
			return new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
		}
		BufferedImage tile = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
		int rgb = color.getRGB();
		for(int y = 0; y < TILE; y++){
			for(int x = 0; x < TILE; x++){
				if(isSet(fillType, x, y)){
					tile.setRGB(x, y, rgb);
				}
			}
		}
		return new TexturePaint(tile, new Rectangle(0, 0, TILE, TILE));
	}

	/**
	 * Whether pixel x, y of the tile is in the color for a pattern code.
	 */
	private static boolean isSet(int fillType, int x, int y){
		switch(fillType){
			case 2:
				return y == 0;
			case 3:
				return x == 0;
			case 4:
				return (x + y) % TILE == TILE - 1;
			case 5:
				return x == y;
			case 6:
				return x == 0 || y == 0;
			case 7:
				return x == y || (x + y) % TILE == TILE - 1;
			case 8:
				return x % 2 == 0 && y % 2 == 0;
			case 9:
				return (x + y) % 2 == 0;
			case 10:
				return x % 2 == 0 || y % 2 == 0;
		}
		return true;
	}
}
