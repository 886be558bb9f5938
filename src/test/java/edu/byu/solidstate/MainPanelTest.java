package edu.byu.solidstate;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class MainPanelTest {

	private static MouseEvent mouseAt(Arena arena, int id, int y) {
		return new MouseEvent(arena, id, 0L, 0, 100, y, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	public void verticalDragTurnsTheAngleAndTheFieldShowsIt() {
		MainPanel panel = new MainPanel();
		Arena arena = panel.getArena();
		assertEquals("0", panel.angleField.getText());

		arena.mousePressed(mouseAt(arena, MouseEvent.MOUSE_PRESSED, 300));
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 250));
		assertEquals(5.0, arena.getAngleInDegrees(), 1e-9);
		assertEquals("5", panel.angleField.getText());

		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 245));
		assertEquals("5.5", panel.angleField.getText());

		// Clamped to 0..90.
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, -2000));
		assertEquals(90.0, arena.getAngleInDegrees(), 0);
		arena.mouseDragged(mouseAt(arena, MouseEvent.MOUSE_DRAGGED, 2000));
		assertEquals(0.0, arena.getAngleInDegrees(), 0);
		assertEquals("0", panel.angleField.getText());
	}
}
