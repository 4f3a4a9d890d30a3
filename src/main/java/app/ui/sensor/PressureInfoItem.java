/*
 * Non-dismissible layout panel that shows one reading with a summary and an info line. Once the
 * view is created, bindViews builds the info line from string resources and the
 * HeatingCalculator's upper and lower temperatures, looks up three text views and resets them to
 * zero with no data. After that, setPressureValue and updateDisplay refresh those views, each
 * skipping any view that is null, so calls made before binding have no effect.
 */
package app.ui.sensor;

import app.common.ParcelReadable;
import app.panel.LayoutPanel;
import app.units.HeatingCalculator;
import app.units.UnitSettings;
import app.util.StringUtils;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import res.IdRes;
import res.LayoutRes;
import res.ResIds;

import de.zentedor.tools.ui.CsTextView;

public final class PressureInfoItem extends LayoutPanel {
    private CsTextView valueView = null;
    private CsTextView htmlView = null;
    private CsTextView summaryView = null;
    /**
     * Filled in bindViews before the first updateDisplay call, which appends it after the summary
     * value.
     */
    private String unitLabel = "";

    @Override
    protected final int getLayoutResource(Context context) {
        return LayoutRes.pressureInfoItem;
    }

    @Override
    protected final void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        bindViews(context, view);
    }

    @Override
    public final boolean isDismissible() {
        return false;
    }

    private void bindViews(Context context, View view) {
        unitLabel = StringUtils.getStringOrEmptyById(context, ResIds.unitLabel);
        CsTextView txtInfo = (CsTextView) view.findViewById(IdRes.infoText);
        // The info line is optional in the layout; if the view is missing, all template work is
        // skipped.
        if (txtInfo != null) {
            HeatingCalculator helper = UnitSettings.getInstance().getHelper(context);
            String upperLabel = StringUtils.getStringOrEmpty(context, ResIds.upperTempLabel);
            String lowerLabel = StringUtils.getStringOrEmpty(context, ResIds.lowerTempLabel);
            double upper = helper.getUpperTemp();
            double lower = helper.getLowerTemp();
            String prefix = StringUtils.getStringOrEmpty(context, ResIds.infoPrefix);
            String template = StringUtils.getStringOrEmpty(context, ResIds.infoTemplate);
            String upperStr = StringUtils.formatDoubleGrouped(upper, 0, false);
            String lowerStr = StringUtils.formatDoubleGrouped(lower, 1, false);
            // Passes the unit label and both labelled temperatures, in this order, as the
            // replacement values for the template's "%@" markers.
            String info = StringUtils.replaceAllPairs(template, "%@", unitLabel, upperLabel, upperStr, lowerLabel, lowerStr);
            txtInfo.setValue(StringUtils.joinWithSeparator(" ", prefix, info));
        }
        valueView = (CsTextView) view.findViewById(IdRes.valueText);
        htmlView = (CsTextView) view.findViewById(IdRes.htmlText);
        summaryView = (CsTextView) view.findViewById(IdRes.summaryText);
        // Starts the panel at value 0.0 with hasData false, instead of whatever text the layout
        // holds.
        setPressureValue(0.0);
        updateDisplay(false, 0.0, 0.0, 0.0);
    }

    public final void setPressureValue(double value) {
        if (valueView != null) {
            valueView.setText(HeatingCalculator.formatPowerWatts(value));
        }
    }

    /**
     * The HTML view gets all four arguments, while the summary uses only hasData and lower,
     * followed by a space and the unit label.
     */
    public final void updateDisplay(boolean hasData, double value, double lower, double upper) {
        if (htmlView != null) {
            htmlView.setHtml(HeatingCalculator.coloredPowerHtml(hasData, value, lower, upper));
        }
        if (summaryView != null) {
            String textValue = HeatingCalculator.formatOptional(hasData, lower, true);
            String label = textValue + " " + unitLabel;
            summaryView.setText(label);
        }
    }

    /**
     * Parcelable factory. createInstance returns a fresh panel whose views stay null until
     * onViewCreated binds them, and newArray creates typed arrays of the requested size.
     */
    public static final Parcelable.Creator<PressureInfoItem> CREATOR = new ParcelReadable.ParcelCreator<PressureInfoItem>() {
        @Override
        protected final PressureInfoItem createInstance() {
            return new PressureInfoItem();
        }

        @Override
        public final PressureInfoItem[] newArray(int size) {
            return new PressureInfoItem[size];
        }
    };
}
