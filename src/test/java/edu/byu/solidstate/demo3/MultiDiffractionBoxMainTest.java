/*
 * Checks the multi-cell diffraction demo. Dragging outside the master cell turns the angle theta
 * and updates the angle field, while dragging inside it leaves theta alone. Applet parameters set
 * cells per side, box scale, drag rate, wavelength and test-point mode. DiffractionBox3 is
 * expected to build a fixed set of atom entries from the atoms added, without growing on a repeat
 * initialize. Arenas are painted once at 768 by 768 before mouse events, and pixels for lattice
 * points come from latticeToDisplay.
 */
package edu.byu.solidstate.demo3;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

import edu.byu.solidstate.ParameterStub;

public class MultiDiffractionBoxMainTest {

	private static void paintOnce(MultiDiffractionBoxArena arena) {
		arena.setSize(768, 768);
		arena.paint(new BufferedImage(768, 768, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	private static MouseEvent mouseAt(MultiDiffractionBoxArena arena, int id, int x, int y) {
		return new MouseEvent(arena, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/**
	 * Builds an arena from a stubbed applet without calling init, so the parameters are read by
	 * the arena's constructor alone.
	 */
	private static MultiDiffractionBoxArena appletArena(String... namesAndValues) {
		return new MultiDiffractionBoxArena(ParameterStub.attach(new MultiDiffractionBoxMain(), namesAndValues));
	}

	@Test
	public void dragOutsideTheMasterCellTurnsTheAngleAndTheFieldShowsIt() {
		MultiDiffractionBoxArena arena = new MultiDiffractionBoxArena();
		JPanel panel = MultiDiffractionBoxMain.initMainPanel(arena);
		// The angle field is the second component of the first panel inside the main panel, and it
		// starts at 30 degrees.
		JTextField angleField = (JTextField) ((JPanel) panel.getComponent(0)).getComponent(1);
		assertEquals("30", angleField.getText());
		paintOnce(arena);

		// (10, 300) lies left of the master cell.
		arena.mousePressed(mouseAt(arena, MouseEvent.MOUSE_PRESSED, 10, 300));
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 10, 250));
		// 50 pixels up from y 300 raises 30 to 35, so the default rate is 0.1 degree a pixel; the
		// drag far downward then clamps to 0.
		assertEquals(35.0, arena.theta * arena.RADIANS_TO_DEGREES, 1e-9);
		assertEquals("35", angleField.getText());
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 10, 2000));
		assertEquals("0", angleField.getText());

		// The centre of the panel lies inside the master cell.
		arena.mousePressed(mouseAt(arena, MouseEvent.MOUSE_PRESSED, 384, 500));
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 384, 400));
		// A drag that starts inside the master cell leaves both the field and theta at 0.
		assertEquals("0", angleField.getText());
		assertEquals(0.0, arena.theta, 0);
	}

	@Test
	public void appletParametersReachTheArena() {
		MultiDiffractionBoxArena arena = appletArena("cells-per-side", "3", "box-scale", "250",
				"angle-slider-degrees-per-pixel", "0.5");
		assertEquals(3, arena.cellsPerSide);
		assertEquals(250.0, arena.boxScale, 0);
		paintOnce(arena);
		arena.mousePressed(mouseAt(arena, MouseEvent.MOUSE_PRESSED, 10, 300));
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 10, 290));
		assertEquals(35.0, arena.theta * arena.RADIANS_TO_DEGREES, 1e-9);

		// box-scale-in-pixels is expected to win over box-scale, and an unrecognised mode such as
		// each leaves the MASTER default.
		assertEquals(300.0, appletArena("box-scale-in-pixels", "300", "box-scale", "250").boxScale, 0);
		assertEquals(MultiDiffractionBoxArena.TestPointMode.MASTER, arena.testPointMode);
		assertEquals(MultiDiffractionBoxArena.TestPointMode.MASTER, appletArena("test-point-mode", "each").testPointMode);
	}

	@Test
	public void appletWaveLengthAndIndividualTestPointModeReachTheArena() {
		MultiDiffractionBoxMain applet = ParameterStub.attach(new MultiDiffractionBoxMain(),
				"wave-length", "0.2", "test-point-mode", "Individual", "cells-per-side", "2");
		applet.init();
		MultiDiffractionBoxArena arena = (MultiDiffractionBoxArena)
				((JPanel) applet.getContentPane().getComponent(0)).getComponent(1);
		arena.sinusoid.setAmplitude(1.0);
		// A quarter of a 0.2 wavelength is the crest.
		assertEquals(1.0, arena.sinusoid.f(0.05), 1e-12);

		paintOnce(arena);
		// A spot in the upper-right cell of the 2 by 2 lattice.
		double[] pixel = arena.latticeToDisplay.transform(new double[] {1.25, 1.75, 1});
		arena.mouseMoved(mouseAt(arena, MouseEvent.MOUSE_MOVED, (int) Math.round(pixel[0]), (int) Math.round(pixel[1])));
		assertEquals(0.25, arena.testPoint[0], 0.01);
		assertEquals(0.75, arena.testPoint[1], 0.01);
	}

	@Test
	public void densityIsOneAtTheDensestAtomAndTheArenaAtomsMakeNineImages() {
		DiffractionBox3 box = new DiffractionBox3();
		box.addAtom(0, 0, 10.0, 1.0);
		box.addAtom(0.5, 0.5, 10.0, 0.5);
		box.initialize(1.0);
		// The two added atoms yield nine entries once initialize(1.0) has run, and the densest of
		// them reaches exactly 1.
		assertEquals(9, box.atoms.size());
		double max = 0;
		for (DiffractionBox3.Atom atom : box.atoms) {
			max = Math.max(max, box.getP(atom.x, atom.y));
		}
		assertEquals(1.0, max, 1e-12);
		// A second initialize rebuilds the images rather than adding to them.
		box.initialize(1.0);
		assertEquals(9, box.atoms.size());
	}
}
