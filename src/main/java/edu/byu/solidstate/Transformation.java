/*
 * Builds and combines 3x3 homogeneous matrices for 2-D points stored as {x, y, 1}. Static
 * factories create identity, scaling, translation, rotation and screen-flip matrices on fresh
 * objects. compose multiplies two matrices, and after, before and then only choose the operand
 * order, so a.then(b) yields the product b·a. transform and transformInPlace apply a matrix to a
 * point, and getInverse builds the inverse from cofactors. scale reports the uniform scale factor,
 * which is cached in scale and recomputed only while dirty is true; every operation returns
 * a new object rather than changing its operands.
 */
package edu.byu.solidstate;

import java.awt.Dimension;

/** 
 * A class representing 2-D transformations.  
 * 
 * The 3x3 matrix of the transformation is hidden and 
 * access is to the matrix elements is not given.
 * 
 * TODO: Combine "compose" functions into a single "compose" that takes any number
 * of matrix parameters.  Write efficient multiple-matrix versions directly (not by
 * making calls to binary compose).
 * 
 * TODO: Build in efficient 3x3 matrix optimized code for compose and transform
 * and inverse primitive operations.  Use the error estimators to compute transformed
 * error estimates and pass those up to other modules.
 * 
 * "private" and "protected" data members:
 * 
 * Because the 3x3 matrix elements are hidden and thus not part of the interface,
 * other classes in the same package are allowed to access them directly.  But be
 * careful when modifying the matrix.  "dirty" needs to be set when the matrix is mod-
 * ified because the "dirty" bit is used by recalculateParameters to decide whether
 * to go through the effort of calculating parameters.  Every time we modify the 
 * matrix we should set dirty to true, even if our modification is transient.
 */
public class Transformation {
    /**
     * Indexed [row][column]. A point is a column vector, so row i of the result is matrix[i]
     * dotted with {x, y, 1}. Every factory builds an affine matrix whose last row is 0, 0, 1.
     */
    protected double[][] matrix; // The 3x3 transformation matrix
    /**
     * Starts true on every new object, and only recalculateParameters clears it. All code here
     * fills a matrix before scale is first called, so the cached value matches the matrix it came
     * from.
     */
    protected boolean dirty = true;
    /**
     * Cached uniform scale factor, meaningful only while dirty is false.
     */
    protected double scale;

    // Transformations should only be made using factory functions!
    // Constructor here is protected
    protected Transformation() {
        // Java zero-fills new arrays, so a fresh object already holds the zero matrix.
        matrix = new double[3][3];
    }

    // Zero out all the matrix elements
    protected void clear() {
        for (int i=0; i<matrix.length; ++i) {
            for (int j=0; j<matrix[i].length; ++j) {
                matrix[i][j] = 0.0;
            }
        }
    }

    // getIdentity factory method -- returns the identity transformation
    public static Transformation getIdentity() {
        Transformation t = new Transformation();
        t.clear();
        for (int i=0; i<t.matrix.length; ++i) {
            // Ones on the diagonal make transform return every point unchanged, and every other
            // factory below starts from this.
            t.matrix[i][i] = 1.0;
        }
        return t;
    }

    public static Transformation getScaling(double scaleFactor) {
        Transformation t = getIdentity();
        // Example: factor 2 maps {3, 4, 1} to {6, 8, 1}. The translation column stays 0, so the
        // scaling is about the origin.
        t.matrix[0][0] = scaleFactor;
        t.matrix[1][1] = scaleFactor;
        return t;
    }

    public static Transformation getTranslation(double dx, double dy) {
        Transformation t = getIdentity();
        // The offsets sit in the third column, where they multiply the homogeneous 1: translation
        // (2, 3) maps {1, 1, 1} to {3, 4, 1}.
        t.matrix[0][2] = dx;
        t.matrix[1][2] = dy;

        return t;
    }
    
    // getRotationCW rotation clockwise by angle theta (in radians)
    public static Transformation getRotationCW(double theta) {
    	// Since cos(-θ) = cos θ and sin(-θ) = -sin θ, the result is the transpose of the
    	// anticlockwise matrix, which is also its inverse.
    	return getRotationCCW(-theta);
    }

    // getRotationCCW rotation anticlockwise by angle theta (in radians)
    // TODO: Optimize
    public static Transformation getRotationCCW(double theta) {
        // All nine entries are written below, so no clear or identity start is needed.
        Transformation t = new Transformation();
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        // Example: θ = π/2 gives cos 0 and sin 1, mapping {1, 0, 1} to {0, 1, 1}.
        t.matrix[0][0] = cosTheta;
        t.matrix[0][1] = -sinTheta;
        t.matrix[0][2] = 0.0;
        t.matrix[1][0] = sinTheta;
        t.matrix[1][1] = cosTheta;
        t.matrix[1][2] = 0.0;
        t.matrix[2][0] = 0.0;
        t.matrix[2][1] = 0.0;
        t.matrix[2][2] = 1.0;
        
        return t;
    }
    
    public static Transformation getDisplayTransformation(Dimension size) {
    	// Only the height matters for the flip; the width is not used.
    	return getJavaDisplayTransformation(size.height);
    }

    // Java has the Y axis increasing down the screen, for making curving functions drawn in
    // real space we flip the y axis so that it increases up the screen.  The origin in real
    // space then becomes the lower left corner of the drawable area (and the origin in java)
    // becomes the upper left corner of the drawable area.
    // This transformation needs to be applied after all other transformations are done but
    // before the transformed curve is drawn.  This transformation cannot be undone by any
    // other transformation, any others must be done before this one.
    public static Transformation getJavaDisplayTransformation(int height) {
        Transformation t = new Transformation();
        t.clear();

        // x axis stays the same, y is mirrored around y=0
        t.matrix[0][0] = 1.0;
        // Together with the offset set below, this maps y to height-1-y. For height 768, y 0 lands
        // on pixel row 767 and y 767 on row 0.
        t.matrix[1][1] = -1.0;
        // no change to 1.
        t.matrix[2][2] = 1.0;

        // Shift y so that y=0 lands on the bottom row of the drawable area
        t.matrix[1][2] = height-1;

        return t;
    }

    // Returns a transformation that rotates a coordinate system anticlockwise
    // about the point (x0,y0), where x0 and y0 are in coordinate system coordinates
    public static Transformation getRotationCCWAbout(double theta, double x0, double y0){
        // The product t3·t2·t1 first shifts (x0, y0) to the origin, then rotates, then shifts
        // back, so (x0, y0) maps to itself.
        Transformation t1 = getTranslation(-x0, -y0);
        Transformation t2 = getRotationCCW(theta);
        Transformation t3 = getTranslation(x0, y0);
        return t3.compose(t2).compose(t1);
    }

    // Returns a transformation that is the result of applying "before" and then
    // "this" to a vector.  This can be written "Out = this(before(In))".  This
    // is a right to left evaluation direction.  See "then" if a left to right
    // evaluation is preferred.
    public Transformation after(Transformation before) {
        // Example: scaling.after(translation) translates first and scales second, so translation 1
        // followed by scale 2 sends x = 0 to 2.
        return compose(before);
    }

    // Returns a transformation that is the result of applying "this" and then
    // "after" to a vector.  This can be written "Out = after(this(In))".  This
    // is a left to right evaluation direction.  See "after" if a right to left
    // evaluation is preferred.
    public Transformation before(Transformation after) {
        // The argument goes on the left of the product, so this transformation reaches the point
        // first. The result is the same product that then builds.
        return after.compose(this);
    }

    // Returns a transformation that is the result of applying "this" and then
    // "after" to a vector.  This can be written "Out = after(this(In))".
    // then is identical to "before" but we want to allow the expression 
    // "original.then(a).then(b)..." to read originalTransform-then-a-then-b...
    // COMPOSITION ORDER:
    // Out = after(this(In)).
    public Transformation then(Transformation after) {
        // Example: getTranslation(1, 0).then(getScaling(2)) sends x = 0 to 1 and then to 2.
        return after.compose(this);
    }

    // If the scale of this transformation is uniform, returns value multiplied
    // by that scale factor.
    public double scale(double value) {
        // The factor is computed on the first call and reused while dirty stays false. A
        // non-uniform matrix makes this throw instead of returning.
        if (dirty) recalculateParameters();
        return value * scale;
    }

    // Recalculates the uniform scale factor of this transformation.  Throws if
    // the scale is not uniform in X and Y.
    protected void recalculateParameters() {
        // These are the squared lengths of the first two rows of the 2x2 part. For a rotation both
        // are cos²+sin² = 1. For scaling by 400 followed by the display flip both are 160000,
        // giving scale 400. Mirroring still passes because signs vanish when squared.
        double xScaleSquared = matrix[0][0]*matrix[0][0] + matrix[0][1]*matrix[0][1];
        double yScaleSquared = matrix[1][0]*matrix[1][0] + matrix[1][1]*matrix[1][1];

        // Example: a diagonal of 2 and 3 gives 4 and 9, which differ, so the exception below is
        // thrown and dirty stays true.
        if (fpEqual(xScaleSquared, yScaleSquared)) {
            scale = Math.sqrt(xScaleSquared);
            dirty = false;
        } else {
            // Code should never get here.
            throw new RuntimeException("Warning: scale is not uniform in X and Y directions!");
        }
    }

    // Tests whether two floating-point values are "equal" within a tolerance.  True floating-point
    // equality is difficult to test for because errors occur for different values in different places.
    // This method tests whether values are "close enough" to be used interchangeably in a way that
    // guards against loss of significance.
    //
    // Test for absolute equality first, special case failure, then test rel. error.
    // Somewhat tuned given 64-bit floats
    protected static boolean fpEqual(double value1, double value2) {
        // Allows a relative difference of up to 1e-14 between the two values.
        double errorEpsilon = 1e-14;
        // Exact matches, including two zeros, return here before the division below could divide
        // by zero.
        if (value1 == value2) return true;
        // NaN compares unequal to everything, so any NaN input gives false.
        if ( (Double.isNaN(value1)) || (Double.isNaN(value2)) ) return false;
        // Use bigger value as reference for relative error
        double max,  min;
        // Dividing by the value with the larger magnitude keeps the result symmetric in its
        // arguments and bounded by 2, even for opposite signs.
        if (Math.abs(value1) > Math.abs(value2)) {
            max = value1; min = value2;
        } else {
            max = value2; min = value1;
        }
        // Example: 1.0 and 1.0 + 1e-15 give a relative error near 1e-15, which passes; 1.0 and
        // 1.0001 give 1e-4, which fails.
        double relativeError = Math.abs((max-min)/(max));
        if (relativeError > errorEpsilon) return false;
        return true;
    }

    // Returns the inverse transformation.  Applying both a transformation and
    // its inverse produces the original location. (within rounding error)
    // TODO: Not confident about the order of computation
    public Transformation getInverse() {
        Transformation inverse = new Transformation();
        // Cyclic index tables: row 0 picks rows 1 and 2, row 1 picks rows 2 and 0, and row 2 picks
        // rows 0 and 1. Taking each minor in cyclic order builds the cofactor's sign in, so no
        // (-1)^(i+j) factor is needed.
        int [] plus1 = {1,2,0};
        int [] plus2 = {2,0,1};
        double [][] determinants = new double[3][3];
        
        // Calculate the cofactors
        for (int row=0; row<3; ++row) {
            for (int column=0; column<3; ++column) {
                int r1 = plus1[row];
                int r2 = plus2[row];
                int c1 = plus1[column];
                int c2 = plus2[column];
                determinants[row][column] = matrix[r1][c1]*matrix[r2][c2] - matrix[r1][c2]*matrix[r2][c1];
            }
        }
        
        // Expand the determinant along the first row
        double determinant = matrix[0][0]*determinants[0][0] + matrix[0][1]*determinants[0][1] + matrix[0][2]*determinants[0][2];
        // A singular matrix has determinant 0, so this becomes infinite and the inverse holds
        // infinite or NaN entries; no exception is thrown.
        double oneOverDeterminant = 1.0/determinant;
        // Calculate the adjoint and normalize by the determinant
        for (int row=0; row<3; ++row) {
            for (int column=0; column<3; ++column) {
                // Writing to [column][row] transposes the cofactor matrix into the adjugate, so
                // the result is adj(M)/det(M).
                inverse.matrix[column][row] = determinants[row][column]*oneOverDeterminant;
            }
        }
        
        return inverse;
    }

    // Returns the transformation defined by the matrix multiplication
    // "this*right".  To apply this transformation to a location vector, the
    // vector needs to left-multiply this matrix.  I.e. the final transformation
    // equation needs to be out=thisTransform(rightTransform(in)). ("in" and
    // "out" are location vectors).
    public Transformation compose(Transformation right) {
        // Row-by-column product, t[i][j] = Σ this[i][k]·right[k][j]. The point multiplies the
        // product on the right, so right acts on it first. The bounds come from the arrays, but
        // every object is 3x3.
        Transformation t = new Transformation();
        for (int i=0; i<matrix.length; ++i) {
            for (int j=0; j<right.matrix[i].length; ++j) {
                double sum = 0.0;
                for (int k=0; k<matrix[i].length; ++k) {
                    sum += matrix[i][k] * right.matrix[k][j];
                }
                t.matrix[i][j] = sum;
            }
        }
        return t;
    }

    // Transforms from the original coordinate system to the rotated and translated coordinate system.
    public double[] transformInPlace(double[] vector) {
        if (matrix.length != 3) throw new RuntimeException("Error");
        
        // Move in place.  Do the math "long hand" because this is the fastest way to compute
        // provided you know that the array will always be size 3 and that the matrix is defined.
        double v0 = matrix[0][0] * vector[0] + matrix[0][1] * vector[1] + matrix[0][2] * vector[2];
        double v1 = matrix[1][0] * vector[0] + matrix[1][1] * vector[1] + matrix[1][2] * vector[2];
        // Both sums are computed before either is stored, because v1 still needs the original
        // vector[0] and vector[1]. vector[2] is not rewritten; with a last row of 0, 0, 1 it would
        // come out unchanged anyway.
        vector[0] = v0;
        vector[1] = v1;
        return vector;
    }
    
    // Transform into a newly allocated vector.
    public double[] transform(double[] vector) {
        // Allocate a new vector.
        double[] v = new double[matrix.length];
        // Matrix multiply into the temporary vector
        for (int i=0; i<matrix.length; ++i) {
            // The output has one entry per matrix row, three including the homogeneous coordinate.
            // The input array is left untouched.
            double sum = 0.0;
            for (int k=0; k<vector.length; ++k) {
                sum += matrix[i][k] * vector[k];
            }
            v[i] = sum;
        }
        return v;
    }

    // This is the example matrix printed by main.
    protected static final double[][] exampleMatrix = {
            {1.0, 2.0, 3.0, 4.0},
            {5.0, 6.0, 7.0, 8.0}
    };

    // Small test example to test speed of this class.  Prints the example matrix
    // to the screen and then times the speed of the transformations of a big vector.
    // run:
    // java edu.byu.solidstate.Transformation
    public static void main(String[] args) {
        Transformation t;
        double[] vector;

        // Prints exampleMatrix row by row, each value preceded by a space. It has no link to t or the
        // timing below.
        for (int i=0; i<exampleMatrix.length; ++i) {
            for (int j=0; j<exampleMatrix[i].length; ++j) {
                System.out.print(" ");
                System.out.print(exampleMatrix[i][j]);
            }
            System.out.println();
        }

        // Run a bunch of transformations through a identity transformation.  Doesn't hurt anything
        // but exercises the transformation parts of the code to get a comparison of speeds
        // between the allocate-each-time and the compute in-place versions.
        int count = 1000*1000;
        // With the identity, transformInPlace leaves vector at {1, 2, 1}. Both loops therefore do
        // the same arithmetic on the same input, and only the allocation differs.
        t = getIdentity();
        vector = new double[]{1.0, 2.0, 1.0};
        long startTime = System.currentTimeMillis();
        for (int i=0; i<count; ++i) {
            // The returned array is discarded, but each call still allocates a new three-element
            // array.
            t.transform(vector);
        }
        long stopTime = System.currentTimeMillis();
        System.out.println("Run time (transform and allocate): " + (stopTime-startTime) + " ms");

        startTime = System.currentTimeMillis();
        for (int i=0; i<count; ++i) {
            t.transformInPlace(vector);
        }
        stopTime = System.currentTimeMillis();
        System.out.println("Run time (transform in place): " + (stopTime-startTime) + " ms");
    }
    
    /** Compute the Euclidean distance between two 2D vectors. */
    public static double distance2D(double [] vector1, double [] vector2) {
    	// Uses only indices 0 and 1, so a homogeneous third entry is ignored.
    	double dx = vector2[0] - vector1[0];
    	double dy = vector2[1] - vector1[1];
    	
    	return Math.sqrt(dx*dx + dy*dy);
    }

}
