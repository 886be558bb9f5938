/*
 * Models a rectangular grid of unit cells centred on the world origin, each holding one atom, and
 * draws the atoms as filled circles through a caller's transform. Iteration walks the cells column
 * by column within each row and computes each atom's world position as it goes. The setters for
 * parameter, rows and columns change the lattice bounds, so they clear an Arena container's cached
 * transform. Every setter repaints the container when there is one.
 */
package edu.byu.solidstate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Iterator;

import javax.swing.JComponent;

public class Lattice implements Iterable<Lattice.UnitCell> {

	protected JComponent container; /// The container to notify when the lattice changes.
	
	protected static final double defaultLatticeParameter = 1.0;
	protected static final double defaultAtomicRadius = 0.1;
	protected static final double defaultScaleFactor = 40.0;
	protected static final int defaultWidth = 5;
	protected static final int defaultHeight = 5;
	protected static final Color defaultAtomColor = Color.BLACK;

	protected double latticeParameter; /// Actual-scale lattice parameter.
	protected int width;
	protected int height;
	/**
	 * Atom offset inside its cell as a fraction of the lattice parameter; 0.5 places it at the
	 * cell centre.
	 */
	private double atomXWithinUnitCell = 0.5; /// TODO: Make it possible to reposition atoms within unit cell.
	private double atomYWithinUnitCell = 0.5;
	protected Color atomColor;
	protected double atomicRadius;

	public Lattice(JComponent container) {
		this(container, defaultLatticeParameter, defaultWidth, defaultHeight, defaultAtomicRadius, defaultAtomColor, defaultScaleFactor);
	}

	public Lattice(JComponent container,
			double latticeParameter,
			int width,
			int height,
			double atomicRadius,
			Color atomColor,
			double scaleFactor)
	{
		this.container = container;
		this.latticeParameter = latticeParameter;
		this.width = width;
		this.height = height;
		this.atomicRadius = atomicRadius;
		this.atomColor = atomColor;
	}

	/**
	 * With 5 columns and parameter 1, x runs from -2.5 to 2.5. Arena uses the minimum y to place
	 * the lattice above its bottom margin.
	 */
	public Bounds getBoundsInWorldCoordinates()
	{
		/// Get the lattice bounds, in world coordinates.

		return new Bounds(
				-width * latticeParameter * 0.5,
				-height * latticeParameter * 0.5,
				width * latticeParameter * 0.5,
				height * latticeParameter * 0.5);
	}

	/**
	 * With a null transform, nothing is drawn.
	 */
	public void paint(Graphics2D g2, Transformation transformation) {

		/// Draw the lattice.

		if (transformation == null) return;

		for (UnitCell cell : this) {

			double[] point = new double[3];
			point[0] = cell.getSingleAtomX();
			point[1] = cell.getSingleAtomY();
			// The homogeneous coordinate 1 lets the transform's translation apply to the point.
			point[2] = 1;

			transformation.transformInPlace(point);

			// Only the transform's scale is applied to the radius, since a length is not
			// translated.
			double transformedRadius = transformation.scale(atomicRadius);

			// The circle is centred on the atom point, with a diameter of twice the scaled radius.
			Ellipse2D.Double circle = new Ellipse2D.Double(point[0] - transformedRadius, point[1] - transformedRadius, 2 * transformedRadius, 2 * transformedRadius);

			g2.setPaint(atomColor);
			g2.fill(circle);
		}
	}

	public Iterator<UnitCell> iterator() {
		return new LatticeIterator(this);
	}

	abstract class UnitCell {
		public abstract double getSingleAtomX();
		public abstract double getSingleAtomY();
		public abstract double[] getSingleAtomLocation();
	}

	/**
	 * getSingleAtomLocation returns the internal array itself, so its contents change on the
	 * iterator's next call.
	 */
	class MutableUnitCell extends UnitCell {
		double[] singleAtomLocation = new double[2];
		
		@Override
		public double getSingleAtomX() { return singleAtomLocation[0]; }
		public double getSingleAtomY() { return singleAtomLocation[1]; }
		@Override
		public double[] getSingleAtomLocation() { return singleAtomLocation; }
	}

	/**
	 * One cell object is reused and overwritten on every next(), so a caller must read a cell
	 * before advancing.
	 */
	class LatticeIterator implements Iterator<UnitCell> {
		Lattice lattice;
		int curRow;
		int curColumn;
		boolean done;
		/// TODO: Make this lazy.
		
		MutableUnitCell cell = new MutableUnitCell();

		@SuppressWarnings("unused")
		private LatticeIterator() {
			/// Force construction with a Lattice.
		}

		LatticeIterator(Lattice lattice) {
			this.lattice = lattice;
			curRow = 0;
			curColumn = 0;
			done = false;
		}

		public boolean hasNext() {
			return !done;
		}

		public UnitCell next() {
			// Once finished, it returns null rather than throwing.
			if (done) {
				return null;
			}

			// x = a * (column - width/2 + 0.5): with width 5 and a = 1, column 0 gives -2.0 and
			// column 4 gives 2.0, symmetric about the origin and inside the bounds.
			cell.singleAtomLocation[0] = lattice.latticeParameter * (curColumn - 0.5 * lattice.width + lattice.atomXWithinUnitCell);
			cell.singleAtomLocation[1] = lattice.latticeParameter * (curRow - 0.5 * lattice.height + lattice.atomYWithinUnitCell);

			curColumn++;
			if (curColumn >= lattice.width) {
				curColumn = 0;
				curRow++;
			}

			// The end is checked only after a cell is produced, so a lattice with zero rows or
			// columns still yields one cell.
			if (curRow >= lattice.height) {
				curRow = 0;
				done = true;
			}
			return cell;
		}

		public void remove() {
			throw new UnsupportedOperationException("Removing lattice cells is not allowed.");
		}
	}

	/** Get the lattice parameter in angstroms.
	 */
	public double getLatticeParameter() { return latticeParameter; }
	
	/**
	 * Like the row and column setters, makes an Arena container rebuild its transform at the next
	 * paint.
	 */
	public void setLatticeParameter(double angstroms) {
		// The bounds and the Arena's bottom margin depend on this value, hence the cleared
		// transform.
		latticeParameter = angstroms;
		if (container instanceof Arena)
			((Arena) container).worldToDisplayTransform = null;
		if (container != null)
			container.repaint();
	}

	public void setLatticeRows(int rows) {
		height = rows;
		if (container instanceof Arena)
			((Arena) container).worldToDisplayTransform = null;
		if (container != null)
			container.repaint();
	}

	public void setLatticeColumns(int columns) {
		width = columns;
		if (container instanceof Arena)
			((Arena) container).worldToDisplayTransform = null;
		if (container != null)
			container.repaint();
	}

	/**
	 * Radius and colour do not change the bounds, so the cached transform is kept.
	 */
	public void setAtomicRadius(double angstroms) {
		atomicRadius = angstroms;
		if (container != null)
			container.repaint();
		
	}

	public void setAtomColor(Color color) {
		atomColor = color;
		if (container != null)
			container.repaint();
		
	}
}
