package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Font;

/**
 * The font a TrueType marker is drawn in. A family name this machine lacks falls back to the
 * default family, as for any AWT font.
 */
public class FontStyle extends Font {

	/**
	 * @param fontName The font family, e.g. "arial".
	 * @param style An AWT style: Font.PLAIN, BOLD, ITALIC or BOLD | ITALIC.
	 * @param size The size in points (pixels on a swatch).
	 */
	public FontStyle(String fontName, int style, int size){
		super(fontName, style, size);
	}
}
