/*
 * Draws a square lattice of cellsPerSide by cellsPerSide unit cells. For each cell it draws an
 * incoming sinusoid along a line tilted by theta that ends at that cell's copy of the test point,
 * and an outgoing sinusoid that leaves the point along the oppositely rotated line, scaled by the
 * DiffractionBox3 value at the test point. Coordinates pass from lattice or master-unit-cell space
 * through world space to display pixels. paint rebuilds these Transformation chains when the panel
 * size or box scale changes. Moving the mouse moves the test point. Pressing outside the master
 * unit cell and dragging vertically changes theta, which is pushed to an optional BoundAngle and
 * marks the rotations for rebuilding on the next paint.
 */
package edu.byu.solidstate.demo3;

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

/**
 * Shows waves hitting a lattice of unit cells, with the outgoing wave
 * scaled by the scattering value at the test point.
 * 
 * The angle between the incoming wave and the horizontal scattering planes can
 * be adjusted by dragging outside the master unit cell.
 */
public class MultiDiffractionBoxArena extends JPanel implements MouseMotionListener, MouseListener {
    static final long serialVersionUID = 1L;
    
    /**
     * Changing it requires the display transformations to be rebuilt, which the applet constructor
     * forces by clearing displayInitialized.
     */
    protected double boxScale = 400;    // default scale with 1 unit of x = 400 pixels
    /**
     * Added to the half-unit vertical shift in worldToDisplay: world y -0.5, the master cell's
     * bottom edge, becomes 0.1 units, which is 40 pixels at the default scale, before the display
     * step.
     */
    protected final double bottomMargin = 0.1;  // fraction of half-screen where bottom axis will be displayed
    
    private final double halfUnit = 0.5;
    
    protected final double crossHairHalfLength = 10.0;  // number of pixels
    /**
     * Homogeneous [x, y, 1] position of the test point within one cell, kept in 0..1 on each axis
     * by moveTestPoint; paint offsets it by each cell's column and row.
     */
    protected double[] testPoint;
    protected Sinusoid sinusoid;
    /**
     * latticeToWorld divides lattice coordinates by this, so all cells together fill the master
     * unit cell; for example, 2 gives four cells, each half a unit wide.
     */
    protected int cellsPerSide = 2;
    protected double wavelength = 0.1;
    protected double amplitude = 0.15;
    /**
     * Radians; 30 degrees by default, and changed only through setAngleInDegrees, with dragging
     * clamping it to 0..90 degrees.
     */
    protected double theta = Math.PI / 6.0;
    protected boolean showCrosshairs = true;
    protected boolean antialias = false;
    /**
     * MASTER maps the pointer into master-unit-cell coordinates; INDIVIDUAL maps it into lattice
     * coordinates and wraps it into a single cell.
     */
    protected TestPointMode testPointMode = TestPointMode.MASTER;
    
    enum TestPointMode { MASTER, INDIVIDUAL };
    
    /**
     * In MASTER mode, a pointer up to this far outside the cell, in master-cell units, still moves
     * the test point, clamped to the nearest edge.
     */
    protected final double followMargin = 0.25;
    
    protected Color backgroundColor = Color.WHITE;
    protected Color incomingWaveColor = Color.BLACK;
    protected Color outgoingWaveColor = Color.BLACK;
    protected Color crosshairColor = Color.BLACK;
    protected Color boxColor = Color.BLACK;
    
    // scattering points are hard-coded for now
    DiffractionBox3 diffractionBox;
    /**
     * Panel size at the last transformation rebuild; -1 forces a rebuild on the first paint, and
     * getMaxLengthFromWorldOrigin reads height.
     */
    protected int width = -1, height = -1;
    
	/**
	 *                +------------------> +----------------+ 
	 *            //  |                    |,               |
	 *            |   |                    | "..,           |
	 * [0,0.5,1]  |   |                    |a_"..,          |
	 *            |   |      world         |theta"..,       |
	 *            |   | [0.5,0.5,1]        |      "..,"""""""" [x,y,1]
	 *                |                    |        masterUnitCell
	 *                |                    |                |
	 *                |/____               |                |
	 *                                    +----------------+
	 *                                    
	 */

    protected final Transformation masterUnitCellToWorld;
    /**
     * Derived from masterUnitCellToWorld and worldToDisplay in initializeTransformationMatrices,
     * so they hold no value before the first paint.
     */
    protected Transformation masterUnitCellToDisplay;
    protected Transformation displayToMasterUnitCell;
    protected Transformation worldToDisplay;
    protected Transformation displayToWorld;
    
    /**
     * Initialize the arena with default settings, no applet parameters.
     */
    public MultiDiffractionBoxArena() {
    	width = -1; // used to know when the size changes
    	height = -1;
    	
        // Starts at the cell's center; the third component of 1 lets Transformation apply
        // translations to the point.
        testPoint = new double[3];
        testPoint[0] = halfUnit;
        testPoint[1] = halfUnit;
        testPoint[2] = 1;
        // Maps the master cell 0..1 onto world -0.5..0.5, centering the cell on the world origin.
        masterUnitCellToWorld  = Transformation.getTranslation(-halfUnit, -halfUnit);
        // Built here so that paint has both rotations even if the angle is never changed.
        initializeRotationMatrices(theta);
        
        sinusoid = Sinusoid.newSinusoid_WavelengthAmplitude(wavelength, amplitude);
        
        diffractionBox = new DiffractionBox3();
        
        {  //hard code some atoms for now
            // Two atoms per cell, one at a corner and one at the center; the center atom has half
            // the scale.
            double exp = 10.0, scale = 1.0;
            diffractionBox.addAtom(0, 0, exp, scale);
        }
        {
            double exp = 10.0, scale = 0.5;
            diffractionBox.addAtom(0.5, 0.5, exp, scale);
        }
        double radius = 1.0;
        // A radius of 1 about the cell center collects the periodic images of both atoms within
        // one unit, so p near the cell edges includes contributions from neighboring cells.
        diffractionBox.initialize(radius);
        
        addMouseMotionListener(this);
        addMouseListener(this);
    }
    
    /**
     * paint rotates a point one way to place it on a horizontal line and then draws the horizontal
     * wave through the opposite rotation, so both rotations must be built from the same theta.
     */
    private void initializeRotationMatrices(double theta) {
        rotateLeft = Transformation.getRotationCCW(theta);
        rotateRight = Transformation.getRotationCW(theta);
        rotationMatricesInitialized  = true;
    }
    
    /**
     * Applies the defaults through this(), then overrides each one for which AppletParameters
     * returns a non-null value.
     */
    public MultiDiffractionBoxArena(Applet applet) {
    	this();
    	
        AppletParameters ap = new AppletParameters(applet);

		Color color = ap.getColor("background-color");
		if (color != null)
			backgroundColor = color;

		color = ap.getColor("incoming-wave-color");
		if (color != null)
			incomingWaveColor = color;

		color = ap.getColor("outgoing-wave-color");
		if (color != null)
			outgoingWaveColor = color;

		color = ap.getColor("crosshair-color");
		if (color != null)
			crosshairColor = color;

		color = ap.getColor("box-color");
		if (color != null)
			boxColor = color;

		// The sinusoid was created with the default wavelength in this(), so a new wavelength must
		// be pushed into it; amplitude only updates the field because paint resets the sinusoid's
		// amplitude for every cell.
		Double property = ap.getDouble("wave-length");
		if (property != null) {
			wavelength = property;
			sinusoid.setWavelength(wavelength);
		}

		property = ap.getDouble("wave-amplitude");
		if (property != null) {
			amplitude = property;
		}

		Integer integer = ap.getInteger("cells-per-side");
		if (integer != null) {
			cellsPerSide = integer;
		}

		// box-scale-in-pixels takes precedence; box-scale is read only when the former yields
		// null.
		property = ap.getDouble("box-scale-in-pixels");
		if (property == null)
			property = ap.getDouble("box-scale");
		if (property != null) {
			boxScale = property;
			displayInitialized = false; // ensure the variables are updated on
			// paint
		}

        property = ap.getDouble("angle-slider-degrees-per-pixel");
        if (property != null) {
            angleSlider_degreesPerPixel = property;
        }
		
		Boolean bool = ap.getBoolean("antialias");
		if (bool != null) {
			antialias = bool;
		}

		// Any other value, compared ignoring case, keeps MASTER mode.
		if ("individual".equalsIgnoreCase(applet.getParameter("test-point-mode"))) {
			testPointMode = TestPointMode.INDIVIDUAL;
		}
    }

    /**
     * Cleared to make paint rebuild the display transformations or the rotations, respectively.
     */
    protected boolean displayInitialized = false;
    protected boolean rotationMatricesInitialized = false;
    protected Transformation latticeToWorld;
    protected Transformation latticeToDisplay;
    
    protected Transformation displayToLattice;
    
    // counterclockwise rotation by theta
    protected Transformation rotateLeft;
    
    // clockwise rotation by theta
    protected Transformation rotateRight;
    
	@Override
	public void paint(Graphics g) {
		// These locals shadow the fields; comparing them with the fields detects a resize.
		int width = getWidth();
		int height = getHeight();
		if (width != this.width || height != this.height ||
				!displayInitialized) {
			initializeTransformationMatrices(width, height);
		}
        if (!rotationMatricesInitialized)
            initializeRotationMatrices(theta);
		
		
		Graphics2D g2 = (Graphics2D) g;
        setBackground(backgroundColor);
        // super.paint clears the panel with the background color set just above.
        super.paint(g2);
        
        // The previous hint is restored at the end, so the antialiasing set here does not carry
        // over to later drawing with this Graphics.
        Object savedSettingAntialias = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if (antialias)
        	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Half-length of every wave line, computed once per paint from the current display size.
        double maxLength = getMaxLengthFromWorldOrigin();
        
    	for (int row=0; row < cellsPerSide; row++)
    		for (int column=0; column < cellsPerSide; column++)
    		{
    			double[] boxLocation = new double[3];
    			boxLocation[0] = column;
    			boxLocation[1] = row;
    			boxLocation[2] = 1;
    			latticeToDisplay.transformInPlace(boxLocation);
    			// One lattice unit spans boxScale/cellsPerSide pixels, for example 200 with the
    			// defaults.
    			double boxWidth = latticeToDisplay.scale(1);
    			double boxHeight = latticeToDisplay.scale(1);
    			
    			// The transformed corner is the cell's lower-left on screen, so the rectangle's
    			// top edge lies one cell height above it.
    			Rectangle2D.Double box = new Rectangle2D.Double(boxLocation[0], boxLocation[1] - boxHeight,
    					boxWidth, boxHeight);
    			g2.setColor(boxColor);
    			g2.draw(box);
    			
    	        // This cell's copy of the test point, turned by rotateLeft into the frame where
    	        // the incoming wave runs horizontally at the point's y.
    	        double[] rotatedTestPoint = testPoint.clone();
    	        rotatedTestPoint[0] += column;
    	        rotatedTestPoint[1] += row;
    	        latticeToWorld.transformInPlace(rotatedTestPoint);
    	        rotateLeft.transformInPlace(rotatedTestPoint);
    	         
                double[] startPoint = new double[3];
                startPoint[0] = -maxLength;
                startPoint[1] = rotatedTestPoint[1];   // same y value
                startPoint[2] = 1.0;     // aux
                // Distance from x = -maxLength to the point; zero or less means nothing is left to
                // draw, so the incoming wave is skipped.
                double functionLength = rotatedTestPoint[0] - startPoint[0];
                // The step is the reciprocal of the line's length in pixels; for example, 1.5
                // units at 400 pixels per unit gives 1/600.
                double functionStep = 1.0 / worldToDisplay.scale(functionLength);

                // Drawing through the opposite rotation lays the horizontal wave back along the
                // tilted line that ends at the test point.
                Transformation rotateRightAndDisplay = rotateRight.then(worldToDisplay);
    	         
                // Reset for each cell because the outgoing wave below overwrites the amplitude.
                sinusoid.setAmplitude(amplitude);
                if (functionLength > 0.0) {
                    g2.setColor(incomingWaveColor);
                    sinusoid.paint(g2, rotateRightAndDisplay, 
                            0.0 /* starting argument */, 
                            functionLength,   // length of the curve to be drawn
                            functionStep,
                            startPoint[0],
                            startPoint[1]);
                }
    	        
                // The outgoing wave starts at the argument where the incoming one ended, so the
                // phase is continuous at the test point.
                double x0 = functionLength;
    	        startPoint = testPoint.clone();
    	        startPoint[0] += column;
    	        startPoint[1] += row;
    	        latticeToWorld.transformInPlace(startPoint);
    	        // Rotating the other way here, and by rotateLeft when drawing, tilts the outgoing
    	        // line opposite to the incoming one.
    	        rotateRight.transformInPlace(startPoint);
    	        // Runs from the point out to +maxLength.
    	        functionLength = maxLength - startPoint[0];
                functionStep = 1.0 / worldToDisplay.scale(functionLength);

                Transformation rotateLeftAndDisplay = rotateLeft.then(worldToDisplay);
    	         
                // getP is given testPoint without the cell offset, so every cell's outgoing wave
                // gets the same scale.
                sinusoid.setAmplitude(amplitude
                        * diffractionBox.getP(testPoint[0],testPoint[1]));
                g2.setColor(outgoingWaveColor);
                sinusoid.paint(g2, rotateLeftAndDisplay, 
                        x0,   /* starting argument */
                        functionLength,   // length of the curve to be drawn
                        functionStep,
                        startPoint[0],
                        startPoint[1]);
    		}
    	
        if (showCrosshairs) {
            // The crosshair marks the test point in lattice cell (0,0) only.
            double[] point = testPoint.clone();
            latticeToDisplay.transformInPlace(point);
            
            Line2D.Double crossHairH = new Line2D.Double(point[0] - crossHairHalfLength, point[1], 
                    point[0] + crossHairHalfLength, point[1]);
            Line2D.Double crossHairV = new Line2D.Double(point[0], point[1] - crossHairHalfLength,
                    point[0], point[1] + crossHairHalfLength);
            g2.setColor(crosshairColor);
            g2.draw(crossHairH);
            g2.draw(crossHairV);
        }
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
        		savedSettingAntialias);
    }
	
    /**
     * Since the world origin sits at the horizontal center, this is the largest distance from the
     * origin to any display corner; paint runs each wave to ±maxLength along its rotated line, so
     * both ends lie at least this far from the origin.
     */
    protected double getMaxLengthFromWorldOrigin() {
        double[] upperLeftPoint = new double[3];
        upperLeftPoint[0] = 0;
        upperLeftPoint[1] = 0;
        upperLeftPoint[2] = 1;
        displayToWorld.transformInPlace(upperLeftPoint);
        
        double[] lowerLeftPoint = new double[3];
        lowerLeftPoint[0] = 0;
        // Reads the height field set by initializeTransformationMatrices.
        lowerLeftPoint[1] = height - 1;
        lowerLeftPoint[2] = 1;
        displayToWorld.transformInPlace(lowerLeftPoint);
        
        double[] worldOrigin = new double[3];
        worldOrigin[0] = 0;
        worldOrigin[1] = 0;
        worldOrigin[2] = 1;
        
        double length1 = Transformation.distance2D(upperLeftPoint, worldOrigin);
        double length2 = Transformation.distance2D(lowerLeftPoint, worldOrigin);
        return Math.max(length1, length2);
    }

	/**
	 * Make sure the transformations to and from various spaces are initialized
	 * correctly (e.g. when the Applet first appears or the user has resized the applet).
	 */
	protected void initializeTransformationMatrices(int width, int height) {
		// Recorded so that paint can detect the next resize.
		this.width = width;
		this.height = height;
		  
        // Raise the world by half a unit plus bottomMargin, scale to pixels, center horizontally,
        // then apply the display transformation for this height; with the defaults and width 768,
        // world (0,-0.5) becomes (384, 40) before the last step.
        worldToDisplay = Transformation.getTranslation(0, halfUnit + bottomMargin)
            .then(Transformation.getScaling(boxScale))
            .then(Transformation.getTranslation(width * halfUnit, 0))
            .then(Transformation.getJavaDisplayTransformation(height));
        masterUnitCellToDisplay = masterUnitCellToWorld.then(worldToDisplay);
        displayToMasterUnitCell = masterUnitCellToDisplay.getInverse();
        displayToWorld = worldToDisplay.getInverse();
        // With cellsPerSide 2, lattice (1,1) becomes 0.5, then world (0,0), the master cell's
        // center, and lattice (2,2) lands on the cell's far corner.
        latticeToWorld = Transformation.getScaling(1.0/cellsPerSide)
                .then(masterUnitCellToWorld);
        latticeToDisplay = latticeToWorld.then(worldToDisplay);
        // The inverses let the mouse handlers turn pixel positions into cell coordinates.
        displayToLattice = latticeToDisplay.getInverse();
		
		displayInitialized = true;
	}
		
    @Override
    public void mouseDragged(MouseEvent e) {
        // Only a press outside the master unit cell enables this; the anchor y then moves to the
        // current position, so each event applies only the change since the previous one.
        if (angleSliderAvailable) {
            angleSlider_mouseDragged(e);
            angleSlider_setY(e);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        moveTestPoint(e);
    }
    
    /**
     * Does nothing before the first paint, because the inverse transformations do not exist yet.
     */
    protected void moveTestPoint(MouseEvent e) {
        if (!displayInitialized)
            return;

        double[] point = new double[3];
        point[0] = e.getX();
        point[1] = e.getY();
        point[2] = 1;
        
        if (testPointMode == TestPointMode.MASTER) {
            displayToMasterUnitCell.transformInPlace(point);
            // Points inside the half-open master cell are taken as they are.
            if (point[0] >= 0 && point[1] >= 0 && point[0] < 1 && point[1] < 1) {
                // valid point
                testPoint[0] = point[0];
                testPoint[1] = point[1];
                repaint();
            } else {
                // Example: master (1.1, 0.5) becomes (1, 0.5), while (1.3, 0.5) is ignored;
                // clamping can yield exactly 1, which the test above excludes.
                if (point[0] > -followMargin && point[1] > -followMargin &&
                        point[0] < (1 + followMargin) && point[1] < (1 + followMargin)) {
                    // impose the clamp
                    if (point[0] < 0)
                        point[0] = 0;
                    if (point[1] < 0)
                        point[1] = 0;
                    if (point[0] > 1)
                        point[0] = 1;
                    if (point[1] > 1)
                        point[1] = 1;
                    testPoint[0] = point[0];
                    testPoint[1] = point[1];
                    repaint();
                }
            }
        } else if (testPointMode == TestPointMode.INDIVIDUAL) {
            // The master-cell mapping only decides whether the pointer is over the lattice; the
            // pixel position is mapped again below.
            double[] savedPoint = point.clone();
            displayToMasterUnitCell.transformInPlace(point);
            if (point[0] >= 0 && point[1] >= 0 && point[0] < 1 && point[1] < 1) {
                // valid point in master unit cell
                
                point = savedPoint;
                // Lattice coordinates are cellsPerSide times master coordinates: with 2 cells,
                // master x 0.8 becomes lattice 1.6 and then 0.6 below.
                displayToLattice.transformInPlace(point);
                
                // keep wrapping around the test point into the single unit cell every time 1 is reached
                point[0] %= 1;   // ensure 0 <= point[0] < 1
                point[1] %= 1;
                
                testPoint[0] = point[0];
                testPoint[1] = point[1];
                repaint();
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releasing also moves the test point, including at the end of a slider drag.
        moveTestPoint(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // whether the slider is available or not depends on whether we are currently inside a master unit cell
        double[] point = new double[3];
        point[0] = e.getX();
        point[1] = e.getY();
        point[2] = 1;
        displayToMasterUnitCell.transformInPlace(point);
        // A press inside the master cell disables the slider for the drag that follows; outside
        // the cell, the press y becomes the drag anchor.
        if (point[0] >= 0 && point[1] >= 0 && point[0] < 1 && point[1] < 1) {
            // valid point in master unit cell
            angleSliderAvailable = false;
        } else {
            angleSliderAvailable = true;
        }
        
        if (angleSliderAvailable)
            angleSlider_setY(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }
    
    private boolean angleSliderAvailable = false;
    /**
     * Pointer y at the previous slider event; it stays -1 until the first press outside the master
     * cell.
     */
    private double angleSlider_mouseDraggedFromY = -1;
    // pixels to degrees factor
    private double angleSlider_degreesPerPixel = 0.1;
    
    protected void angleSlider_setY(MouseEvent e) {
        angleSlider_mouseDraggedFromY = e.getY();
    }
    
    protected void angleSlider_mouseDragged(MouseEvent e) {
        // Screen y grows downward, so dragging up raises the angle: at 0.1 degrees per pixel, a
        // 50-pixel upward drag adds 5 degrees.
        double deltaY = e.getY() - angleSlider_mouseDraggedFromY;
        if (deltaY != 0) {
            double degrees = getAngleInDegrees();            
            degrees -= deltaY * angleSlider_degreesPerPixel;
           
            // limit degrees to 0 <= degrees <= 90
            if (degrees < 0)
                degrees = 0;
            if (degrees > 90)
                degrees = 90;
            
            // Also updates the bound field and marks the rotations for rebuilding, which the
            // repaint below applies.
            setAngleInDegrees(degrees);
            
            repaint();
        }
    }
    
    /**
     * Optional view of the angle; when it is null, only theta changes.
     */
    protected BoundAngle boundAngle = null;
    
    protected final double RADIANS_TO_DEGREES = 180.0 / Math.PI;
    protected final double DEGREES_TO_RADIANS = Math.PI / 180.0;
    
    public void bindAngle(BoundAngle boundAngle) {
        this.boundAngle = boundAngle;
        // The current angle is pushed at once, so the field shows 30 with the default theta.
        if (boundAngle != null)
            this.boundAngle.setAngleInDegrees(theta * RADIANS_TO_DEGREES);
    }
    
    private void setAngleInDegrees(double angleInDegrees) {
        // paint reads theta in radians; clearing the flag below makes it rebuild rotateLeft and
        // rotateRight from the new value.
        theta = angleInDegrees * DEGREES_TO_RADIANS;
        if (boundAngle != null)
            boundAngle.setAngleInDegrees(angleInDegrees);
        rotationMatricesInitialized = false;
    }
    
    private double getAngleInDegrees() {
        return theta * RADIANS_TO_DEGREES;
    }
}
