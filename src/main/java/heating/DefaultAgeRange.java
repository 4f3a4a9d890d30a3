/*
 * Builds a labelled option list from 28 and 15 with step -1, and converts between such a value and
 * its distance from 28. Values are clamped to 15..28 first, and a negative distance maps back to
 * 28.
 */
package heating;

import app.format.IntRangeFormatter;
import app.options.EnumOptions;
import app.util.MathUtils;
import res.ResIds;

public final class DefaultAgeRange
{
	public static final EnumOptions createDefaultRange()
	{
		final int baseYear = 28;
		final int startYear = 15;
		EnumOptions col = IntRangeFormatter.createAlternate(baseYear, startYear, -1, true);
		col.getFormat().setLabel(ResIds.rangeLabel);
		return col;
	}

	public static final int ageFromYear(int year)
	{
		final int baseYear = 28;
		final int startYear = 15;
		year = MathUtils.clamp(year, startYear, baseYear);
		return baseYear - year;
	}

	public static final int yearFromAge(int age)
	{
		final int baseYear = 28;
		if (age < 0)
			age = baseYear;
		else
			age = baseYear - age;
		return age;
	}
}
