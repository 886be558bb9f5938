/*
 * Runs MainApplet.init with parameters from a ParameterStub and inspects the MainPanel it places
 * first in its content pane, checking that each parameter lands on the matching Lattice or Arena
 * field. A second case feeds unparsable text and expects the built-in defaults to survive. Both
 * cases check how the incident angle responds to setAngleInDegrees, depending on whether
 * fixed-incident-angle was given.
 */
package edu.byu.solidstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class MainAppletTest {

	/**
	 * The stub must be attached before init, since init reads the parameters through it; the panel
	 * is expected as component 0 of the content pane.
	 */
	private static MainPanel initApplet(String... namesAndValues) {
		MainApplet applet = ParameterStub.attach(new MainApplet(), namesAndValues);
		applet.init();
		return (MainPanel) applet.getContentPane().getComponent(0);
	}

	@Test
	public void parametersReachThePanel() {
		MainPanel panel = initApplet(
				"lattice-rows", "3", "lattice-columns", "4", "lattice-parameter", "1.5",
				"atom-radius", "0.25", "atom-color", "#FF0000",
				"wave-length", "0.2", "wave-amplitude", "0.3",
				"background-color", "000000", "incoming-wave-color", "0x00FF00", "outgoing-wave-color", "#0000FF",
				"enable-vertical-shift", "true", "fixed-incident-angle", "20");
		Lattice lattice = panel.getLattice();
		Arena arena = panel.getArena();
		// lattice-rows is expected to set height and lattice-columns to set width.
		assertEquals(3, lattice.height);
		assertEquals(4, lattice.width);
		assertEquals(1.5, lattice.getLatticeParameter(), 0);
		assertEquals(0.25, lattice.atomicRadius, 0);
		assertEquals(Color.RED, lattice.atomColor);
		assertEquals(0.2, arena.sinusoid.wavelength, 0);
		assertEquals(0.3, arena.sinusoid.amplitude, 0);
		// The three colour parameters use the three accepted spellings, bare, 0x-prefixed and
		// hash-prefixed.
		assertEquals(Color.BLACK, arena.backgroundColor);
		assertEquals(Color.GREEN, arena.incomingWaveColor);
		assertEquals(Color.BLUE, arena.outgoingWaveColor);
		assertTrue(arena.enableVerticalShift);
		// The fixed incident angle stays when the reflected angle moves.
		arena.setAngleInDegrees(45);
		assertEquals(20, arena.incidentAngleInDegrees, 0);
		assertEquals(45, arena.reflectedAngleInDegrees, 0);
	}

	@Test
	public void unparsableValuesKeepTheDefaults() {
		MainPanel panel = initApplet("lattice-rows", "three", "wave-length", "long", "atom-color", "red",
				"enable-vertical-shift", "yes");
		// Expected defaults are 5 rows, wavelength 1.0, black atoms and vertical shift off, so yes
		// does not count as true.
		assertEquals(5, panel.getLattice().height);
		assertEquals(1.0, panel.getArena().sinusoid.wavelength, 0);
		assertEquals(Color.BLACK, panel.getLattice().atomColor);
		assertFalse(panel.getArena().enableVerticalShift);
		// Without a fixed incident angle, it follows the reflected angle.
		panel.getArena().setAngleInDegrees(45);
		assertEquals(45, panel.getArena().incidentAngleInDegrees, 0);
	}
}
