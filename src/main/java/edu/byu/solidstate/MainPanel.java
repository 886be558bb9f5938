/*
 * Stacks a status row above the arena and keeps the angle text field and the arena's angle in step
 * both ways. As the field's action listener, the panel parses typed text and passes it to the
 * arena. As the arena's listener for "angleInDegrees", it rewrites the field with the formatted
 * new value.
 */
package edu.byu.solidstate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the arena plus a field that mirrors its current angle; typing an angle and Enter sets it.
 */
public class MainPanel extends JPanel implements ActionListener, PropertyChangeListener {
	
	protected JTextField angleField;
	protected Arena arena;
	/**
	 * The US locale gives a "." decimal separator, matching what Double.parseDouble reads back; at
	 * most three fraction digits are shown.
	 */
	protected final NumberFormat angleFormat = DecimalFormat.getInstance(Locale.US);
	
	public MainPanel() {
		angleFormat.setMaximumFractionDigits(3);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// STATUS PANEL
		
		JPanel statusPanel = new JPanel();
		statusPanel.setBackground(Color.WHITE);
		
		angleField = new JTextField(8);
		angleField.addActionListener(this);
		
		statusPanel.add(new JLabel("Angle"));
		statusPanel.add(angleField);
		statusPanel.add(new JLabel("\u00B0"));
		
		// Capping the row's height at its preferred height leaves the extra vertical space in the
		// BoxLayout to the arena.
		statusPanel.setMaximumSize(new Dimension(statusPanel.getMaximumSize().width, statusPanel.getPreferredSize().height));

		add(statusPanel);
		
		// END STATUS PANEL
		
		// START ARENA PANEL
		
		arena = new Arena();
		// Registered before the angle is set so that the field receives its first value.
		arena.addPropertyChangeListener("angleInDegrees", this);
		add(arena);
		// The arena starts at 10 degrees, so both calls are real changes (10 to 1, then 1 to 0)
		// and the field ends up showing "0".
		arena.setAngleInDegrees(1);
		arena.setAngleInDegrees(0);
		
		// END ARENA PANEL
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == angleField) {
			String text = angleField.getText();
			double value;
			try {
				value = Double.parseDouble(text);
			} catch (NumberFormatException ex) {
				// Unparseable text counts as 0 degrees. Typed values are not clamped to the 0 to
				// 90 range that dragging keeps.
				value = 0.0;
			}
			arena.setAngleInDegrees(value);
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		if ("angleInDegrees".equals(propertyName)) {
			// The arena fires with double values, which arrive here boxed as Double.
			double newValue = ((Double)e.getNewValue()).doubleValue();
			String text = angleFormat.format(newValue);
			angleField.setText(text);
		}
	}

	public Lattice getLattice() {
		return arena.lattice;
	}
	
	public Arena getArena() {
		return arena;
	}
}
