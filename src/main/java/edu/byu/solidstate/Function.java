/*
 * Declares a one-variable real function that can also draw itself through a transform.
 */
package edu.byu.solidstate;

import java.awt.Graphics2D;

public interface Function {
	double f(double x);
	void paint(Graphics2D g2, Transformation transformation, double fnX0, double fnLength, double fnStep, double xOffset, double yOffset);

}
