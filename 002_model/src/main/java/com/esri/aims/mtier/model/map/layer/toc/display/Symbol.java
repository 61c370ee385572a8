package com.esri.aims.mtier.model.map.layer.toc.display;

/**
 * A legend swatch painter.
 */
public interface Symbol {
}
