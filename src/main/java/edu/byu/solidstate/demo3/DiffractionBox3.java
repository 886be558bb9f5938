package edu.byu.solidstate.demo3;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Keeps track of atoms and computes p for any given point.
 */
public class DiffractionBox3 {
    protected ArrayList<Atom> originalAtoms;
    protected ArrayList<Atom> atoms;
    protected boolean ready = false;
    protected double normalizingConstant;
    
    public DiffractionBox3() {
        originalAtoms = new ArrayList<Atom>();
        atoms = new ArrayList<Atom>();
    }
    
    public void addAtom(double x, double y, double exp, double scale) {
        // Out-of-cell atoms are reported and dropped, not clamped; a rejected atom never reaches
        // originalAtoms.
        if (x < 0.0 || y < 0.0  ||  x >= 1.0 || y >= 1.0) {
            JOptionPane.showMessageDialog(null, "Applet parameter: atoms must be placed within the unit cell, 0.0 <= {x,y} < 1.0; point (" + x + "," + y + ")");
        } else {
            originalAtoms.add(new Atom(x, y, exp, scale));
        }
    }
    
    /**
     * Find atom images within a circle of a given radius about the center of the unit cell
     * and include them in the pattern.
     */
    public void initialize(double radius) {
        // Each call rebuilds the image list from originalAtoms, so repeated calls do not
        // accumulate images.
        atoms = new ArrayList<Atom>();
        
        double x0 = 0.5, y0 = 0.5; // center of box
        
        double leftExtent = Math.floor(x0 - radius);
        // The extent never starts right of cell 0, so the master cell's own atoms are always
        // scanned.
        if (leftExtent > 0.0)
            leftExtent = 0.0;
        double rightExtent = Math.ceil(x0 + radius);
        double topExtent = Math.ceil(y0 + radius);
        double bottomExtent = Math.floor(y0 - radius);
        
        double rSquared = radius * radius;
        
        // Offsets run over whole cells; with radius 1 the grid spans -1 to 1 in each axis, which
        // covers every image within distance 1 of the center.
        for (double gridY = bottomExtent; gridY < topExtent; gridY++)
            for (double gridX = leftExtent; gridX < rightExtent; gridX++)
                for (Atom atom : originalAtoms) {
                    double xx = atom.x + gridX;
                    double yy = atom.y + gridY;
                    double dx = xx - x0;
                    double dy = yy - y0;
                    // Images on the circle's edge are kept; an atom at (0,0) gives images at all
                    // four corners, each about 0.707 from the center.
                    if (dx*dx + dy*dy <= rSquared) {
                        atoms.add(new Atom(xx, yy, atom.b, atom.c));
                        System.out.println("Adding atom: (" + xx + "," + yy + ")");
                    }
                }
        
        // Computed after the image list is final, because the constant depends on every image.
        normalizingConstant = getNormalizingConstant();
        
        ready = true;
    }
    
    /**
     * Return the value of p at this point, scaled so that the largest value at an atom is 1.
     */
    public double getP(double x, double y) {
        // Calling this before initialize leaves normalizingConstant at 0, so every value is 0.
        return getUnnormalizedP(x, y) * normalizingConstant;
    }
    
   /**
    * Return the sum of the exponential contributions of all atoms evaluated at this point.
    */
    protected double getUnnormalizedP(double x, double y) {
        double sum = 0.0;        
        for (Atom atom : atoms) {
            double deltaX = x - atom.x;
            double deltaY = y - atom.y;
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // Each atom contributes c * exp(-b * r); with b = 10 and c = 1, a point 0.1 away gets
            // about 0.368.
            sum += atom.c * Math.exp(- atom.b * distance);
        }        
        return sum;
    }

    /**
     * Returns the reciprocal of the largest sum found at any atom position, so that peak becomes
     * 1. With no atoms the maximum stays 0 and the result is infinity.
     */
    protected double getNormalizingConstant() {
        double maxValue = 0.0;
        for (Atom atom : atoms) {
            double value = getUnnormalizedP(atom.x, atom.y);
            if (value > maxValue)
                maxValue = value;
        }
        return 1.0 / maxValue;
    }
    
    class Atom {
        double x, y, b, c;
        
        /**
         * @param x  x-position
         * @param y  y-position
         * @param exponentialCoefficient  exponential coefficient used when computing probability
         * @param scale   scale used when computing probability
         */
        public Atom(double x, double y, double exponentialCoefficient, double scale) {
            this.x = x;
            this.y = y;
            this.b = exponentialCoefficient;
            this.c = scale;
        }
    }
}
