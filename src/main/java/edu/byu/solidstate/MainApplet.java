/*
 * Builds the main panel, applies each applet parameter that is present and valid, then adds and
 * shows the panel. A missing or malformed parameter comes back null and leaves the default in
 * place. Lattice settings go to the panel's lattice, while wave, colour and angle settings go to
 * its arena.
 */
package edu.byu.solidstate;

import java.awt.Color;

import javax.swing.JApplet;

public class MainApplet extends JApplet {
	
	public void init() {
		MainPanel mainPanel = new MainPanel();
		AppletParameters ap = new AppletParameters(this);

		Double latticeParameter = ap.getDouble("lattice-parameter");
		// Calls made before the panel is shown only mark the transform for rebuilding; the first
		// paint or resize computes it.
		if (latticeParameter != null) mainPanel.getLattice().setLatticeParameter(latticeParameter.doubleValue());

		Integer latticeRows = ap.getInteger("lattice-rows");
		if (latticeRows != null) mainPanel.getLattice().setLatticeRows(latticeRows.intValue());

		Integer latticeColumns = ap.getInteger("lattice-columns");
		if (latticeColumns != null) mainPanel.getLattice().setLatticeColumns(latticeColumns.intValue());

		Double waveLength = ap.getDouble("wave-length");
		if (waveLength != null) mainPanel.getArena().setWavelength(waveLength.doubleValue());

		Double waveAmplitude = ap.getDouble("wave-amplitude");
		if (waveAmplitude != null) mainPanel.getArena().setAmplitude(waveAmplitude.doubleValue());

		Double atomRadius = ap.getDouble("atom-radius");
		if (atomRadius != null) mainPanel.getLattice().setAtomicRadius(atomRadius.doubleValue());

		Color atomColor = ap.getColor("atom-color");
		if (atomColor != null) mainPanel.getLattice().setAtomColor(atomColor);

		Color backgroundColor = ap.getColor("background-color");
		if (backgroundColor != null) mainPanel.getArena().setBackgroundColor(backgroundColor);

		Color incomingWaveColor = ap.getColor("incoming-wave-color");
		if (incomingWaveColor != null) mainPanel.getArena().setIncomingWaveColor(incomingWaveColor);

		Color outgoingWaveColor = ap.getColor("outgoing-wave-color");
		if (outgoingWaveColor != null) mainPanel.getArena().setOutgoingWaveColor(outgoingWaveColor);

		Boolean enableVerticalShift = ap.getBoolean("enable-vertical-shift");
		// The Boolean auto-unboxes; the null check above keeps that from failing.
		if (enableVerticalShift != null) mainPanel.getArena().setVerticalShift(enableVerticalShift);

		Double fixedIncidentAngle = ap.getDouble("fixed-incident-angle");
		// Fixes the incident angle so later angle changes move only the reflected wave. The change
		// shows at the next paint, such as the one requested just below.
		if (fixedIncidentAngle != null) mainPanel.getArena().setFixedIncidentAngle(fixedIncidentAngle.doubleValue());

		add(mainPanel);
		setVisible(true);
		repaint();
	}
	
	public void start() {
	}
	
	public void stop() {
	}
	
	public void dispose() {
	}

}
