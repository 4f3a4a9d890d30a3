/*
 * Mutable value holder for one curve sample: an integer index paired with temperature, pressure
 * and density readings, each zero until its setter is called.
 */
package app.articles;

public class CurvePoint {

	//Curve point: index with temperature, pressure and density
	private int index;
	private double temperature, pressure, density;
	
	public CurvePoint() {

	}
	
	public int getIndex() {
		return index;
	}

	public double getDensity() {
		return density;
	}

	public double getTemperature() {
		return temperature;
	}

	public double getPressure() {
		return pressure;
	}

	public void setIndex(int i) {
		index = i;
	}

	public void setDensity(double d) {
		density = d;
	}

	public void setTemperature(double t) {
		temperature = t;
	}
	
	public void setPressure(double p) {
		pressure = p;
	}

}
