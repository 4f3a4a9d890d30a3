/*
 * Mutable holder for a Number that can be read back as a boolean, double or int; setBoolean stores
 * 1 or 0, and getBoolean is true when the stored value's byte is nonzero.
 */
package app.prefs;

public
class NumberBox
{
	public
	NumberBox()
	{
		this.value = 0;
	}

	public
	NumberBox(Number value)
	{
		setValue(value);
	}

	public
	NumberBox(boolean value)
	{
		setBoolean(value);
	}

	public
	final boolean getBoolean()
	{
		// Goes through byteValue, so a stored value of 256 narrows to 0 and reads as false.
		return (value.byteValue() != (byte) 0);
	}

	public
	final double getDouble()
	{
		return (value.doubleValue());
	}

	public
	final int getInt()
	{
		return (value.intValue());
	}

	public
	final void setValue(Number value)
	{
		this.value = value;
	}

	public
	final void setBoolean(boolean value)
	{
		setValue(value ? 1 : 0);
	}

	private Number value;
}

/* EOF */
