package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.BasicStroke;

/**
 * A line style from the legend codes. Dash types: 0 solid, 1 dash, 2 dot, 3 dash_dot,
 * 4 dash_dot_dot; the dashes grow with the width. Caps: 0 butt, 1 round, 2 square. Joins:
 * 0 miter, 1 round, 2 bevel. These cap and join codes are those of BasicStroke.
 */
public class LineStroke extends BasicStroke {

	/**
	 * A solid line with butt caps and round joins.
	 * @param width The line width in pixels.
	 */
	public LineStroke(float width){
		this(0, width, CAP_BUTT, JOIN_ROUND);
	}

	public LineStroke(int dashType, float width, int cap, int join){
		super(width, cap, join, 10.0f, dashes(dashType, width), 0.0f);
	}

	/**
	 * @return the dash pattern for a dash type, or null for a solid line
	 */
	private static float[] dashes(int dashType, float width){
		float u = Math.max(width, 1.0f);
		switch(dashType){
			case 1:
				return new float[]{4 * u, 2 * u};
			case 2:
				return new float[]{u, u};
			case 3:
				return new float[]{4 * u, 2 * u, u, 2 * u};
			case 4:
				return new float[]{4 * u, 2 * u, u, 2 * u, u, 2 * u};
		}
		return null;
	}
}
