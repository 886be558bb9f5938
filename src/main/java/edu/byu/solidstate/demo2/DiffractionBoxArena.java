/*
 * Draws an interactive scene in a Swing panel: a unit-cell box, a crosshair at a test point inside
 * it, an incoming sine wave that ends at the test point, and an outgoing wave that starts there.
 * The outgoing amplitude is scaled by the DiffractionBox density at the test point. paint rebuilds
 * the unit-cell, world and display transformations whenever the panel size changes, then maps
 * every drawn point through them. Mouse moves and releases map the pointer back to unit-cell
 * coordinates, update testPoint and request a repaint, so paint must run once before mouse
 * handling works.
 */
package edu.byu.solidstate.demo2;

import edu.byu.solidstate.AppletParameters;
import edu.byu.solidstate.Sinusoid;
import edu.byu.solidstate.Transformation;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class DiffractionBoxArena extends JPanel implements MouseMotionListener, MouseListener {
	static final long serialVersionUID = 1L;
	
	// GUI parameters not yet modifiable
	protected final double boxScale = 400.0;
	/**
	 * Added to the cell's 0.5 half-height, this puts the box bottom 0.1 world units (40 pixels at
	 * boxScale 400) above the panel's bottom edge.
	 */
	protected final double bottomMargin = 0.1; // Room below the box at the bottom of the screen
	/**
	 * Half the unit cell. It places the initial test point at the cell centre and shifts the cell
	 * so its centre is the world origin.
	 */
	private final double halfUnit = 0.5;
	
	// A crosshair to draw to show the test point.  This is a fixed size (in pixels)
	protected final double crossHairHalfLength = 10.0;
	/**
	 * Homogeneous unit-cell point {x, y, 1}. paint clones it before transforming, so this array
	 * keeps unit-cell coordinates, and only moveTestPoint writes to it.
	 */
	protected double[] testPoint; // Point where scatter occurs and sin function is reported.
	protected Sinusoid sinusoid;
	/**
	 * These defaults are passed to the Sinusoid in the default constructor, and amplitude is also
	 * reapplied on every paint.
	 */
	protected double wavelength = 0.1; // Initial wavelength and and amplitude
	protected double amplitude = 0.15;
	
	// The rotation angle of the incoming and outgoing waves
	protected final double theta = Math.PI/6;
	
	// Margin (in unit cell coordinates) outside the cell within which mouse moves are still
	// accepted and clamped to the edge of the cell.
	protected final double followMargin = 0.25;
	
	// Colors
	protected Color backgroundColor = Color.WHITE;
	protected Color incomingWaveColor = Color.BLACK;
	protected Color outgoingWaveColor = Color.BLACK;
	protected Color crosshairColor = Color.BLACK;
	protected Color boxColor = Color.BLACK;
	
	/**
	 * Supplies the density that scales the outgoing wave's amplitude.
	 */
	DiffractionBox diffractionBox;
	
	// Display drawing stuff
	protected int width = -1; // Width of drawable area
	/**
	 * Both start at -1, which no panel size matches, so the first paint always builds the
	 * transformations.
	 */
	protected int height = -1; // Height of drawable area
	// Coordinate system of the display:
	// Origin: Logical location is the upper left corner of the drawing panel in in ordinary Java coordinates.
	// X-direction: Horizontal location on the drawing panel, measured with positive numbers going to the right.
	// Y-direction: Vertical location on the drawing panel, measured with positive numbers going downward.
	protected final Transformation unitCellToWorld;
	/**
	 * This field and the three below are rebuilt together only when the panel size changes, and
	 * they are null until the first paint.
	 */
	protected Transformation worldToDisplay; // Set during paint methods when drawing
	protected Transformation unitCellToDisplay; // Set during paint methods when drawing
	protected Transformation displayToUnitCell; // Set during paint methods when drawing
	protected Transformation displayToWorld; // Set during paint methods when drawing
	/**
	 * Rotations by theta = π/6 in opposite directions. rotateRight undoes rotateLeft, and paint
	 * relies on this to bring the waves back onto the test point.
	 */
	protected Transformation rotateLeft; // Set by constructor to left rotation (rotates CCW)
	protected Transformation rotateRight; // Set by constructor to right rotation (rotates CW)
	
	public DiffractionBoxArena() {
		// Construct the transformations that are constant
		testPoint = new double[3];
		// Starts at the cell centre (0.5, 0.5); the third entry 1 lets translations apply to it.
		testPoint[0] = halfUnit;
		testPoint[1] = halfUnit;
		testPoint[2] = 1;
		
		// Unit cell coordinates to world coordinates centered on the unit cell.
		unitCellToWorld = Transformation.getTranslation(-halfUnit, -halfUnit);
		
		// Define the left and right rotations
		rotateLeft = Transformation.getRotationCCW(theta);
		rotateRight = Transformation.getRotationCW(theta);
		
		// Instance data
		sinusoid = Sinusoid.newSinusoid_WavelengthAmplitude(wavelength, amplitude);
		diffractionBox = new DiffractionBox();
		
		// Wire up this object with mouse events
		this.addMouseMotionListener(this);
		// The panel listens to its own mouse events, and these events drive moveTestPoint.
		this.addMouseListener(this);
	}
	
	public DiffractionBoxArena(Applet applet) {
		// Runs the default constructor first, so the Sinusoid, DiffractionBox and fixed
		// transformations exist before parameters override fields.
		this();
		
		// Get parameters from the HTML.  Leave all defaults in place if the parameter didn't show up.
		AppletParameters ap = new AppletParameters(applet);
		Color backgroundColor = ap.getColor("background-color");
		if (backgroundColor != null ) this.backgroundColor = backgroundColor;
		Color incomingWaveColor = ap.getColor("incoming-wave-color");
		if (incomingWaveColor != null ) this.incomingWaveColor = incomingWaveColor;
		Color outgoingWaveColor = ap.getColor("outgoing-wave-color");
		if (outgoingWaveColor != null ) this.outgoingWaveColor = outgoingWaveColor;
		Color crosshairColor = ap.getColor("crosshair-color");
		if (crosshairColor != null ) this.crosshairColor = crosshairColor;
		Color boxColor = ap.getColor("box-color");
		if (boxColor != null ) this.boxColor = boxColor;
		Double wavelength = ap.getDouble("wave-length");
		if (wavelength != null ) {
			this.wavelength = wavelength;
			sinusoid.setWavelength(wavelength);
		}
		Double amplitude = ap.getDouble("wave-amplitude");
		// paint reads amplitude on every call, so this override reaches the drawn waves.
		if (amplitude != null ) this.amplitude = amplitude;
	}
	
	// Paint the background, the box, the crosshair and the incoming and outgoing waves
	@Override
	public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        // Rebuilding only on a size change avoids four compositions and two inversions per
        // repaint. Storing the size keeps these fields in step with the cached transformations.
        if (width != this.width || height != this.height) {
        	this.width = width;
        	this.height = height;

        	// Set up the world to screen transformation.
        	// Out = transformation(In)
        	// In is a world location, Out is a location on the screen
        	// The matrix is simply:
        	// translate(0, .5 + bottom margin)
        	// . scale(boxScale) -> This is scaling in the world values (not in screen space)
        	// . translate(width*0.5, 0) -> Recenter the data in the X axis
        	// . getJavaDisplayTransformation() -> Use Java screen coordinates and fix vertical orientation
        	worldToDisplay = Transformation.getTranslation(0, halfUnit + bottomMargin)
        			.then(Transformation.getScaling(boxScale))
        			.then(Transformation.getTranslation(width*0.5, 0.0))
        			.then(Transformation.getJavaDisplayTransformation(height));
        	// Example with a 768x768 panel: the world origin goes to (0, 0.6), then (0, 240), then
        	// (384, 240), and after the flip to pixel (384, 527). The unit-cell corner (0, 0) is
        	// world (-0.5, -0.5) and lands on pixel (184, 727).
        	unitCellToDisplay = unitCellToWorld.then(worldToDisplay);
        	// The inverses serve moveTestPoint and the wave-range calculation below.
        	displayToUnitCell = unitCellToDisplay.getInverse();
        	displayToWorld = worldToDisplay.getInverse();
        }
		
		Graphics2D g2 = (Graphics2D)g;

		// Paint the background
		setBackground(backgroundColor);
		// super.paint clears the panel with the background colour just set, erasing the previous
		// frame before drawing over it.
		super.paint(g2);
		
		// Draw the box
		double[] boxLocation = new double[3];
		boxLocation[0] = 0; // In map (x,y) coordinates
		boxLocation[1] = 0;
		boxLocation[2] = 1;
		// The cell's (0, 0) corner becomes the box's lower-left pixel, for example (184, 727) on a
		// 768x768 panel.
		unitCellToDisplay.transformInPlace(boxLocation); // Convert to screen (x, y)
		// scale(1.0) gives the pixel length of one cell side, 400 here. scale squares away the
		// flip's sign, so the height comes out positive too.
		double boxWidth = unitCellToDisplay.scale(1.0); // Transform width too
		double boxHeight = unitCellToDisplay.scale(1.0); // Transform height
		// Rectangle2D takes the top-left corner, so the top sits one box height above the
		// lower-left pixel: 727 - 400 = 327.
		Rectangle2D.Double box = new Rectangle2D.Double(boxLocation[0], boxLocation[1] - boxHeight, boxWidth, boxHeight);
		g2.setColor(boxColor);
		g2.draw(box);
		
		// Draw a cross hair of fixed size at the test point.
		double[] point = testPoint.clone();
		// Only the centre is transformed. The arms are added in pixels, so the crosshair keeps its
		// 20-pixel span at any scale.
		unitCellToDisplay.transformInPlace(point);
		Line2D.Double crossHairH = new Line2D.Double(point[0] - crossHairHalfLength, point[1], point[0]+crossHairHalfLength, point[1]);
		Line2D.Double crossHairV = new Line2D.Double(point[0], point[1] - crossHairHalfLength, point[0], point[1]+crossHairHalfLength);
		g2.setColor(crosshairColor);
		g2.draw(crossHairH);
		g2.draw(crossHairV);
		
		// Start drawing sine waves.  For the sinusoids we need to find out where the result point is.  This will
		// be the testPoint rotated to the left in the original (unscattered) unit cell.
		double[] rotatedTestPoint = testPoint.clone();
		// In world coordinates the cell centre is the origin, so the rotation below turns the test
		// point about the cell centre.
		unitCellToWorld.transformInPlace(rotatedTestPoint); // Put the testPoint in world coordinates
		// Rotating left here and drawing through rotateRight later means a horizontal wave along
		// this rotated y ends exactly on the test point once it is rotated back.
		rotateLeft.transformInPlace(rotatedTestPoint);
		// At this point the rotated test point is in world coordinates (x,y) where the origin is the center of the unit cell.
		// This is a right-handed system where really big x and y values go to the upper right of the eventual screen and
		// really small x and y values go to the lower left of the eventual screen.
		
		// To determine the range, consider the top left corner and the bottom left corner of the display.
		// Those correspond to really big and really small x world values.
		double[] upperLeftPoint = new double[3];
		upperLeftPoint[0] = 0; // In display (x,y) coordinates
		upperLeftPoint[1] = 0;
		upperLeftPoint[2] = 1;
		displayToWorld.transformInPlace(upperLeftPoint); // Convert to world (x, y)
		double[] lowerLeftPoint = new double[3];
		lowerLeftPoint[0] = 0; // In display (x,y) coordinates
		lowerLeftPoint[1] = height-1;
		lowerLeftPoint[2] = 1;
		// Example on a 768x768 panel: pixel (0, 0) maps to world (-0.96, 1.3175) and pixel (0,
		// 767) maps to (-0.96, -0.6), at distances of about 1.630 and 1.132 from the origin.
		displayToWorld.transformInPlace(lowerLeftPoint); // Convert to world (x, y)
		// At this point, lowerLeftPoint and upperLeftPoint are in world coordinates.
		// Now find the Euclidean distance from each on these points from the world origin.  The range of the
		// sinusoid will be the bigger of these two values.
		double[] origin = new double[3];
		origin[0] = 0; // In world (x,y) coordinates
		origin[1] = 0;
		origin[2] = 1;
		double length1 = Transformation.distance2D(upperLeftPoint, origin);
		double length2 = Transformation.distance2D(lowerLeftPoint, origin);
		// The larger distance, 1.630 in that example, is how far the waves reach from the origin
		// in their rotated frames.
		double maxLength = Math.max(length1, length2);
		
		// At this point we have the range (from -maxLength to 0 along the original X axis) and
		// the phase of the sinusoid (+X is where going out to the left is increasing.
		double[] startPoint = new double[3]; // This is the left edge of the sinusoid
		startPoint[0] = -maxLength;
		startPoint[1] = rotatedTestPoint[1];
		startPoint[2] = 1;
		// Distance from the left end to the rotated test point. With the test point at the cell
		// centre the rotated point is (0, 0), so the length equals maxLength.
		double functionLength = rotatedTestPoint[0] - startPoint[0];
		// One over the wave's on-screen length in pixels; for length 1.630 at scale 400 this is
		// 1/652.
		double functionStep = 1.0/worldToDisplay.scale(functionLength);
		// The product is worldToDisplay·rotateRight, so points in the rotated frame are first
		// rotated back by theta and then mapped to pixels.
		Transformation rotateRightAndDisplay = rotateRight.then(worldToDisplay);
		// The previous hint is saved so it can be restored after both waves are drawn.
		Object savedSettingAntialias = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Reset to the full amplitude because the outgoing wave below lowers it on every paint.
		sinusoid.setAmplitude(amplitude);
		if (functionLength > 0) { // Protect against bogus negative or 0 length function
			g2.setColor(incomingWaveColor);
			sinusoid.paint(g2, rotateRightAndDisplay, 0.0, functionLength, functionStep, startPoint[0], startPoint[1]);
		}
		
		// Also draw an outgoing wave from the rotated test point.
		// Range from the original world position tested to the point at the right side of the field
		double x0 = functionLength; // Remember the offset into the target function
		startPoint = testPoint.clone();
		unitCellToWorld.transformInPlace(startPoint);
		// Rotated the opposite way, so drawing through rotateLeft below brings the wave's start
		// back onto the test point.
		rotateRight.transformInPlace(startPoint);
		functionLength = maxLength - startPoint[0]; // Length of the function (jump to next step)
		functionStep = 1.0/worldToDisplay.scale(functionLength);
		Transformation rotateLeftAndDisplay = rotateLeft.then(worldToDisplay);
		// Example: with the test point at the cell centre, the half-weight atom there gives a
		// density of about 0.5, which halves the outgoing amplitude.
		sinusoid.setAmplitude(amplitude * diffractionBox.getP(testPoint[0], testPoint[1])); // Vary the amplitude
		g2.setColor(outgoingWaveColor);
		sinusoid.paint(g2, rotateLeftAndDisplay, x0, functionLength, functionStep, startPoint[0], startPoint[1]);
		
		// Reset the antialiasing
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedSettingAntialias);
	}

	/**
	 * Drags are ignored; the point moves again only on release, through mouseReleased.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {
		moveTestPoint(e);
	}
	
	/** Move the testPoint to the current mouse position. */
	protected void moveTestPoint(MouseEvent e) {
		// Transform the current mouse position until it corresponds to unit cell position
		double[] point = new double[3];
		// Pixel coordinates go through displayToUnitCell, which stays null until the first paint
		// has run.
		point[0] = e.getX();
		point[1] = e.getY();
		point[2] = 1;
		displayToUnitCell.transformInPlace(point);
		// Protect against the test point going outside of the cell with some margin
		if (point[0] >= 0.0 && point[1] >= 0.0 && point[0] < 1.0 && point[1] < 1.0) {
			// Inside the cell, don't fool with the point at all.
			testPoint[0] = point[0];
			// The strict < 1.0 test above sends the far edges into the clamping branch, which sets
			// them to exactly 1.0.
			testPoint[1] = point[1];
			repaint();
		} else if (point[0] > -followMargin && point[1] > -followMargin && point[0] < 1.0+followMargin && point[1] < 1.0+followMargin) {
			// Inside the margins defined for complete movement.
			// Clamp the point to allowable values (at the edges of the cell, not beyond).
			if (point[0] < 0.0) point[0] = 0.0;
			// Example: a pointer at unit-cell (1.1, 0.5) lies within the 0.25 margin and is
			// clamped to (1.0, 0.5). A pointer at (1.3, 0.5) is outside the margin and ignored.
			if (point[1] < 0.0) point[1] = 0.0;
			if (point[0] > 1.0) point[0] = 1.0;
			if (point[1] > 1.0) point[1] = 1.0;
			testPoint[0] = point[0];
			testPoint[1] = point[1];
			repaint();
		} else {
			// Outside of the box, just ignore the move and don't draw (prevent refreshes if the mouse
			// moves off the screen.)
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Applies the final pointer position after a drag, since mouseDragged does nothing.
		moveTestPoint(e);
	}

}
