/*
 * Shows QR history entries from QrHistory as a list and reacts to taps on them. XML attributes set
 * the entry limit, the sort order and an optional keyword. loadHistory pulls items through a
 * QrHistory configured with that limit, wraps them in a MarkerListAdapter, and records the
 * activity and handler. After that first load, setIntentListener, setMaxEntries and setOrderType
 * rebuild the list. A tap either opens an entry or, while the delete icon is shown, deletes it and
 * reloads. A long click asks for confirmation, but only when a keyword is set. In the layout
 * editor preview, the view draws a centred text label.
 */
package de.zentedor.tools.zxing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.adapters.ItemArrayAdapter;
import app.adapters.MarkerListAdapter;

import barcode.Drawables;
import barcode.Styleables;

import app.docs.DocumentHandler;
import app.docs.QrHistory;

import app.ui.base.ItemClickListener;

import app.util.ListItemBuilder;
import app.util.MathUtils;
import app.util.StringUtils;

import app.util2.ContextUtils;
import app.util2.Logger;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.TabOrderViewGroup;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.tools.ui.WrapContentListView;

public final class CsZxingHistoryView extends WrapContentListView {
	/**
	 * Attribute set read once in the constructor; only the max-entries, order-type and keyword
	 * indices are applied.
	 */
	private static final int[] ATTRIBUTES = Styleables.historyView;

	////////////////////////////////////////
	// Initialization
	////////////////////////////////////////

	private int maxEntries = 64;
	private QrHistory.SortOrder orderType = QrHistory.SortOrder.otDescending;
	/**
	 * Package-private so HistoryLongClickListener can pass it to the confirmation dialog.
	 */
	String keyword = null;
	private Paint textPaint = null;
	private DocumentHandler intentListener = null;
	/**
	 * Turns true after the first loadHistory. The setters reload only after that, because before
	 * it host has not been set.
	 */
	private boolean loaded = false;
	private BaseActivity host;

	public CsZxingHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyAttributes(TabOrderViewGroup.obtainStyledAttrs(getContext(), attrs, ATTRIBUTES));
	}

	private void applyAttributes(TypedArray a) {
		// The finally block recycles the TypedArray even if reading an attribute throws.
		try {
			if (a != null) {
				int N = a.getIndexCount();
				for (int i = 0; i < N; i++) {
					int attr = a.getIndex(i);
					if (attr == Styleables.historyViewMaxEntries) {
						maxEntries = a.getInt(attr, maxEntries);
					} else if (attr == Styleables.historyViewOrderType) {
						// The current order's code is the default, so a missing value keeps the
						// existing order.
						orderType = QrHistory.SortOrder.fromCode(a.getInt(attr, orderType.code()));
					} else if (attr == Styleables.historyViewKeyword) {
						keyword = a.getString(attr);
					} else {
						// Unknown indices are skipped and only logged when logging is enabled.
						if (Logger.enabled) {
							Logger.debug(this, "Unhandled Index: " + attr);
						}
					}
				}
			}
		} finally {
			if (a != null) {
				a.recycle();
			}
		}

		setDivider(ViewUtils.loadDrawable(getContext(), Drawables.listDivider));

		if (isInEditMode()) {
			// In this case we want to draw some representation
			setWillNotDraw(false);
			// Give the preview a minimum height
			if (getMinimumHeight() <= 0) {
				setMinimumHeight(ViewUtils.dpToPxView(this, 100.0F));
			}
		}
	}

	/**
	 * Each call fetches the QrHistory instance with the current intentListener and reapplies
	 * maxEntries, so a changed limit reaches the history before the next listing.
	 */
	final QrHistory createController(Context context) {
		QrHistory history = QrHistory.getInstance(context, intentListener);
		history.setMaxEntries(maxEntries);
		return history;
	} /* createController */

	private final DocumentHandler createListener(Class<? extends DocumentHandler> handlerClass) {
		return ContextUtils.resolveInstance(intentListener, handlerClass);
	} /* createListener */

	/////////////////////////////////////////////////////////////////////////////////////
	// Public access
	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Load the current state of the contained history <br>
	 *
	 * @param handler
	 *            - Handler for opening entries
	 */
	public final void loadHistory(final BaseActivity activity, final DocumentHandler handler) {
		// Stored before the adapter is built because createController reads intentListener; host
		// is kept so the setters can reload later.
		intentListener = handler;
		host = activity;

		ItemArrayAdapter<ListItemBuilder<Integer>> adapter = new MarkerListAdapter<>(activity,
				createController(activity).listItems(orderType), this, new ItemClickListener<ListItemBuilder<Integer>>() {
					@Override
					public void onItemClick(ItemArrayAdapter<ListItemBuilder<Integer>> parent, View view, int position, ListItemBuilder<Integer> item) {
						// The delete-icon state chooses the action: normally a tap opens the entry
						// via handleListClick, otherwise handleIconClick deletes it and the whole
						// list is rebuilt with the same activity and handler.
						if (!QrHistory.getInstance(activity, handler).isDeleteIconShown()) {
							createController(activity).handleListClick(activity, item);
						} else {
							createController(getContext()).handleIconClick(getContext(), item);
							loadHistory(activity, handler);
						}
					}
				});

		// Confirm deletion on long click when a keyword is set
		if (StringUtils.hasText(keyword)) {
			adapter.setLongClickListener(new HistoryLongClickListener(this, activity, handler));
		}

		// Set only at the end, so an exception while building the adapter leaves loaded false.
		loaded = true;
	} /* loadHistory */

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode()) {
			// Typical implementation for preview drawing
			if (textPaint == null) {
				textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(Color.BLACK);
				textPaint.setTextSize(ViewUtils.dpToPxView(this, 10.0f));
				textPaint.setTextAlign(Paint.Align.CENTER);
			} /// if
			// Content box inside the padding. Example: width 200 with left and right padding 10
			// gives l=10 and r=190, so the text is centred at x = 10 + 180/2 = 100.
			int l, t, r, b;
			l = getPaddingLeft();
			t = getPaddingTop();
			r = getWidth() - getPaddingRight();
			b = getHeight() - getPaddingBottom();
			// Nothing is drawn when the padding leaves no room, e.g. a width smaller than the
			// horizontal padding.
			if ((l < r) && (t < b)) {
				canvas.drawText(ContextUtils.describe(this), (l + (r - l) / 2.0f), (t + (b - t) / 2.0f), textPaint);
			} /// if
		} /// if
	} /* onDraw */

	/**
	 * Set the handler for opening entries from its class
	 *
	 * @param handlerClass
	 */
	public final void setIntentListener(final Class<? extends DocumentHandler> handlerClass) {
		// Resolves a handler instance from the class and then takes the same path as the instance
		// overload.
		setIntentListener(createListener(handlerClass));
	}

	public final void setIntentListener(final DocumentHandler handler) {
		intentListener = handler;
		if (loaded) {
			// Reuses the activity from the last loadHistory call, since this setter has none of
			// its own.
			loadHistory(host, handler);
		}
	}

	/**
	 * Change the maximum entries shown to value <br>
	 *
	 * @param value
	 */
	public final void setMaxEntries(final int value) {
		// Example: setMaxEntries(0) or setMaxEntries(-5) stores 1.
		maxEntries = MathUtils.max(value, 1);
		if (loaded) {
			loadHistory(host, intentListener);
		}
	} /* setMaxEntries */

	/**
	 * Change the result ordering <br>
	 *
	 * @param value
	 */
	public final void setOrderType(final QrHistory.SortOrder value) {
		orderType = value;
		if (loaded) {
			loadHistory(host, intentListener);
		}
	}

} /* class */
