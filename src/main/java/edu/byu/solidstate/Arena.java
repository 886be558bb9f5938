/*
 * Draws a lattice of atoms and, for each atom, an incoming wave that ends at the atom and an
 * outgoing wave that leaves it, each tilted by its own angle. A world-to-display transform is
 * built from the panel size, the scale factor and the lattice bounds. Resize events rebuild it,
 * and paint rebuilds it when a lattice setter has cleared it. Vertical mouse drags set the
 * reflected angle, which also sets the incident angle unless that was fixed. Each real change
 * fires an "angleInDegrees" property event and a repaint.
 */
package edu.byu.solidstate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

/**
* Represents the simulation arena, which is a physical space where the lattice, represented by atoms
* and the waves that scatter off the atoms are rendered.
*/
public class Arena extends JPanel implements ComponentListener, MouseListener, MouseMotionListener {
	
	protected Color backgroundColor = Color.WHITE;
	protected Color incomingWaveColor = Color.GREEN;
	protected Color outgoingWaveColor = Color.BLUE;
	
	protected static final double defaultWavelength = 1.0;
	protected boolean enableVerticalShift = false;
	
	
	protected static final double amplitude = 0.5;
	
	protected Lattice lattice;
	protected Sinusoid sinusoid;
	
	protected double scaleFactor; /// Display pixels / World units.
	protected double worldWidth; /// World units.
	protected double worldHeight; /// World units.
	/**
	 * Visible world extent per axis: x is centred on zero, and y starts at the bottom edge of the
	 * lattice.
	 */
	protected double[] worldMin = new double[2];
	protected double[] worldMax = new double[2];
	/**
	 * Null until the first resize, and set back to null by the Lattice setters that change its
	 * extent; paint rebuilds it when null.
	 */
	protected Transformation worldToDisplayTransform = null;

	boolean isFixedIncidentAngle = false;
	double incidentAngleInDegrees = 10.0;
	double reflectedAngleInDegrees = 10.0;

	protected final PropertyChangeSupport propertyChangeSupport;

	public Arena() {
		propertyChangeSupport = new PropertyChangeSupport(this);
		scaleFactor = 40.0;
		lattice = new Lattice(this);
		addComponentListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		sinusoid = Sinusoid.newSinusoid_WavelengthAmplitude(defaultWavelength, amplitude);
	}
	
	/**
	 * Example: a 400x300 panel at scale 40 gives a world of 10 by 7.5 units, so x runs from -5 to
	 * 5.
	 */
	protected void updateTransformation() {
		Dimension size = getSize();
		worldWidth = size.getWidth() / scaleFactor;
		worldHeight = size.getHeight() / scaleFactor;
		
		worldMin[0] = -0.5 * worldWidth;
		worldMax[0] = 0.5 * worldWidth;
		
		worldMin[1] = lattice.getBoundsInWorldCoordinates().getMinY();
		worldMax[1] = worldMin[1] + worldHeight;
		
		// The bottom margin is the lattice parameter, raised to at least 1 world unit and capped
		// at 20% of the world height: parameter 0.5 with height 7.5 gives max(0.5, 1) = 1, then
		// min(1, 1.5) = 1.
		double bottomMarginW1 = lattice.getLatticeParameter() * 1.0;
		double bottomMarginW2 = 1.0; /// World units.
		double maxBottomMarginW = 0.2 * worldHeight;
		double bottomMarginW = Math.min(Math.max(bottomMarginW1, bottomMarginW2), maxBottomMarginW);
		
		double x0w = worldWidth * 0.5; // origin in world units
		double y0w = -lattice.getBoundsInWorldCoordinates().getMinY() + bottomMarginW; /// Position lattice at a distance of one (or maxBottomMargin) world units from the bottom of the panel.
		
		// The composed chain takes a world point through the translation, then multiplies by
		// scaleFactor, then maps to display, so x0w and y0w are in world units.
		Transformation toDisplay = Transformation.getDisplayTransformation(size);
		
			Transformation transformation = Transformation.getTranslation(x0w, y0w);
		
		transformation = Transformation.getScaling(scaleFactor).after(transformation);
		
		transformation = toDisplay.after(transformation);
		
		worldToDisplayTransform = transformation;
	}
	
	public void paint(Graphics g) {
		//Ensure that we don't draw over previous drawings.
		Graphics2D g2 = (Graphics2D)g;
		// Set before super.paint so the panel fills with the current background colour and wipes
		// the previous frame.
		setBackground(backgroundColor);
		super.paint(g2);
		
		// Lazily builds the transform if paint runs before any resize event or after a lattice change.
		if (worldToDisplayTransform == null) {
			updateTransformation();
		}
			
		
		// Atoms are drawn first, so the waves are painted over them.
		lattice.paint(g2, worldToDisplayTransform);
		
		
		//Draw the simulation in display coordinates.

		double functionStep = 1.0 / scaleFactor;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Converts degrees to the radians the rotations take.
		double incidentTheta = incidentAngleInDegrees * Math.PI / 180.0; //TODO: Precompute this.
		double reflectedTheta = reflectedAngleInDegrees * Math.PI / 180.0; //TODO: Precompute this.
	
		// Each atom is rotated into a wave's own frame, where the wave is drawn horizontally. The
		// opposite rotation, placed ahead of the world-to-display transform, turns the drawn wave
		// back so that it meets the atom.
		Transformation leftIncidentAngle = Transformation.getRotationCCW(incidentTheta);
		Transformation rightIncidentAngle = Transformation.getRotationCW(incidentTheta);
		
		Transformation leftReflectedAngle = Transformation.getRotationCCW(reflectedTheta);
		Transformation rightReflectedAngle = Transformation.getRotationCW(reflectedTheta);
		
	
		double centerToFarLeft = worldWidth * 0.5;
		// Waves start and end 80% of the half-width from the centre: with worldWidth 10 that is x
		// = -4 and x = +4 in the wave frames.
		double sinusoidDistance = centerToFarLeft * 0.8;
		
		Transformation incomingWaveToDisplay = rightIncidentAngle.before(worldToDisplayTransform);
		Transformation outboundWaveToDisplay = leftReflectedAngle.before(worldToDisplayTransform);
		
		double[] vector = null;
		
		for (Lattice.UnitCell cell : lattice) {
		
			vector = leftIncidentAngle.transform (cell.getSingleAtomLocation());
			
			double fnOffsetY = vector[1];
			// The incoming wave runs from -sinusoidDistance to the atom's rotated x: an atom at
			// rotated x 1.2 with distance 4 gives length 5.2. A negative length, for an atom
			// beyond that point, is clamped to zero by the painter.
			double fnOffsetX = -sinusoidDistance;
			double fnLength = vector[0] - fnOffsetX;
			
			if (enableVerticalShift) {
				// Shifting down by f at the wave's end makes the last sample, f(fnLength) +
				// offset, land exactly on the atom's height.
				fnOffsetY -= sinusoid.f(fnLength);
			}
			
			g2.setColor(incomingWaveColor);
			
			sinusoid.paint(g2, incomingWaveToDisplay, 0, fnLength, functionStep, fnOffsetX, fnOffsetY);
			
			
			vector = rightReflectedAngle.transform(cell.getSingleAtomLocation());
			
			fnOffsetY = vector[1];
			fnOffsetX = vector[0];
			// The outgoing wave starts sampling at the phase where the incoming wave stopped, so
			// the two waves are continuous in phase at the atom.
			double fnX0 = fnLength;
			fnLength = sinusoidDistance - vector[0];
			
			if (enableVerticalShift) {
				// With the shift, the first sample is f(fnX0) + vector[1] - f(fnX0) = vector[1],
				// so the outgoing wave starts at the atom.
				fnOffsetY -= sinusoid.f(fnX0);
			}
			
			g2.setColor(outgoingWaveColor);
			
			sinusoid.paint(g2, outboundWaveToDisplay, fnX0, fnLength, functionStep, fnOffsetX, fnOffsetY);
			
		}
	
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
		
	}

	/**
	 * Keeps the world extent and transform in step with the new panel size.
	 */
	public void componentResized(ComponentEvent e) {
		updateTransformation();
	}

	public void componentShown(ComponentEvent e) {
		
	}
	
	/**
	 * Dragging up (smaller y) raises the angle by 0.1 degree per pixel: from 10 degrees, a drag of
	 * 50 pixels downward gives 10 - 5 = 5. Relies on mousePressed having set the anchor point.
	 */
	public void mouseDragged(MouseEvent e) {
		Point mouseDraggedToPoint = e.getPoint();
		double deltaY = mouseDraggedToPoint.getY() - mouseDraggedFromPoint.getY();
		double degreesPerPixel = 0.1; /// TODO: Compute from scale factor so user makes 90 degree sweep from top to bottom of lattice.
		
		
		/// TODO: Refactor for speed.
		
		
		
		double oldAngle = reflectedAngleInDegrees;
		double newAngle = reflectedAngleInDegrees - deltaY * degreesPerPixel;
		// Clamps the angle to the range 0 to 90 degrees.
		if (newAngle < 0) newAngle = 0;
		if (newAngle > 90) newAngle = 90;
		
		if (oldAngle != newAngle) {
			setAngleInDegrees(newAngle);
		}
		
		// Moving the anchor on each event makes every delta cover only the latest motion, not the
		// whole drag.
		mouseDraggedFromPoint = mouseDraggedToPoint;
	}

	public void mouseMoved(MouseEvent e) {
		
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	Point mouseDraggedFromPoint = null;

	public void mousePressed(MouseEvent e) {
		mouseDraggedFromPoint = e.getPoint();
	}

	public void mouseReleased(MouseEvent e) {
		
	}
	
	/**
	 * Neither fires an event nor repaints; from now on setAngleInDegrees leaves the incident angle
	 * alone.
	 */
	public void setFixedIncidentAngle(double angleInDegrees) {
		isFixedIncidentAngle = true;
		incidentAngleInDegrees = angleInDegrees;
	}
	
	public double getAngleInDegrees() {
		return reflectedAngleInDegrees;
	}
	
	/**
	 * Fires "angleInDegrees" and repaints only on a real change; the incident angle follows unless
	 * it was fixed.
	 */
	public void setAngleInDegrees(double angleInDegrees) {
		// An unchanged value returns early, so it fires no event and causes no repaint. The old
		// and new values reach listeners boxed as Double.
		if (reflectedAngleInDegrees != angleInDegrees) {
			double oldAngleInDegrees = reflectedAngleInDegrees;
			reflectedAngleInDegrees = angleInDegrees;
			if (!isFixedIncidentAngle) {
				incidentAngleInDegrees = angleInDegrees;
			}
			propertyChangeSupport.firePropertyChange("angleInDegrees", oldAngleInDegrees, angleInDegrees);
			repaint();
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	/**
	 * Recomputes the sinusoid's angular frequency; the lattice and the transform are untouched.
	 */
	public void setWavelength(double wavelength) {
		sinusoid.setWavelength(wavelength);
		repaint();
	}
	
	public void setAmplitude(double amplitude) {
		sinusoid.setAmplitude(amplitude);
		repaint();
	}
	
	public void setBackgroundColor(Color color) {
		backgroundColor = color;
		repaint();
	}
	
	public void setIncomingWaveColor(Color color) {
		incomingWaveColor = color;
		repaint();
	}
	
	public void setOutgoingWaveColor(Color color) {
		outgoingWaveColor = color;
		repaint();
	}
	
	public void setVerticalShift(boolean verticalShift) {
		enableVerticalShift = verticalShift;
		repaint();
	}

}
