/*
 * Converts between signed Java integers and their unsigned readings.
 */
package app.util;

public final class UnsignedConversions
{
  public static final byte toSignedByte(short s)
  {
    int i = (int) s;

    // Only 0 to 255 convert, for example 200 becomes -56; anything else gives 0.
    if ((i >= 0) && (i < 256))
    {
      if (i >= 128)
      {
        i -= 256;
      }
    }
    else
    {
      i = 0;
    }

    return (byte) i;
  }

  public static final short toUnsignedShort(byte b)
  {
    return (short) Byte.toUnsignedInt(b);
  }

	public static final long toUnsignedLong(int i)
	{
		long longValue = (long) i;

		// Map negative values to their unsigned counterpart
		if (i < 0)
		{
			// Adding 2^32 turns -1 into 4294967295.
			longValue += 0x100000000L;
		}

		return longValue;
	}
}
