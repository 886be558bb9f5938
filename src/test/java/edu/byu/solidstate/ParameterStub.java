package edu.byu.solidstate;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Hands applet parameters to an applet in tests, as the applet host does. */
public class ParameterStub implements AppletStub {
	protected final Map<String, String> parameters = new HashMap<String, String>();

	/** Attaches a stub holding the given name, value pairs to the applet and returns the applet. */
	public static <A extends Applet> A attach(A applet, String... namesAndValues) {
		ParameterStub stub = new ParameterStub();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			stub.parameters.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		applet.setStub(stub);
		return applet;
	}

	public String getParameter(String name) { return parameters.get(name); }
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) {}
}
