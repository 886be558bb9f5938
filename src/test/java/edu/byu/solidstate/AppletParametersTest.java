/*
 * Checks how AppletParameters turns applet parameter strings into typed values. Name and value
 * pairs reach it through a ParameterStub attached to a plain Applet. Colours are tried in
 * hash-prefixed, 0x-prefixed and bare hexadecimal forms, and malformed or missing values are
 * expected to come back as null rather than throw.
 */
package edu.byu.solidstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.applet.Applet;
import java.awt.Color;

import org.junit.Test;

public class AppletParametersTest {

	/**
	 * Builds the parser over a fresh Applet whose stub answers getParameter from the alternating
	 * name, value arguments.
	 */
	private static AppletParameters parameters(String... namesAndValues) {
		return new AppletParameters(ParameterStub.attach(new Applet(), namesAndValues));
	}

	@Test
	public void coloursInHashPrefixedAndBareHex() {
		AppletParameters ap = parameters("hash", "#12AB34", "prefixed", "0x12AB34", "bare", "12ab34", "digits", "102030");
		// All three hex spellings must give red 0x12, green 0xAB, blue 0x34, and the bare form
		// shows that lower-case letters are accepted.
		Color expected = new Color(0x12, 0xAB, 0x34);
		assertEquals(expected, ap.getColor("hash"));
		assertEquals(expected, ap.getColor("prefixed"));
		assertEquals(expected, ap.getColor("bare"));
		// Digits alone parse as a decimal number first.
		assertEquals(new Color(102030), ap.getColor("digits"));
	}

	@Test
	public void unparsableOrAbsentValuesGiveNull() {
		// 1.5x fails both as a double and as an integer, and red is a word rather than hex digits,
		// so each lookup expects null.
		AppletParameters ap = parameters("number", "1.5x", "colour", "red");
		assertNull(ap.getDouble("number"));
		assertNull(ap.getInteger("number"));
		assertNull(ap.getColor("colour"));
		assertNull(ap.getDouble("absent"));
		assertNull(ap.getBoolean("absent"));
	}
}
