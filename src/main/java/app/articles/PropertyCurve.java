/*
 * Tests whether a value y falls inside a band read off a curve at position x. bracketsValue scans
 * the whole point list, which need not be sorted, for the nearest points at or below and at or
 * above x. From those two it derives temperature, density and pressure at x with
 * MathUtils.mapRange, then checks y against a lower limit (temperature, or pressure when reversed)
 * and density as the upper limit, handing the derived pressure back through an optional NumberBox.
 */
package app.articles;

import java.util.ArrayList;
import java.util.List;

import app.prefs.NumberBox;
import app.util.CollectionUtils;
import app.util.MathUtils;

public class PropertyCurve {

	private List<CurvePoint> points = new ArrayList<CurvePoint>();
	private int number;
	private String label, unit;
	private boolean reversed;
	
	public PropertyCurve() {
		
	}

	/**
	 * Returns true only when both bounds exist and lower limit <= y <= derived density, both ends
	 * inclusive; if x lies outside every index the result is false and o receives 0.0.
	 */
	public final boolean bracketsValue(double x, double y, NumberBox o) {

		boolean result = false;
		double ans = 0.0, d = 0.0, t = 0.0;

		//Find bounds
		int loBound = -1;
		int hiBound = -1;

		// Example: indices 20, 10, 30 with x = 15 give loBound = 1 (index 10) and hiBound = 0
		// (index 20); on equal indices the earlier position wins, and an exact match puts both
		// bounds on one point.
		for(int i = 0 ; i < points.size() ; i++) {
			//For each point on the list
			if(CollectionUtils.hasIndex(points, i)) {
				//Decide routing (Lo/Hi)
				if(CollectionUtils.getOrNull(points, i).getIndex() <= x && (loBound == -1 || CollectionUtils.getOrNull(points, i).getIndex() > CollectionUtils.getOrNull(points, loBound).getIndex())) {
					loBound = i;
				}

				if(CollectionUtils.getOrNull(points, i).getIndex() >= x && (hiBound == -1 || CollectionUtils.getOrNull(points, i).getIndex() < CollectionUtils.getOrNull(points, hiBound).getIndex())) {
					hiBound = i;
				}
			}
		}

		if(loBound > -1 && hiBound > -1) {
			if(CollectionUtils.hasIndex(points, loBound) && CollectionUtils.hasIndex(points, hiBound)) {

				//Interpolate temperature
				t = MathUtils.mapRange(x, CollectionUtils.getOrNull(points, loBound).getIndex(), CollectionUtils.getOrNull(points, hiBound).getIndex(), CollectionUtils.getOrNull(points, loBound).getTemperature(), CollectionUtils.getOrNull(points, hiBound).getTemperature(), false);

				//Interpolate density
				d = MathUtils.mapRange(x, CollectionUtils.getOrNull(points, loBound).getIndex(), CollectionUtils.getOrNull(points, hiBound).getIndex(), CollectionUtils.getOrNull(points, loBound).getDensity(), CollectionUtils.getOrNull(points, hiBound).getDensity(), false);

				//Interpolate pressure
				ans = MathUtils.mapRange(x, CollectionUtils.getOrNull(points, loBound).getIndex(), CollectionUtils.getOrNull(points, hiBound).getIndex(), CollectionUtils.getOrNull(points, loBound).getPressure(), CollectionUtils.getOrNull(points, hiBound).getPressure(), false);

				//Determine if y is bounded by the result(s)
				if(reversed) {
					if(ans <= y && d >= y) {
						result = true;
					}
				} else {
					if(t <= y && d >= y) {
						result = true;
					}
				}
			}
		}

		if(o != null) {
			o.setValue(ans);
		}

		return result;

	}

	public int getNumber() {
		return number;
	}

	public String getUnit() {
		return unit;
	}

	public void setNumber(int n) {
		number = n;
	}

	public void setLabel(String l) {
		label = l;
	}

	public void setUnit(String u) {
		unit = u;
	}

	public void setReversed(boolean r) {
		reversed = r;
	}

	/**
	 * Keeps the caller's list itself, so later changes through that reference show up in
	 * bracketsValue.
	 */
	public void setPoints(List<CurvePoint> p) {
		points = p;
	}

}
