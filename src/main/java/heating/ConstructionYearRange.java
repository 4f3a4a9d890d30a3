/*
 * Builds a year option list from a base year and 1919, and converts between such years and ages
 * measured from that same base year. The base year is fixed once, when the class loads, from the
 * current date.
 */
package heating;

import app.format.IntRangeFormatter;
import app.options.EnumOptions;
import app.util.DateHelper;
import app.util.MathUtils;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConstructionYearRange
{
	private static final int baseYear = computeBaseYear();

	public static final EnumOptions createYearRange()
	{
		final int firstYear = 1919;
		int lastYear = baseYear;
		EnumOptions opts = IntRangeFormatter.createAlternate(lastYear, firstYear, -1, false);
		return opts;
	}

	/**
	 * The year is clamped to 1919..baseYear before subtracting, so the age cannot be negative;
	 * with baseYear 2024, year 2000 gives 24.
	 */
	public static final int ageFromYear(int year)
	{
		final int firstYear = 1919;
		int lastYear = baseYear;
		year = MathUtils.clamp(year, firstYear, lastYear);
		return lastYear - year;
	}

	/**
	 * Inverse of ageFromYear, where a negative age yields baseYear itself.
	 */
	public static final int yearFromAge(int age)
	{
		if (age < 0)
			age = baseYear;
		else
			age = baseYear - age;
		return age;
	}

	/**
	 * Reads the year of the current date into y and raises anything below 2000 to 2000.
	 */
	private static final int computeBaseYear()
	{
		int year = 0;
		AtomicInteger y = new AtomicInteger(0);
		DateHelper.extractDateFields(false, new Date(), y,  (AtomicInteger)null,
				(AtomicInteger)null,  (AtomicInteger)null,
				(AtomicInteger)null,  (AtomicInteger)null,
				(AtomicInteger)null);
		year = y.get();
		if (year < 2000)
			year = 2000;
		return year;
	}
}
