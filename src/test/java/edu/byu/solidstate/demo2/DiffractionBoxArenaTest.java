/*
 * Checks the single-cell diffraction demo. Mouse motion moves the arena's test point in unit-cell
 * coordinates, the applet's wave-length parameter reaches the arena's sinusoid, and DiffractionBox
 * density peaks at 1. Each arena is painted once at 768 by 768 before mouse events, and
 * unitCellToDisplay supplies the pixel for a cell point.
 */
package edu.byu.solidstate.demo2;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import edu.byu.solidstate.ParameterStub;

public class DiffractionBoxArenaTest {

	private static void paintOnce(DiffractionBoxArena arena) {
		arena.setSize(768, 768);
		BufferedImage image = new BufferedImage(768, 768, BufferedImage.TYPE_INT_RGB);
		arena.paint(image.getGraphics());
	}

	/** Moves the mouse to the display pixel of a unit-cell point. */
	private static void moveTo(DiffractionBoxArena arena, double x, double y) {
		// Positions are rounded to whole pixels, so the test point comes back only to within 0.005
		// cell units.
		double[] pixel = arena.unitCellToDisplay.transform(new double[] {x, y, 1});
		arena.mouseMoved(new MouseEvent(arena, MouseEvent.MOUSE_MOVED, 0L, 0,
				(int) Math.round(pixel[0]), (int) Math.round(pixel[1]), 0, false));
	}

	@Test
	public void mouseMovesTheTestPointInsideTheCellAndClampsWithinTheMargin() {
		DiffractionBoxArena arena = new DiffractionBoxArena();
		paintOnce(arena);

		moveTo(arena, 0.25, 0.75);
		assertEquals(0.25, arena.testPoint[0], 0.005);
		assertEquals(0.75, arena.testPoint[1], 0.005);

		// Just past the corner the point clamps to x 1, y 0; at x 1.3 the move is expected to be
		// ignored, keeping that point rather than clamping to y 0.5.
		moveTo(arena, 1.1, -0.1);
		assertEquals(1.0, arena.testPoint[0], 0);
		assertEquals(0.0, arena.testPoint[1], 0);

		moveTo(arena, 1.3, 0.5);
		assertEquals(1.0, arena.testPoint[0], 0);
		assertEquals(0.0, arena.testPoint[1], 0);
	}

	@Test
	public void appletWaveLengthReachesTheWave() {
		DiffractionBoxMain applet = ParameterStub.attach(new DiffractionBoxMain(), "wave-length", "0.2");
		applet.init();
		DiffractionBoxArena arena = (DiffractionBoxArena) applet.getContentPane().getComponent(0);
		// Amplitude 1 makes f return the bare wave value.
		arena.sinusoid.setAmplitude(1.0);
		// A quarter of a 0.2 wavelength is the crest.
		assertEquals(1.0, arena.sinusoid.f(0.05), 1e-12);
	}

	@Test
	public void densityIsOneAtTheDensestAtom() {
		DiffractionBox box = new DiffractionBox();
		double max = 0;
		for (DiffractionBox.Atom atom : box.atoms) {
			max = Math.max(max, box.getP(atom.x, atom.y));
		}
		assertEquals(1.0, max, 1e-12);
		// The largest density over the atom positions must be exactly 1, reached at the origin,
		// with the cell centre near 0.5.
		assertEquals(1.0, box.getP(0, 0), 1e-12);
		assertEquals(0.5, box.getP(0.5, 0.5), 0.01);
	}
}
