/*
 * Builds a panel of wheel columns from Intent extras and reports what happens on them to a
 * callback. The caller stores a WheelCallback with setSharedListener before the activity starts.
 * restoreSavedState then reads the layout and view ids, reads each column's values until a key is
 * missing, creates one RowViewHolder per column, adds the columns to the wheel panel and finally
 * calls onOpen. After that, onChanged turns a changed wheel into its column index for
 * onItemChosen, and the OK or cancel button calls onDone just before finish.
 */
package de.zentedor.tools.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.StringWheelAdapter;
import app.util2.BundleAccessor;
import app.util2.Logger;
import app.prefs.NumberBox;
import app.wheel.Painter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CsWheelViewActivity extends BaseActivity
		implements View.OnClickListener, StringWheelAdapter.ChangeListener {

	/**
	 * Callback von Wheel zu Activity. Activity ist "Owner".
	 */
	public interface WheelCallback {

		/** called when Wheel item is chosen */
		void onItemChosen(String activityId, CsWheelViewActivity wheelActivity, int wheelIndex, int itemIndex);

		/** called when the wheel is opened - to initialize wheel result */
		void onOpen(String activityId, CsWheelViewActivity wheelActivity);

		/** called when the wheel is finishing. Last possibility to read the wheel! */
		void onDone(String activityId, CsWheelViewActivity wheelActivity, boolean resultOk);
	}

	/**
	 * Log tag; it is used only for the 12-hour message while the columns are built.
	 */
	private static final String TAG = CsWheelViewActivity.class.getSimpleName();

	private TextView okButton = null, cancelButton = null, extraButton = null;
	private LinearLayout wheelPanel = null;
	private List<RowViewHolder> wheelColumns = null;
	private WheelCallback listener = null;
	private String activityId = null;
	/* Spezialbehandlung fuer 12-Stunden-Format */
	private boolean forceTwelveHour;
	/**
	 * Set to the index of the last column only when the 12-hour flag is set; otherwise it stays
	 * -1.
	 */
	private int lastWheelIndex = -1;
	/** Listener, der beim Aufbau der Activity uebernommen wird. */
	private static WheelCallback sharedListener = null;

	/**
	 * Setzt den Listener, den die naechste Activity beim Aufbau uebernimmt.
	 */
	public static void setSharedListener(final WheelCallback callback) {
		// The field is static, so it is shared by all instances. restoreSavedState copies it
		// without clearing it, which means every later activity built this way picks up the same
		// callback until it is replaced.
		sharedListener = callback;
	}

	/**
	 * Sucht den Index der Spalte, zu der der gegebene Wheel-View gehoert.
	 */
	private boolean findWheelIndex(final Painter wheelView, final NumberBox outIndex) {
		// Looks for the column by comparing content views by identity. outIndex is written only on
		// a match. The method returns false before restoreSavedState has created wheelColumns, or
		// when the view belongs to no column.
		boolean valid = false;
		if (wheelColumns != null) {
			int index = 0;
			while (!valid && index < wheelColumns.size()) {
				if (wheelColumns.get(index).getContentView() == wheelView) {
					valid = true;
				} else {
					index++;
				}
			}
			if (valid) {
				outIndex.setValue(index);
			}
		}
		return valid;
	}

	@Override
	protected void applyLayoutMode() {
		// nothing to do
	}

	@SuppressWarnings("UseCompatLoadingForDrawables")
	@Override
	protected void restoreSavedState(final Bundle savedInstanceState, final Object criticalObject, final int specialOption) {
		// All configuration comes from Intent extras. Missing ids fall back to 0, and missing
		// strings fall back to null.
		final BundleAccessor intent = getIntentHolder();
		activityId = intent.getStringOr("activityIdentifier", null);
		setContentView(intent.getIntOr("panelLayoutId", 0));
		okButton = (TextView) findViewTyped(intent.getIntOr("panelTvOkId", 0));
		if (okButton != null) {
			okButton.setOnClickListener(this);
			okButton.setBackgroundResource(intent.getIntOr("panelTvOk_drawBg", 0));
		}
		cancelButton = (TextView) findViewTyped(intent.getIntOr("panelTvCancelId", 0));
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
			cancelButton.setBackgroundResource(intent.getIntOr("panelTvCancel_drawBg", 0));
		}
		extraButton = (TextView) findViewTyped(intent.getIntOr("panelTvExtraId", 0));
		// The cancel button is hidden (invisible, not removed) only when "canCancel" is false; if
		// the extra is missing it stays visible.
		ViewUtils.setVisibilityOrInvisible(cancelButton, intent.getBoolean("canCancel", true));
		wheelPanel = (LinearLayout) findViewTyped(intent.getIntOr("panelWheelpanelId", 0));

		// The listener is taken over at build time, so it must be set before the activity starts.
		listener = sharedListener;

		final int widgetLayout = intent.getIntOr("widgetLayoutId", 0);
		final int widgetTvDescr = intent.getIntOr("widgetTvDescriptionId", 0);
		final int widgetFlContainer = intent.getIntOr("widgetFlContainerId", 0);
		final int widgetWheelviewDimenLeftRight = intent.getIntOr("widgetWheelviewDimenLeftRight", 0);
		final int rowLayout = intent.getIntOr("rowLayoutId", 0);
		final int rowTvContent = intent.getIntOr("rowTvContentId", 0);
		final int drawBg = intent.getIntOr("wheelelement_drawBg", 0);
		final int drawVal = intent.getIntOr("wheelelement_drawVal", 0);

		forceTwelveHour = intent.getBoolean("boolForce12HourFormat", false);
		final List<Long> contentValues = new ArrayList<Long>();
		int contentIndex = 0;
		long content;
		// Reads "wheelcontent_index_0", "_1" and so on until an entry is negative or missing
		// (default -1). Each value found adds one column and is that column's start value.
		// Example: only _0 and _1 present gives two columns.
		do {
			content = intent.getLong("wheelcontent_index_" + contentIndex, -1L);
			if (content >= 0) {
				contentValues.add(content);
			}
			contentIndex++;
		} while (content >= 0);

		boolean isDateWheel = intent.getBoolean("boolIsDateWheel", false);

		final List<List<String>> wheelValues = new ArrayList<List<String>>();
		final List<String> descriptionValues = new ArrayList<String>();

		// Einlesen der Wheel-Inhalte
		for (int i = 0; i < contentValues.size(); i++) {
			final List<String> values = new ArrayList<String>();
			String element;
			if (!isDateWheel) {
				int elementIndex = 0;
				// Reads the column's items in order until the first missing key. A gap in the
				// numbering therefore ends the list.
				do {
					element = intent.getStringOr("wheelcontent_string_" + (i) + "_" + elementIndex, null);
					if (element != null) {
						values.add(element);
					}
					elementIndex++;
				} while (element != null);
			} else {
				// A date column carries one null item; the column itself is built from the Date at
				// the construction step below.
				values.add(null); // Platzhalter fuer Datum
			}
			descriptionValues.add(intent.getStringOr("wheelcontent_description_" + (i), ""));
			wheelValues.add(values);
		}

		if (forceTwelveHour) {
			lastWheelIndex = wheelValues.size() - 1;
		}

		int wheelviewLeftRight = -1;
		if (widgetWheelviewDimenLeftRight != 0) {
			wheelviewLeftRight = Math.round(getResources().getDimension(widgetWheelviewDimenLeftRight));
		}
		wheelColumns = new ArrayList<RowViewHolder>();
		// In 12-hour mode for a non-date wheel the first column counts twice when the weights are
		// shared out.
		int wheelCount = wheelValues.size();
		if (!isDateWheel && forceTwelveHour) {
			wheelCount++;
		}
		float weight;
		// Example: 3 columns in 12-hour mode gives wheelCount 4 and weight 0.25. The first column
		// gets 0.5 and the other two get 0.25 each, so the total is 1. Without the 12-hour flag
		// each column gets 1/3.
		if (wheelValues.size() > 1) {
			weight = 1f / wheelCount;
		} else {
			// If only one WheelView, we do not have to do some strange calculating
			weight = 1f;
		}
		// Holds the weight not yet handed out from the total of 1. A column never gets more than
		// what remains; for example, a single 12-hour column would ask for 2 but is capped at 1.
		float substract = 1f;
		for (int i = 0; i < wheelValues.size(); i++) {
			final String[] pixValues = new String[wheelValues.get(i).size()];

			for (int value = 0; value < pixValues.length; value++) {
				pixValues[value] = wheelValues.get(i).get(value);
			}

			final RowViewHolder column;
			final LayoutInflater layouter = getLayoutInflater();
			final long contentValue = contentValues.get(i);
			if (!isDateWheel) {
				column = new RowViewHolder(this, layouter, this, widgetLayout, widgetTvDescr, widgetFlContainer, rowLayout, rowTvContent, drawBg, drawVal, descriptionValues.get(i), pixValues, (int) contentValue);
			} else {
				column = new RowViewHolder(this, layouter, this, widgetLayout, widgetTvDescr, widgetFlContainer, rowLayout, rowTvContent, drawBg, drawVal, descriptionValues.get(i), new Date(contentValue));
			}

			final View asView = column.getContainer();
			RelativeLayout.LayoutParams wheelViewParams = (RelativeLayout.LayoutParams) asView.getLayoutParams();
			if (wheelViewParams == null) {
				wheelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				asView.setLayoutParams(wheelViewParams);
			}
			// Ensure left- and right-margin
			final int leftMargin;
			// The first column keeps its layout left margin and the last keeps its right margin.
			// Every inner edge gets the dimension, so the gap between two neighbours is twice that
			// value. Without a dimension (-1) all layout margins stay as they are.
			if (i == 0 || wheelviewLeftRight < 0) {
				leftMargin = wheelViewParams.leftMargin;
			} else {
				leftMargin = wheelviewLeftRight;
			}
			final int rightMargin;
			if (i < wheelValues.size() - 1 && wheelviewLeftRight >= 0) {
				rightMargin = wheelviewLeftRight;
			} else {
				rightMargin = wheelViewParams.rightMargin;
			}
			wheelViewParams.leftMargin = leftMargin;
			wheelViewParams.rightMargin = rightMargin;
			final View thingToShow = column.getItemView();
			android.widget.LinearLayout.LayoutParams contentViewParams = (android.widget.LinearLayout.LayoutParams) thingToShow.getLayoutParams();
			if (contentViewParams == null) {
				// A width of 0 lets LinearLayout size the columns only by their weights.
				contentViewParams = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				thingToShow.setLayoutParams(contentViewParams);
			} else {
				contentViewParams.width = 0;
			}
			float w;
			if (isDateWheel || i != 0 || !forceTwelveHour) {
				w = weight;
			} else {
				Logger.log(TAG, "force 12-Hour-Format");
				w = 2f * weight;
			}
			if (substract >= w) {
				contentViewParams.weight = w;
			} else {
				contentViewParams.weight = substract;
			}
			substract -= w;
			wheelColumns.add(column);
			wheelPanel.addView(thingToShow);
		}
		// Called only after all columns are in the panel, so the callback can already read and set
		// them.
		if (listener != null) {
			listener.onOpen(activityId, this);
		}
	}

	@Override
	public void onChanged(Painter wheelView, int newIndex) {
		if (listener != null) {
			final NumberBox c = new NumberBox();
			// Changes on a wheel that belongs to no column are not reported.
			if (findWheelIndex(wheelView, c)) {
				listener.onItemChosen(activityId, this, c.getInt(), newIndex);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton || v == cancelButton) {
			final Intent result = new Intent();
			// Any click on the shown buttons except cancel counts as OK. The result Intent has no
			// extras; values reach the caller only through onDone, which runs before finish.
			final boolean ok = v != cancelButton;
			setResult(ok ? RESULT_OK : RESULT_CANCELED, result);
			if (listener != null) {
				listener.onDone(activityId, this, ok);
			}
			finish();
		}
	}

	@Override
	protected void releaseActivity() {

	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Finishes the activity once it is no longer visible, unless it is already finishing.
		if (!isFinishing()) {
			finish();
		}
	}
}
