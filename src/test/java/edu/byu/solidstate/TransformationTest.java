/*
 * Checks Transformation on homogeneous points {x, y, 1}, as the point helper builds them. The
 * cases cover the order of composition with after, before and then, inversion of a combined
 * rotation, scaling and translation, the factor that scale reports for a uniform map, the display
 * flip that puts world y 0 on the bottom pixel row, and the text main prints. Tolerances of 1e-12
 * or 1e-9 absorb rounding from trigonometry and inversion.
 */
package edu.byu.solidstate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TransformationTest {

	private static double[] point(double x, double y) {
		return new double[] {x, y, 1};
	}

	@Test
	public void afterBeforeAndThenOrderTheSteps() {
		// a.after(b) applies b first, while a.before(b) and a.then(b) apply a first, as the
		// expected results show.
		Transformation translate = Transformation.getTranslation(1, 0);
		Transformation scale = Transformation.getScaling(2);
		// Translate first, then scale: x = 0 goes to 1, then 2.
		assertArrayEquals(point(2, 0), scale.after(translate).transform(point(0, 0)), 1e-12);
		assertArrayEquals(point(2, 0), translate.before(scale).transform(point(0, 0)), 1e-12);
		assertArrayEquals(point(2, 0), translate.then(scale).transform(point(0, 0)), 1e-12);
		// Scale first, then translate: x = 0 stays 0, then goes to 1.
		assertArrayEquals(point(1, 0), translate.after(scale).transform(point(0, 0)), 1e-12);
	}

	@Test
	public void inverseUndoesRotationScalingAndTranslation() {
		// Rotate by 0.7 radians, scale by 3, then move by (5, -2); the inverse must bring the
		// moved point back within 1e-12.
		Transformation t = Transformation.getRotationCCW(0.7)
				.then(Transformation.getScaling(3))
				.then(Transformation.getTranslation(5, -2));
		double[] p = point(1.5, -0.25);
		double[] moved = t.transform(p);
		assertArrayEquals(p, t.getInverse().transformInPlace(moved), 1e-12);
		// A counter-clockwise quarter turn sends (1, 0) to (0, 1) and a clockwise one sends it to
		// (0, -1).
		assertArrayEquals(point(0, 1), Transformation.getRotationCCW(Math.PI / 2).transform(point(1, 0)), 1e-12);
		assertArrayEquals(point(0, -1), Transformation.getRotationCW(Math.PI / 2).transform(point(1, 0)), 1e-12);
	}

	@Test
	public void scaleIsTheUniformFactorAndThrowsOnANonUniformOne() {
		// Adding the 768-pixel display flip is expected to leave the reported factor at 400.
		Transformation t = Transformation.getScaling(400).then(Transformation.getJavaDisplayTransformation(768));
		assertEquals(400.0, t.scale(1.0), 1e-9);
		Transformation stretched = Transformation.getIdentity();
		// Writing the matrix directly scales x by 2 and y by 3, which scale must reject with a
		// RuntimeException.
		stretched.matrix[0][0] = 2;
		stretched.matrix[1][1] = 3;
		assertThrows(RuntimeException.class, () -> stretched.scale(1.0));
	}

	@Test
	public void javaDisplayFlipPutsWorldZeroOnTheBottomRow() {
		Transformation flip = Transformation.getJavaDisplayTransformation(768);
		// For height 768, y maps to 767 - y, so rows 0 and 767 swap.
		assertArrayEquals(point(10, 767), flip.transform(point(10, 0)), 0);
		assertArrayEquals(point(10, 0), flip.transform(point(10, 767)), 0);
	}

	@Test
	public void mainPrintsTheExampleMatrixAndTimings() {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is replaced by an in-memory stream and restored in finally, even if main
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			Transformation.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		String text = out.toString();
		// Output must begin with the rows 1 2 3 4 and 5 6 7 8, each value preceded by a space, and
		// must include both timing lines.
		assertTrue(text, text.startsWith(" 1.0 2.0 3.0 4.0" + System.lineSeparator() + " 5.0 6.0 7.0 8.0" + System.lineSeparator()));
		assertTrue(text, text.contains("Run time (transform and allocate): "));
		assertTrue(text, text.contains("Run time (transform in place): "));
	}
}
