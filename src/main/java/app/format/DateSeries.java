/*
 * Produces calendar dates as option labels: entry n is the start date plus n intervals of whole
 * days, shown in a chosen date style. The start time, step and formatter are computed on first use
 * and then cached, so create sets the date, interval and flag before anything is read. indexOf
 * maps a date back to its entry.
 */
package app.format;

import app.common.ParcelReadable;
import app.options.EnumOptions;
import app.prefs.DateFormatType;
import app.util.DateHelper;
import app.util2.ParcelUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public final class DateSeries extends EnumOptions {
	private Date date = null;
	private int intervalDays = 1;
	private boolean reversed = false;
	private DateFormatType style = DateFormatType.dfMedium;
	private DateFormat formatter = null;
	private AtomicLong startMillis = null;
	private AtomicLong stepMillis = null;

	private final DateFormat getFormatter() {
		if(formatter == null) {
			formatter = DateHelper.createDateFormat(style, reversed);
		}
		return formatter;
	}

	/**
	 * The long literal keeps the product in long arithmetic, so large intervals do not overflow
	 * int; an interval of 7 days gives 604800000.
	 */
	private final long getStepMillis() {
		if(stepMillis == null) {
			// 86400000 ms per day
			stepMillis = new AtomicLong(intervalDays * 86400000L);
		}
		return stepMillis.get();
	}

	private final long getStartMillis() {
		if(startMillis == null) {
			startMillis = new AtomicLong(DateHelper.toMillis(date));
		}
		return startMillis.get();
	}

	private final Date getDate(int position) {
		return new Date(getMillisAt(position));
	}

	/**
	 * With a step of 2 days (172800000 ms), position 3 lands 518400000 ms after the start.
	 */
	private final long getMillisAt(int position) {
		return getStartMillis() + getStepMillis() * position;
	}

	/**
	 * Zero or negative intervals clamp to 1 day, so this setter never produces a zero or backward
	 * step.
	 */
	private final void setIntervalDays(int days) {
		intervalDays = Math.max(days, 1);
	}

	private final void setDate(final Date date) {
		this.date = date;
	}

	private final void setReversed(boolean flag) {
		reversed = flag;
	}

	@Override
	protected final String format(Context context, int position) {
		return DateHelper.formatDate(getFormatter(), getDate(position));
	}

	public final int indexOf(Date date) {
		if(date != null) {
			// Both times become whole day counts by integer division before subtracting, so the
			// time of day is ignored.
			long start = getStartMillis() / 86400000L;
			int position = (int)(DateHelper.toMillis(date) / 86400000L - start);
			// A parcel can carry any interval, so this takes its absolute value and maps 0 to 1 to
			// avoid dividing by zero. With start day 100, date day 110 and interval 3, the result
			// is 10 / 3 = 3.
			int days = intervalDays > 0 ? intervalDays : (intervalDays < 0 ? -intervalDays : 1);
			return position / days;
		}
		return 0;
	}

	public final long getPositionMillis(int position) {
		return getMillisAt(resolveIndex(position));
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		date = ParcelUtils.readDate(source);
		intervalDays = ParcelUtils.readIntValue(source);
		reversed = ParcelUtils.readBoolean(source);
		style = ParcelUtils.readEnum(source, style);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The fields follow the superclass data in the same order that readFromParcel reads them.
		super.writeToParcel(dest, flags);
		ParcelUtils.writeDate(dest, date);
		ParcelUtils.writeIntValue(dest, intervalDays);
		ParcelUtils.writeBoolean(dest, reversed);
		ParcelUtils.writeEnumOrdinal(dest, style);
	}

	public static final Parcelable.Creator<DateSeries> CREATOR = new ParcelReadable.ParcelCreatorBase<DateSeries>() {
		@Override public final DateSeries[] newArray(int size) {
			return new DateSeries[size];
		}

		@Override protected final DateSeries create() {
			return new DateSeries();
		}
	};

	public static final DateSeries create(Date date, int intervalDays, boolean reversed, int count) {
		DateSeries series = new DateSeries();
		series.setCount(count);
		series.setDate(date);
		series.setIntervalDays(intervalDays);
		series.setReversed(reversed);
		return series;
	}
}
