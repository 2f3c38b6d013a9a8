package com.jf.window.util;

import org.eclipse.swt.graphics.Region;

public class WindowUtil {

	private static final int ARC_POINTS = 10;

	/**
	 * A polygon region shaped as a rectangle whose corners are quarter circles of the given
	 * radius, each traced through ten points, anticlockwise from the top right.
	 */
	public static Region createRoundedRectangle(int x, int y, int width, int height, int radius) {
		int[][] centres = { { x + width - radius, y + radius }, { x + radius, y + radius },
				{ x + radius, y + height - radius }, { x + width - radius, y + height - radius } };
		int[] points = new int[centres.length * ARC_POINTS * 2];
		int n = 0;
		for (int corner = 0; corner < centres.length; corner++) {
			for (int i = 0; i < ARC_POINTS; i++) {
				double angle = Math.PI / 2 * (corner + i / (double) (ARC_POINTS - 1));
				points[n++] = (int) Math.round(centres[corner][0] + radius * Math.cos(angle));
				points[n++] = (int) Math.round(centres[corner][1] - radius * Math.sin(angle));
			}
		}
		Region region = new Region();
		region.add(points);
		return region;
	}
}
