/*
 * Mutable holder for one double, read with getValue and replaced with setValue.
 */
package app.prefs;

public final class DoubleBox
{
	public DoubleBox(double initialValue)
	{
		this.value = initialValue;
	}

	public final double getValue()
	{
		return value;
	}

	public final void setValue(double newValue)
	{
		this.value = newValue;
	}

	private double value;
}

/* EOF */
