/*
 * Mutable holder for one float, read with getValue and replaced with setValue; the no-argument
 * constructor starts it at zero.
 */
package app.prefs;

public final class FloatBox
{
	public FloatBox()
	{
		this(0.0f);
	}

	public FloatBox(float initialValue)
	{
		this.value = initialValue;
	}

	public final float getValue()
	{
		return value;
	}

	public final void setValue(float newValue)
	{
		this.value = newValue;
	}

	private float value;
}

/* EOF */
