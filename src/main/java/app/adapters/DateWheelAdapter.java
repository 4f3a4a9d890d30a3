/*
 * Presents an unbounded wheel of dates, one per day, centred on the moment the adapter was
 * created. Index Integer.MAX_VALUE / 2 is that day. dayIndexOf turns a date into an index by
 * counting whole local days from it. dateAt turns an index back into a date through addDays, and
 * getItemText formats that date in the medium date format for each row.
 */
package app.adapters;

import android.content.Context;

import app.prefs.DateFormatType;
import app.util.DateHelper;

import de.zentedor.tools.ui.ZeroDateItem;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateWheelAdapter extends StringWheelAdapter {
	private final DateFormat dateFormat = DateHelper.createDateFormat(DateFormatType.dfMedium, false);
	/**
	 * Captured at construction and never changed, so every index is measured from this instant.
	 */
	private final Date zeroDate = new Date();
	/**
	 * Shared by every dateAt call; addDays resets it with setTime each time, so no earlier
	 * position carries into a result.
	 */
	private final Calendar calendar = Calendar.getInstance();
	
	public DateWheelAdapter(Context context, ZeroDateItem wheel, ChangeListener listener, int itemLayout, int itemTextId, Date value) {
		super(context, wheel, listener, itemLayout, itemTextId, null, -1);
		// The given date selects its day offset from today, and a null date selects today itself.
		wheel.setCurrentItem(dayIndexOf(value));
		wheel.setZeroDate(zeroDate);
	}
	
	// index Integer.MAX_VALUE / 2 corresponds to the given date itself
	public final static Date addDays(Calendar calendar, Date date, int days) {
		calendar.setTime(date);
		// Milliseconds and seconds are cleared, but hours and minutes keep the start date's
		// values.
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		// Subtracting the midpoint turns the wheel index into a signed day offset: for example,
		// index Integer.MAX_VALUE / 2 + 3 adds 3 days.
		calendar.add(Calendar.DAY_OF_YEAR, days - Integer.MAX_VALUE / 2);
		return calendar.getTime();
	}
	
	private final static long toDays(Date date) {
		// Whole days since the epoch, in the default time zone, truncated by integer division. Null counts as day 0.
		return date != null ? (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) / 1000 / 60 / 60 / 24 : 0;
	}
	
	private final int dayIndexOf(Date value) {
		// Both dates are reduced to local day numbers first, so the time of day does not matter: a
		// value two calendar days after zeroDate gives Integer.MAX_VALUE / 2 + 2.
		return value != null ? (int)(toDays(value) - toDays(zeroDate) + Integer.MAX_VALUE / 2) : Integer.MAX_VALUE / 2;
	}

	@Override
	public final int getItemsCount() {
		// Reports the full int range so the wheel can scroll about 1.07 billion steps either way
		// from the midpoint.
		return Integer.MAX_VALUE;
	}

	@Override
	public final CharSequence getItemText(int index) {
	    final Date date = dateAt(index);
		return DateHelper.formatDate(dateFormat, date);
	}
	
	public final Date dateAt(int index) {
		return addDays(calendar, zeroDate, index);
	}
}
