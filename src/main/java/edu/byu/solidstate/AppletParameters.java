/*
 * Reads named applet parameters as typed values. A missing parameter gives null. A value that
 * cannot be parsed is reported on standard error and also gives null, so callers apply a setting
 * only when it is both present and valid.
 */
package edu.byu.solidstate;

import java.applet.Applet;
import java.awt.Color;

/** A collection of convenience methods to make it easy to get parameters from applets. */
public class AppletParameters {
	protected Applet applet;

	public AppletParameters(Applet applet) {
		this.applet = applet;
	}
	
	public Double getDouble(String name) {
		String string = applet.getParameter(name);
		if (string == null) return null;
		try {
			return Double.parseDouble(string);
		} catch (NumberFormatException e) {
		}
		System.err.println("Invalid number format: " + name + ": " + string);
		return null;
	}
	
	public Integer getInteger(String name) {
		String string = applet.getParameter(name);
		if (string == null) return null;
		try {
			return Integer.parseInt(string);
		} catch (NumberFormatException e) {
		}
		System.err.println("Invalid number format: " + name + ": " + string);
		return null;
	}
	
	public Color getColor(String name) {
		String string = applet.getParameter(name);
		if (string == null) return null;
		
		Color c = null;
		try {
			// Color.decode reads a string with a "0x" or "#" prefix as hex, so a bare hex value
			// such as "ff0000" fails here and is tried again below with "#" added; an all-digit
			// value such as "100" succeeds here as decimal.
			c = Color.decode(string);
		} catch (NumberFormatException e) {
		}
		
		if (c == null) {
			try {
				c = Color.decode("#" + string);
			} catch (NumberFormatException e) {
			}
		}
		
		if (c == null) {
			System.err.println("Invalid number format: " + name + ": " + string);
		}
		
		return c;
	}
	
	public Boolean getBoolean(String name) {
		String string = applet.getParameter(name);
		if (string == null) return null;
		
		// Any present value other than "true" (ignoring case) gives false, never null.
		return Boolean.parseBoolean(string);
	}
	
}
