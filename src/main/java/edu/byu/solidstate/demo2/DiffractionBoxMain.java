/*
 * Launches the arena in one of two ways. main puts a default DiffractionBoxArena in a 768x768
 * window that exits on close. init, run by an applet host, passes the applet so the arena can read
 * its HTML parameters.
 */
package edu.byu.solidstate.demo2;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class DiffractionBoxMain extends JApplet {
	private static final long serialVersionUID = 1L;
	
	protected static final int initialWidth = 768; //TODO - This value should be loaded from HTML
	protected static final int initialHeight = 768;

	public static void main(String[] args) {
		JFrame mainFrame = new JFrame();
		mainFrame.setSize(initialWidth, initialHeight);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.add(new DiffractionBoxArena());
		mainFrame.setVisible(true);
	}

	@Override 
	public void init() {
		this.add(new DiffractionBoxArena(this));
		this.setVisible(true);
		repaint();
	}
	
	@Override 
	public void start() {}

	@Override 
	public void stop() {}

}
