/*
 * Builds the user interface both for a desktop run and for an applet: a vertical panel with an
 * angle text row above the diffraction arena. A BoundAngle links the arena's angle to that text
 * field. main uses the default arena in a 768 by 768 frame, while init builds the arena from the
 * applet's parameters.
 */
package edu.byu.solidstate.demo3;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MultiDiffractionBoxMain extends JApplet {
	private static final long serialVersionUID = 1L;
	
	protected final static int initialWidth = 768;
	protected final static int initialHeight = 768;
	
    public static void main(String[] args) {
        JFrame mainFrame = new JFrame();
        mainFrame.setSize(initialWidth, initialHeight);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        mainFrame.add(initMainPanel(new MultiDiffractionBoxArena()));

        mainFrame.setVisible(true);
    }
    
	@Override
	public void init() {
		// Passing the applet lets the arena read its parameters.
		add(initMainPanel(new MultiDiffractionBoxArena(this)));
		setVisible(true);
		repaint();
	}
	
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
	
	protected static JPanel initMainPanel(MultiDiffractionBoxArena arena) {
        JPanel containerPanel = new JPanel();
        containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.Y_AXIS));
        
	        JPanel statusPanel = new JPanel();
	        statusPanel.setBackground(Color.WHITE);
	        JTextField angleField = new JTextField(8);
	        statusPanel.add(new JLabel("Angle"));
	        statusPanel.add(angleField);
	        statusPanel.add(new JLabel("\u00b0"));
	        // Capping the row's maximum height at its preferred height keeps BoxLayout from
	        // stretching it, leaving the extra vertical space to the arena.
	        statusPanel.setMaximumSize(new Dimension(statusPanel.getMaximumSize().width, statusPanel.getPreferredSize().height));
	        containerPanel.add(statusPanel);
	        
            containerPanel.add(arena);
            
            BoundAngle boundAngle = new BoundAngle();
            // The field must be bound before bindAngle, which pushes the arena's current angle
            // into it; bind also makes the field read-only.
            boundAngle.bind(angleField);
            arena.bindAngle(boundAngle);
        
        return containerPanel;
	}
}
