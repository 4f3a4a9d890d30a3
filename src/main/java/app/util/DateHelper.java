/*
 * Formats, parses and splits java.util.Date values with the platform DateFormat and Calendar
 * classes, and adds small helpers for the clock, time zone offsets and day comparisons.
 * Style-based formats come from createDateFormat or createDateTimeFormat and are applied through
 * formatDateOrDefault, which turns a null format or date into a default string. The compact
 * timestamp form is written by formatTimestamp and read back by parseTimestamp. Both use
 * createTimestampFormat, so the two stay in step. Every method is static and builds its formatter
 * or calendar per call, so callers share no state.
 */
package app.util;

import android.content.Context;
import android.text.format.DateUtils;

import app.prefs.DateFormatType;
import app.prefs.NumberBox;
import app.util2.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public final class DateHelper
{
  /**
   * A null date gives the empty string. With toUTC the date is shown in UTC; otherwise it uses the
   * default time zone.
   */
  public static final String formatDateWithStyle(Date date, DateFormatType dateType, boolean toUTC)
  {
    DateFormat format = createDateFormat(dateType, toUTC);
    return format != null ? formatDate(format, date) : "";
  }

  public static final String formatDateTimeDefault(Date date)
  {
    return formatDateTimeWithStyle(date, null, null);
  }

  /**
   * Both styles pass through DateFormatType.normalize before their codes reach
   * DateFormat.getDateTimeInstance; formatDateTimeDefault passes null for both. The result uses
   * the default time zone.
   */
  public static final String formatDateTimeWithStyle(Date date, DateFormatType dateType, DateFormatType timeType)
  {
    DateFormat format = createDateTimeFormat(dateType, timeType);
    return format != null ? formatDate(format, date) : "";
  }

  public static final String formatCurrentDateTime()
  {
    Date now = new Date();
    return formatTimestamp(now);
  }

  /**
   * A null date gives the empty string. Example: the epoch instant 0 formats as 19700101000000000,
   * which is seventeen digits from year down to millisecond, in UTC.
   */
  public static final String formatTimestamp(Date date)
  {
    String sResult = "";

    if (date != null)
    {
      SimpleDateFormat fmt = createTimestampFormat();
      sResult = fmt.format(date);
    }

    return sResult;
  }

  /**
   * A fresh instance per call means no SimpleDateFormat, which is not thread-safe, is shared
   * between callers. The English locale and UTC zone keep the digits independent of device
   * settings, so parseTimestamp reads back exactly what formatTimestamp wrote.
   */
  public static final SimpleDateFormat createTimestampFormat()
  {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
    fmt.setTimeZone(getUtcTimeZone());
    return fmt;
  }

  public static final String formatDate(DateFormat format, Date date)
  {
    return formatDateOrDefault(format, date, "");
  }

  /**
   * The default is returned unchanged when either the format or the date is null.
   */
  public static final String formatDateOrDefault(DateFormat format, Date date, String strDefault)
  {
    String sResult = strDefault;

    if (format != null && date != null)
    {
      sResult = format.format(date);
    }

    return sResult;
  }

  public static final String getAmPmString(boolean isPm)
  {
    String sResult = null;

    // Calendar.AM or Calendar.PM selects the localized marker, and nullToEmpty keeps the result
    // from being null.
    sResult = StringUtils.nullToEmpty(DateUtils.getAMPMString(isPm ? Calendar.PM : Calendar.AM));

    return sResult;
  }

  public static final Date getCurrentDate(boolean toUTC)
  {
    long datetime = getCurrentTimeMillis();

    return new Date(datetime);
  }

  /**
   * Widens the int millisecond offset from getTimeZoneOffset to long.
   */
  public static final long getTimeZoneOffsetMillis(boolean useUtc)
  {
    return getTimeZoneOffset(useUtc);
  }

  /**
   * Gives the offset of the default time zone at the current instant, with the branch chosen by
   * getZoneOffset.
   */
  public static final int getTimeZoneOffset(boolean useUtc)
  {
    return getZoneOffset(getCurrentTimeMillis(), useUtc);
  }

  public static final long getCurrentTimeMillis()
  {
    return System.currentTimeMillis();
  }

  public static final DateFormat createDateFormat(DateFormatType dateType, boolean toUTC)
  {
    DateFormat fmt = null;

    // The style code of the normalized type goes to DateFormat.getDateInstance. Without toUTC the
    // format keeps the default time zone.
    dateType = DateFormatType.normalize(dateType);
    fmt = DateFormat.getDateInstance(dateType.getCode());
		if (toUTC)
		{
			fmt.setTimeZone(getUtcTimeZone());
		}

    return fmt;
  }

  public static final DateFormat createDateTimeFormat(DateFormatType dateType, DateFormatType timeType)
  {
    DateFormat fmt = null;

    dateType = DateFormatType.normalize(dateType);
    timeType = DateFormatType.normalize(timeType);
    fmt = DateFormat.getDateTimeInstance(dateType.getCode(), timeType.getCode());

    return fmt;
  }

  /**
   * Null or blank input yields null. Text that does not fit the seventeen-digit pattern also
   * yields null, after its stack trace is printed. The text is read as UTC.
   */
  public static final Date parseTimestamp(String s)
  {
    Date result = null;

    if (StringUtils.hasText(s))
    {
      SimpleDateFormat fmt = createTimestampFormat();

      try
      {
        result = fmt.parse(s);
      }
      catch (ParseException e)
      {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Does nothing for a null date and skips each null target, so callers can pass null for fields
   * they do not need. MONTH comes from Calendar and is zero-based, so January gives 0; HOUR_OF_DAY
   * runs from 0 to 23. Without utc the calendar uses the default time zone.
   */
  public static final void extractDateFields(boolean utc, Date date, AtomicInteger year, AtomicInteger month, AtomicInteger day, AtomicInteger hour, AtomicInteger minute, AtomicInteger second, AtomicInteger millisecond)
  {
    if (date != null)
    {
      Calendar calendar = null;

      if (utc)
      {
        calendar = createUtcCalendar();
      }
      else
      {
        calendar = new GregorianCalendar();
      }
      calendar.setTime(date);
      setCalendarField(calendar, year, Calendar.YEAR);
      setCalendarField(calendar, month, Calendar.MONTH);
      setCalendarField(calendar, day, Calendar.DAY_OF_MONTH);
      setCalendarField(calendar, hour, Calendar.HOUR_OF_DAY);
      setCalendarField(calendar, minute, Calendar.MINUTE);
      setCalendarField(calendar, second, Calendar.SECOND);
      setCalendarField(calendar, millisecond, Calendar.MILLISECOND);
    }
  }

  /**
   * Does the same field extraction as extractDateFields but writes into NumberBox targets instead
   * of AtomicInteger, with the same null handling.
   */
  public static final void fillDateFields(boolean utc, Date date, NumberBox year, NumberBox month, NumberBox day, NumberBox hour, NumberBox minute, NumberBox second, NumberBox millisecond)
  {
    if (date != null)
    {
      Calendar calendar = null;

      if (utc)
      {
        calendar = createUtcCalendar();
      }
      else
      {
        calendar = new GregorianCalendar();
      }
      calendar.setTime(date);
      setCalendarFieldValue(calendar, year, Calendar.YEAR);
      setCalendarFieldValue(calendar, month, Calendar.MONTH);
      setCalendarFieldValue(calendar, day, Calendar.DAY_OF_MONTH);
      setCalendarFieldValue(calendar, hour, Calendar.HOUR_OF_DAY);
      setCalendarFieldValue(calendar, minute, Calendar.MINUTE);
      setCalendarFieldValue(calendar, second, Calendar.SECOND);
      setCalendarFieldValue(calendar, millisecond, Calendar.MILLISECOND);
    }
  }

  /**
   * With useUtc the offset for the given instant includes any daylight saving shift; otherwise the
   * raw standard offset is returned. Example: in a zone one hour east of UTC during summer time,
   * useUtc gives 7200000 and the other branch gives 3600000.
   */
  public static final int getZoneOffset(long datetime, boolean useUtc)
  {
    int result = 0;

    // Get the TimeZone:
 		TimeZone tz = TimeZone.getDefault();
		if (tz != null)
		{
			if (useUtc)
			{
				// Ermittle den korrekten Offset unter der Annahme,
				// dass die Systemzeit Lokalzeit ist:
				result = tz.getOffset(datetime);
			}
			else
			{
			  result = tz.getRawOffset();
			}
		}

    return result;
  }

  /**
   * A null date maps to 0, the epoch, instead of throwing.
   */
  public static final long toMillis(Date date)
  {
    return date != null ? date.getTime() : 0;
  }

  public static final Calendar createUtcCalendar()
  {
    return Calendar.getInstance(getUtcTimeZone());
  }

  public static final TimeZone getUtcTimeZone()
  {
  	return TimeZone.getTimeZone("UTC");
  }

  /**
   * Skips silently when either the calendar or the target is null.
   */
  private static final void setCalendarField(Calendar calendar, AtomicInteger target, int field)
  {
    if ((calendar != null) && (target != null))
    {
      target.set(calendar.get(field));
    }
  }

	private static final void setCalendarFieldValue(Calendar calendar, NumberBox target, int field)
	{
		if ((calendar != null) && (target != null))
		{
			target.setValue(calendar.get(field));
		}
	}

  /**
   * A null context counts as not 12-hour, so the result is false.
   */
  public static final boolean uses12HourFormat(Context context)
  {
    return (context != null) && !android.text.format.DateFormat.is24HourFormat(context);
  }

  /**
   * Both calendars use the default time zone and only year, month and day are compared, so any
   * time on the current calendar day matches.
   */
  public static final boolean isToday(Date date)
  {
    boolean result = false;

    if (date != null)
    {
      Calendar now = Calendar.getInstance();
      Calendar other = Calendar.getInstance();

      other.setTime(date);

      boolean isYearEqual = now.get(Calendar.YEAR) == other.get(Calendar.YEAR);
      boolean isMonthEqual = now.get(Calendar.MONTH) == other.get(Calendar.MONTH);
      boolean isDayEqual = now.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH);

      result = isYearEqual && isMonthEqual && isDayEqual;
    }

    return result;
  }

	public static final boolean isYesterday(Date date)
	{
		boolean result = false;

		if (date != null)
		{
			Calendar now = Calendar.getInstance();
			// Calendar.add rolls the month and year as needed, so on 1 March the comparison day
			// becomes the last day of February.
			now.add(Calendar.DAY_OF_MONTH, -1);
			Calendar other = Calendar.getInstance();

			other.setTime(date);

			boolean isYearEqual = now.get(Calendar.YEAR) == other.get(Calendar.YEAR);
			boolean isMonthEqual = now.get(Calendar.MONTH) == other.get(Calendar.MONTH);
			boolean isDayEqual = now.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH);

			result = isYearEqual && isMonthEqual && isDayEqual;
		}

		return result;
	}

  /**
   * Returns null for a null format or blank text. A parse failure is logged and also yields null.
   */
  public static final Date parseDate(DateFormat fmt, String s)
  {
    Date result = null;

    if ((fmt != null) && StringUtils.hasText(s))
    {
      try
      {
        result = fmt.parse(s);
      }
      catch (ParseException e)
      {
        Logger.log(DateHelper.class, e, true);
      }
    }

    return result;
  }

  /**
   * Passes toUTC as false, so the date is shown in the default time zone.
   */
  public static final String formatDateWithStyleLocal(Date date, DateFormatType dateFormat)
  {
    return formatDateWithStyle(date, dateFormat, false);
  }
}
