/*
 * Brand enum whose fromIndex returns the constant at a given ordinal, or rsUndefined for a
 * negative or out-of-range index.
 */
package app.valve2;

public
enum ThermostatBrand
{
	rsUndefined, rsOventrop, rsTa, rsHattersley, rsCrane, rsImi, rsDanfoss, rsHoneywell;

	public static
	final ThermostatBrand fromIndex(int index)
	{
		final ThermostatBrand [] values = values();
		return (((index >= 0) && (index < values.length)) ? values[index] : rsUndefined);
	}
}

/* EOF */
