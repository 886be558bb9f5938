package edu.byu.solidstate;

import java.awt.Graphics2D;

/**
 * Subclasses supply only f; painting is shared.
 */
public abstract class BasicFunction implements Function {
	public abstract double f(double x);

	/** Render the function as a polyline to the Graphics object.
	@param fnX0 The x0 value to start evaluating the function.
	@param fnLength The length of the function in fn units.
	@param fnStep The size of each step in function units.  Smaller steps make the lines look
	smoother, but impose more computational overhead.
	@param xOffset x-offset to apply to the function.
	@param yOffset y-offset to apply to the function.
	 */
	public void paint(Graphics2D g2, Transformation transformation, double fnX0, double fnLength, double fnStep, double xOffset, double yOffset) {
		if (fnLength < 0) {
			fnLength = 0;
		}
		
		// One point per step plus two spare slots: one for x = 0 and one for the half-step slack
		// added below.
		int fnArrayLength = (int)(fnLength / fnStep) + 2;
		int i = 0;
		int[] xx = new int[fnArrayLength];
		int[] yy = new int[fnArrayLength];
		
		double[] samplePoint = new double[3];
		samplePoint[0] = 0;
		samplePoint[1] = 0;
		samplePoint[2] = 1;
		
		// Half a step of slack keeps floating-point accumulation from dropping the final sample.
		fnLength += 0.5 * fnStep;
		
		double x;
		
		for (x = 0; x <= fnLength; x += fnStep) {
			samplePoint[0] = x + xOffset;
			samplePoint[1] = f(x + fnX0) + yOffset;
			// transformInPlace is trusted to return the display coordinates; the first two entries
			// are truncated to ints.
			double[] displaySamplePoint = transformation.transformInPlace(samplePoint);
			xx[i] = (int)displaySamplePoint[0];
			yy[i] = (int)displaySamplePoint[1];
			i++;
		}
		g2.drawPolyline(xx, yy, i);

	}

}
