/*
 * Computes a normalized density over the plane as a sum of exponential peaks, one per atom. The
 * constructor places a fixed pattern of nine atoms and then derives normalizingConstant from them.
 * getP scales the raw sum by that constant, so the atoms must be in place before the constant is
 * computed.
 */
package edu.byu.solidstate.demo2;

import java.util.ArrayList;

/**
 * Models the probability density function for a two-dimensional
 * media defined by a set of point atoms.
 */
public class DiffractionBox {
	protected ArrayList<Atom> atoms = new ArrayList<Atom>();
	/**
	 * Reciprocal of the largest raw density found at any atom centre; set once in the constructor.
	 */
	protected double normalizingConstant;
	
	/**
	 * Construct atom probability density.
	 */
	public DiffractionBox() {
		// Put in a few atoms to make a test pattern
		atoms.add(new Atom(0., 0., 10.0, 1.0));
		// This atom and its weight-1 neighbours occupy the four corners of the unit square.
		atoms.add(new Atom(1., 0., 10.0, 1.0));
		atoms.add(new Atom(0., 1., 10.0, 1.0));
		atoms.add(new Atom(1., 1., 10.0, 1.0));
		
		// Half-weight atoms at the centre of the unit square and at the centres of its four
		// neighbouring squares.
		atoms.add(new Atom(.5, .5, 10.0, 0.5));
		atoms.add(new Atom(-.5, .5, 10.0, 0.5));
		atoms.add(new Atom(.5, 1.5, 10.0, 0.5));
		atoms.add(new Atom(1.5, .5, 10.0, 0.5));
		atoms.add(new Atom(.5, -.5, 10.0, 0.5));
		
		// Calculate a scale value so that P(x,y) isn't greater than 1.0 for any (x,y)
		normalizingConstant = getNormalizingConstant();
	}

	/** Density is evaluated at (x,y) */
	public double getP(double x, double y) {
		return getUnnormalizedP(x, y) * normalizingConstant;
	}
	
	/** Density is evaluated at (x,y) */
	protected double getUnnormalizedP(double x, double y) {
		double sum = 0.0;
		
		// For each atom, find the contribution of the current point from that atom
		for (Atom atom : atoms) {
    		double deltaX = x - atom.x;
    		double deltaY = y - atom.y;
    		double distance = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
    		// Each atom adds c·e^(-b·r) at distance r. With b = 10, a weight-1 atom contributes 1
    		// at its centre and about 4.5e-5 one unit away.
    		sum += atom.c * Math.exp(-atom.b*distance);
		}
		
		return sum;
	}
	
	/** Calculate the scale factor so that P(x,y) doesn't exceed 1.0 for any (x,y).
	 * Find the maximum density value at the point of any atomic center. */
	protected double getNormalizingConstant() {
		double maxValue = 0.0;
		
		// For each atom, find the contribution at the atomic center
		for (Atom atom : atoms) {
			// Example: at (0, 0) the atom itself gives 1, and small tails from its neighbours
			// bring the sum to about 1.0014.
			double value = getUnnormalizedP(atom.x, atom.y);
			if (value > maxValue) maxValue = value;
		}
		
		// With an empty atom list, maxValue stays 0 and this returns positive infinity.
		return 1.0/maxValue;
	}
	
	/**
	 * Individual atoms in the wave source.  This is just raw data
	 * and is manipulated only by the methods of this class.
	 */
	class Atom {
		/**
		 * Plain fields read directly by DiffractionBox. As an inner, non-static class, each Atom
		 * is tied to its enclosing DiffractionBox.
		 */
		double x;
		double y;
		double b;
		double c;
	
		/**
		 * Construct an atom in the diffraction box (wave source).
		 * @param x0 Atom center position (x)
		 * @param y0  Atom center position (y)
		 * @param b0 Exponential coefficient in density formula (>= 0)
		 * @param c0 Scale coefficient in density formula (>= 0)
		 */
		public Atom(double x0, double y0, double b0, double c0) {
			x = x0;
			y = y0;
			b = b0;
			c = c0;
		}
	}
}
