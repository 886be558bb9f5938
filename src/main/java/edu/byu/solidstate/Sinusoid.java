/*
 * Evaluates amplitude * sin(omega * x), with omega = 2π / wavelength kept in step by
 * setWavelength; wavelength 1 gives omega ≈ 6.283, so f(0.25) equals the amplitude.
 */
package edu.byu.solidstate;

public class Sinusoid extends BasicFunction {
	double wavelength = 1.0;
	double amplitude = 0.5;
	double omega;

	/**
	 * Leaves omega at 0 until setWavelength runs, which the factory below does.
	 */
	protected Sinusoid() {
	}

	public double f(double x) {
		return amplitude * Math.sin(omega * x);
	}

	public static Sinusoid newSinusoid_WavelengthAmplitude(double wavelength, double amplitude) {
		Sinusoid s = new Sinusoid();
		s.setWavelength(wavelength);
		s.setAmplitude(amplitude);
		return s;
	}
	
	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}
	
	public void setWavelength(double wavelength) {
		this.wavelength = wavelength;
		omega = 2.0 * Math.PI / wavelength;
	}
}
