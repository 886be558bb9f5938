/*
 * Drives the Arena's mouse handlers and the MainPanel's angle text field directly, with no window,
 * to check that the two stay in step. Dragging upward raises the angle, clamped to 0 through 90,
 * and the field shows it without trailing zeros. Typing a value and posting the field's action
 * sets the arena angle and queues a repaint of the arena, caught through a temporary
 * RepaintManager.
 */
package edu.byu.solidstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.Test;

public class MainPanelTest {

	/**
	 * Builds a button-1 event with one click at x 100; only y varies, because the angle follows
	 * vertical movement.
	 */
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
		// Press at y 300 and drag to 250: 50 pixels up gives 5 degrees, so 0.1 degree a pixel, and
		// 5 more pixels give 5.5.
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

	@Test
	public void typedAngleAndEnterSetTheArenaAndRedrawIt() {
		MainPanel panel = new MainPanel();
		Arena arena = panel.getArena();
		arena.setSize(640, 400);
		final List<JComponent> repainted = new ArrayList<JComponent>();
		// The current manager is saved and restored in finally, so the recording stub does not
		// leak into other tests.
		RepaintManager saved = RepaintManager.currentManager(arena);
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				repainted.add(c);
			}
		});
		try {
			assertTrue(panel.angleField.isEditable());
			panel.angleField.setText("30");
			panel.angleField.postActionEvent();
			assertEquals(30.0, arena.getAngleInDegrees(), 0);
			assertTrue(repainted.contains(arena));

			panel.angleField.setText("thirty");
			panel.angleField.postActionEvent();
			// Unparsable text is expected to set the angle to 0 rather than keep 30.
			assertEquals(0.0, arena.getAngleInDegrees(), 0);
		} finally {
			RepaintManager.setCurrentManager(saved);
		}
	}
}
