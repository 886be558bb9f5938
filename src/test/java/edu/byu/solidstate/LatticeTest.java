package edu.byu.solidstate;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LatticeTest {

	@Test
	public void atomIsDrawnCentredOnItsPositionWithTwiceTheRadius() {
		Lattice lattice = new Lattice(null);
		lattice.setLatticeRows(1);
		lattice.setLatticeColumns(1);
		lattice.setAtomicRadius(1.0);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, 200, 200);
		// The single atom sits at the world origin, drawn at pixel (100, 100), 40 pixels a unit.
		lattice.paint(g2, Transformation.getScaling(40).then(Transformation.getTranslation(100, 100)));

		int black = Color.BLACK.getRGB();
		int white = Color.WHITE.getRGB();
		assertEquals(black, image.getRGB(100, 100));
		assertEquals(black, image.getRGB(65, 100));
		assertEquals(black, image.getRGB(135, 100));
		assertEquals(black, image.getRGB(100, 65));
		assertEquals(black, image.getRGB(100, 135));
		assertEquals(white, image.getRGB(145, 100));
		assertEquals(white, image.getRGB(100, 55));
	}

	@Test
	public void arenaPlacesTheLatticeAnewWhenItsRowsChange() {
		Arena arena = new Arena();
		arena.setSize(400, 400);
		Graphics2D g2 = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
		arena.paint(g2);
		arena.lattice.setLatticeRows(9);
		arena.paint(g2);
		// The lattice's lower edge, at world y -4.5, stays one unit (40 pixels) above the panel's
		// bottom, so the bottom row's atoms at y -4 are drawn 60 pixels above the last row, 399.
		double[] bottomAtom = arena.worldToDisplayTransform.transform(new double[] { 0, -4, 1 });
		assertEquals(200, bottomAtom[0], 1e-9);
		assertEquals(339, bottomAtom[1], 1e-9);
	}
}
