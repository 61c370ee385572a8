package com.esri.aims.mtier.model.util;

import com.esri.aims.mtier.model.acetate.Point;
import com.esri.aims.mtier.model.acetate.Points;
import com.esri.wms.DoubleConversion;

import java.util.StringTokenizer;

/**
 * Turns the text of a COORDS element into points. Tuples are split at the tuple separator and
 * each tuple at the first coordinate separator; whitespace around a tuple or a coordinate is
 * ignored, so "1 2;3 4" and "\n 1 2;\n3 4 \n" give the same two points.
 */
public class CoordsToPoints {

	public CoordsToPoints(){
	}

	/**
	 * @param coords the COORDS text
	 * @param tupleSep separator between points (ts), ";" by default
	 * @param coordSep separator between x and y (cs), " " by default
	 * @return the points, none for empty text
	 */
	public Points convertCoords(String coords, String tupleSep, String coordSep){
		Points points = new Points();
		StringTokenizer tuples = new StringTokenizer(coords, tupleSep);
		while(tuples.hasMoreTokens()){
			String tuple = tuples.nextToken().trim();
			int split = tuple.indexOf(coordSep);
			if(tuple.length() == 0 || split < 0){
				continue;
			}
			Point point = new Point();
			point.setX(DoubleConversion.stringToDouble(tuple.substring(0, split).trim()));
			point.setY(DoubleConversion.stringToDouble(tuple.substring(split + coordSep.length()).trim()));
			points.addPointObject(point);
		}
		return points;
	}
}
