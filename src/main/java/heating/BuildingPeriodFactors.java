/*
 * Maps a construction year to one of eight period indexes and returns per-period factors for
 * walls, roofs, windows and floors. Callers first get an index from findPeriodIndex and then pass
 * it to the factor getters, each of which returns 0.0 for an index outside 0 to 7.
 */
package heating;

public final class BuildingPeriodFactors
{
	/**
	 * Ascending inclusive upper year bounds, where position i is period index i.
	 */
	static final int[] periodBounds;

	static
	{
		periodBounds = new int[]{
				1918,
				1948,
				1957,
				1968,
				1978,
				1983,
				1994,
				2020
		};
	}

	/**
	 * Returns the first index whose bound is at or above the year, so 1950 gives 2 (bound 1957)
	 * and any year up to 1918 gives 0. Years after 2020 run the loop to 8 and are pulled back to
	 * 7.
	 */
	public static final int findPeriodIndex(int year)
	{
		int i;
		for (i = 0; i < periodBounds.length; ++i)
		{
			if (year <= periodBounds[i])
				break;
		}
		if (i == periodBounds.length)
			--i;
		return i;
	}

	public static final double getWallFactor(int idx)
	{
		switch (idx)
		{
			case 0:
			case 1:
				return 1.7;
			case 2:
			case 3:
				return 1.4;
			case 4:
				return 1.0D;
			case 5:
				return 0.8;
			case 6:
				return 0.6;
			case 7:
				return 0.5;
			default:
				return 0.0;
		}
	}

	public static final double getRoofFactor(int idx)
	{
		switch (idx)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return 2.1;
			case 4:
				return 0.6;
			case 5:
				return 0.5;
			case 6:
				return 0.4;
			case 7:
				return 0.3;
			default:
				return 0.0;
		}
	}

	/**
	 * For periods 0 to 6, typ picks one of four values. For period 7, typ 3 gives 0.8 and every
	 * other typ breaks out to the shared 1.8 at the end.
	 */
	public static final double getWindowFactor(int idx, int typ)
	{
		switch (idx)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				switch (typ)
				{
					case 0:
						return 5.0;
					case 1:
						return 2.7;
					case 2:
						return 3.0;
					default:
						return 1.8;
				}
			case 7:
				if (typ == 3)
					return 0.8;
				break;
			default:
				return 0.0;
		}
		return 1.8;
	}

	public static final double getFloorFactor(int idx)
	{
		double num_pt;
		switch (idx)
		{
			case 0:
			case 1:
				num_pt = 1.2;
				break;
			case 2:
				num_pt = 1.5;
				break;
			case 3:
			case 4:
				num_pt = 1.0D;
				break;
			case 5:
				num_pt = 0.8;
				break;
			case 6:
			case 7:
				num_pt = 0.6;
				break;
			default:
				num_pt = 0.0;
		}
		return num_pt;
	}
}
