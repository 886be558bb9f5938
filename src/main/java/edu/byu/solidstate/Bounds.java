/*
 * Holds an axis-aligned rectangle, with the minimum and maximum of each axis stored in two-element
 * arrays indexed x = 0, y = 1.
 */
package edu.byu.solidstate;

public class Bounds {
	double[] min = new double[2];
	double[] max = new double[2];
	
	public Bounds(double minX, double minY, double maxX, double maxY) {
		min[0] = minX;
		min[1] = minY;
		max[0] = maxX;
		max[1] = maxY;
	}
	
	public double getMinX() { return min[0]; }
	public double getMinY() { return min[1]; }
	public double getMaxX() { return max[0]; }
	public double getMaxY() { return max[1]; }
}
