/*
 * A parcelable picker that turns a Date into wheel columns and turns the selected wheel positions
 * back into a Date. buildColumns splits the date into fields with DateHelper and creates one of
 * two layouts: with time enabled, an optional date column, an hour column, optional minute and
 * second columns and, in 12-hour mode, an AM/PM column; with only the date enabled, day, month and
 * year columns. updateDate walks the columns in exactly that order, so the two methods must change
 * together. The date is always parceled, and the settings only when the parcel mode is set.
 */
package app.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.CollectionUtils;

import app.prefs.HourFormatType;
import app.prefs.NumberBox;

import app.format.StringArrayFormatter;

import app.util2.ParcelUtils;

import app.util.DateHelper;

import app.format.DateSeries;
import app.format.IntRangeFormatter;

import app.util2.Logger;

import app.options.EnumOptions;

public final class DateTimePicker extends PickerBase {
    public static final Parcelable.Creator<DateTimePicker> CREATOR = new ParcelCreatorBase<DateTimePicker>() {
        @Override
        public final DateTimePicker[] newArray(int size) {
            return new DateTimePicker[size];
        }

        @Override
        protected final DateTimePicker create() {
            return new DateTimePicker();
        }
    };

    private Date date;
    private boolean utc;
    private boolean dateEnabled;
    private Date minDate;
    private boolean timeEnabled;
    /**
     * Step between minute values; a value of 0 or below, or any multiple of 60, gives a step of 0
     * and leaves out the minute column. The default of 1 shows every minute.
     */
    private int minute;
    /**
     * Step between second values, handled like minute; the default of 0 leaves out the second
     * column.
     */
    private int second;
    /**
     * hfDevice is replaced by a concrete format the first time is12HourFormat runs.
     */
    private HourFormatType timeFormat;
    /**
     * Stays null until buildColumns or getColumns runs. buildColumns fills the list only while it
     * is null, so calling getColumns before attach leaves it empty.
     */
    private List<PickerColumn> columns;

    public DateTimePicker() {
        date = new Date();
        utc = false;
        dateEnabled = true;
        minDate = null;
        timeEnabled = true;
        minute = 1;
        second = 0;
        timeFormat = HourFormatType.hfDevice;
        columns = null;
    }

    /**
     * Clamps negative values to 0 and wraps by 60: 75 gives 15, and -5 gives 0.
     */
    private int getMinuteStep() {
        int maxUnitStep = 60;

        return Math.max(minute, 0) % maxUnitStep;
    }

    private int getSecondStep() {
        int maxUnitStep = 60;

        return Math.max(second, 0) % maxUnitStep;
    }

    private void buildColumns(Context context) {
        if (columns == null) {
            columns = new ArrayList<>();

            NumberBox yearSrc = new NumberBox();
            NumberBox monthSrc = new NumberBox();
            NumberBox daySrc = new NumberBox();
            NumberBox hourSrc = new NumberBox();
            NumberBox minuteSrc = new NumberBox();
            NumberBox secondSrc = new NumberBox();

            DateHelper.fillDateFields(utc, date, yearSrc, monthSrc, daySrc, hourSrc, minuteSrc, secondSrc, null);

            if (timeEnabled) {
                // In time mode the date is a single series column whose start is the index of the
                // current date in a DateSeries that begins at minDate.
                if (dateEnabled) {
                    PickerColumn column = new PickerColumn();
                    columns.add(column);
                    DateSeries dateSeries = DateSeries.create(minDate, 1, utc, Integer.MAX_VALUE);
                    column
                            .addEntry(dateSeries)
                            .setStart(dateSeries.indexOf(date))
                            .enableCyclic()
                            .setCount(2);
                }

                boolean amPm = is12HourFormat(context);

                PickerColumn column = new PickerColumn();
                columns.add(column);
                // In 12-hour mode the column holds 12 followed by 1..11, so position 0 shows 12.
                // Hour 13 becomes position 1, and hours 0 and 12 become 12, which a cyclic read
                // wraps to position 0.
                int hour24 = hourSrc.getInt() % 24;
                int hourValue = hour24;
                if (amPm) {
                    hourValue %= 12;
                    if (hourValue == 0) hourValue = 12;
                    column
                            .addEntry(IntRangeFormatter.createDefault(12, 1, 1))
                            .addEntry(IntRangeFormatter.createDefault(1, 1, 11));
                }
                else {
                    // In 24-hour mode the 24 positions equal the hours 0..23.
                    column.addEntry(IntRangeFormatter.createDefault(0, 1, 24));
                }
                column
                        .setStart(hourValue)
                        .enableCyclic();

                int step = getMinuteStep();
                if (step > 0) {
                    column = new PickerColumn();
                    columns.add(column);
                    int value = minuteSrc.getInt();
                    // Minutes round up to the next step, but not past the last one. For 07 with
                    // step 5: 7/5 + 1 = 2, which is the 10 position.
                    int rem = (value % step) > 0 ? 1 : 0;
                    value = Math.min(value / step + rem, 60 / step - 1);
                    column
                            .addEntry(IntRangeFormatter.createDefault(0, step, 60 / step))
                            .setStart(value)
                            .enableCyclic();
                }

                step = getSecondStep();
                if (step > 0) {
                    column = new PickerColumn();
                    columns.add(column);
                    int value = secondSrc.getInt();
                    int rem = (value % step) > 0 ? 1 : 0;
                    // Same rounding as minutes: 58 seconds with step 5 gives 58 / 5 + 1 = 12,
                    // which is capped at 60 / 5 - 1 = 11, the 55 position.
                    value = Math.min(value / step + rem, 60 / step - 1);
                    column
                            .addEntry(IntRangeFormatter.createDefault(0, step, 60 / step))
                            .setStart(value)
                            .enableCyclic();
                }

                if (amPm) {
                    column = new PickerColumn();
                    String[] values = new String[]{
                            DateHelper.getAmPmString(false),
                            DateHelper.getAmPmString(true)
                    };
                    int value = 0;
                    // Picks position 0 (the AM string) for hours 0-11 and position 1 for hours
                    // 12-23.
                    if (hour24 >= 12)
                        value = 1;
                    column.addEntry(StringArrayFormatter.create(values)).setStart(value);
                    columns.add(column);
                }
            }
            else if (dateEnabled) {
                // Date-only layout stores the columns as day, month, year. The year column starts
                // at the year value itself, and the day column at day - 1, so updateDate adds one
                // back when reading it.
                PickerColumn column = new PickerColumn();
                column
                        .addEntry(IntRangeFormatter.createWithFlag(0, 1, Integer.MAX_VALUE, false))
                        .setStart(yearSrc.getInt())
                        .enableCyclic();
                PickerColumn month = new PickerColumn();
                month
                        .addEntry(IntRangeFormatter.createWithFlag(1, 1, 12, false))
                        .setStart(monthSrc.getInt())
                        .enableCyclic();
                PickerColumn day = new PickerColumn();
                day
                        .addEntry(IntRangeFormatter.createWithFlag(1, 1, 31, false))
                        .setStart(daySrc.getInt() - 1)
                        .enableCyclic();
                columns.add(day);
                columns.add(month);
                columns.add(column);
            }
        }
    }

    /**
     * Resolves hfDevice once from the device setting and stores the result. updateDate reads
     * timeFormat directly, so it depends on buildColumns having called this method.
     */
    private boolean is12HourFormat(Context context) {
        if (timeFormat == HourFormatType.hfDevice) {
            timeFormat = DateHelper.uses12HourFormat(context) ? HourFormatType.hfAmPm : HourFormatType.hf24Hours;
        }
        return timeFormat == HourFormatType.hfAmPm;
    }

    /**
     * Rebuilds the date from the current column positions. columnPos advances only past columns
     * that exist, following the order used by buildColumns.
     */
    private void updateDate() {
        Date newDate = null;
        if (columns != null) {
            if (timeEnabled) {
                long timestamp = 0;
                int columnPos = 0;

                if (dateEnabled) {
                    PickerColumn dateColumn = CollectionUtils.getOrNull(columns, columnPos);
                    if (dateColumn != null) {
                        // getLength returns the column's current wrapped position, which findEntry
                        // then maps to the entry that holds it.
                        int position = dateColumn.getLength();
                        EnumOptions wheel = dateColumn.findEntry(position);
                        if (wheel instanceof DateSeries) {
                            timestamp = ((DateSeries) wheel).getPositionMillis(position);
                            timestamp -= timestamp % 86400000L; // start of day
                        }
                        columnPos++;
                    }
                }
                // In 12-hour mode the hour position is 0..11, with 0 meaning 12, and a PM
                // selection adds 12 below.
                boolean amPm = (timeFormat == HourFormatType.hfAmPm);
                int hours = 0;
                PickerColumn hourColumn = CollectionUtils.getOrNull(columns, columnPos);
                if (hourColumn != null) {
                    columnPos++;
                    hours = hourColumn.getLength();
                }
                int minutes = 0;
                if (getMinuteStep() > 0) {
                    PickerColumn minuteColumn = CollectionUtils.getOrNull(columns, columnPos);
                    if (minuteColumn != null) {
                        columnPos++;
                        int position = minuteColumn.getLength();
                        EnumOptions wheel = minuteColumn.findEntry(position);
                        if (wheel instanceof IntRangeFormatter)
                            minutes = ((IntRangeFormatter) wheel).getValue(position);
                    }
                }

                int seconds = 0;
                if (getSecondStep() > 0) {
                    PickerColumn secondColumn = CollectionUtils.getOrNull(columns, columnPos);
                    if (secondColumn != null) {
                        columnPos++;
                        int position = secondColumn.getLength();
                        EnumOptions wheel = secondColumn.findEntry(position);
                        if (wheel instanceof IntRangeFormatter)
                            seconds = ((IntRangeFormatter) wheel).getValue(position);
                    }
                }

                int offset = 0;
                if (amPm) {
                    PickerColumn amPmColumn = CollectionUtils.getOrNull(columns, columnPos);
                    if (amPmColumn != null && amPmColumn.getLength() > 0)
                        offset = 12;
                }

                // Adds the fields to the start of day. For hours 2 with PM, minutes 30 and seconds
                // 0, this is 14 * 3,600,000 + 30 * 60,000 = 52,200,000 ms after midnight.
                long value = timestamp + seconds * 1000 + minutes * 60 * 1000 +
                        (hours + offset) * 60 * 60 * 1000;
                // Outside UTC mode the offset from DateHelper is subtracted so that the fields are
                // taken as local time.
                if (!utc) value -= DateHelper.getTimeZoneOffsetMillis(true);
                newDate = new Date(value);
            }
            else if (dateEnabled) {
                // clear() zeroes every field, so the result is midnight of the chosen day. The
                // month position goes to Calendar.MONTH unchanged and the year position to
                // Calendar.YEAR.
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(Calendar.DAY_OF_MONTH, columns.get(0).getLength() + 1);
                calendar.set(Calendar.MONTH, columns.get(1).getLength());
                calendar.set(Calendar.YEAR, columns.get(2).getLength());
                newDate = calendar.getTime();
            }
        }
        // A null newDate, when there are no columns or neither mode is enabled, is replaced with
        // the current time by setDate.
        setDate(newDate);
    }

    @Override
    public final List<PickerColumn> getColumns() {
        if (columns == null)
            columns = new ArrayList<>();
        return columns;
    }

    /**
     * Unlike getColumns this may return null; PickerBase.setEnabled checks for that.
     */
    @Override
    protected final List<PickerColumn> getColumnList() {
        return columns;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        buildColumns(context);
    }

    @Override
    protected final void onValueChanged() {
        super.onValueChanged();
        // Runs after the base hook so that the saved date follows every change of wheel position.
        updateDate();
        if (Logger.enabled)
            Logger.log(this, "saved date: " + date);
    }

    @Override
    protected final void readFields(Parcel parcel, boolean mode) {
        super.readFields(parcel, mode);
        // The date is read first in both modes; the settings that follow must be read in the order
        // writeFields writes them.
        date = ParcelUtils.readDateOrNow(parcel);
        if (mode) {
            utc = ParcelUtils.readBoolean(parcel);
            dateEnabled = ParcelUtils.readBoolean(parcel);
            minDate = ParcelUtils.readDate(parcel);
            timeEnabled = ParcelUtils.readBoolean(parcel);
            minute = ParcelUtils.readIntValue(parcel);
            second = ParcelUtils.readIntValue(parcel);
            timeFormat = ParcelUtils.readEnum(parcel, timeFormat);
        }
    }

    @Override
    protected final void writeFields(Parcel parcel, boolean mode) {
        super.writeFields(parcel, mode);
        ParcelUtils.writeDate(parcel, date);
        if (mode) {
            ParcelUtils.writeBoolean(parcel, utc);
            ParcelUtils.writeBoolean(parcel, dateEnabled);
            ParcelUtils.writeDate(parcel, minDate);
            ParcelUtils.writeBoolean(parcel, timeEnabled);
            ParcelUtils.writeIntValue(parcel, minute);
            ParcelUtils.writeIntValue(parcel, second);
            ParcelUtils.writeEnumOrdinal(parcel, timeFormat);
        }
    }

    public final Date getDate() {
        return date;
    }

    /**
     * Null becomes the current time. Columns that are already built are not updated.
     */
    public final DateTimePicker setDate(Date date) {
        if (date == null)
            date = new Date();
        this.date = date;
        return this;
    }

    /**
     * Only affects columns built later, since buildColumns runs only while the list is null.
     */
    public final DateTimePicker setDateEnabled(boolean mode) {
        dateEnabled = mode;
        return this;
    }

    public final DateTimePicker setTimeEnabled(boolean mode) {
        timeEnabled = mode;
        return this;
    }
}
