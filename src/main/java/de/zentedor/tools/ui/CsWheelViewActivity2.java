/*
 * Shows a PickerBase model as a row of wheel columns and hands the edited model back to the
 * activity that started it. The static starters put the model and a result-mode mask into the
 * intent. restoreResultPending reads the model, from saved state first, then from the intent, and
 * otherwise uses an empty PickerColumnGroup. It then builds one PagerPanel per column and binds
 * the title, colours and buttons. On finish and on state saving, storeResult writes each wheel's
 * current page back into its column, and finishInternal returns the model only if the mask allows
 * the outcome.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.StringWheelAdapter;
import java.util.ArrayList;
import java.util.List;
import label.LabelHost;
import app.wheel.Painter;
import app.panel.ParcelablePanel;
import app.picker.PickerBase;
import app.picker.PickerColumn;
import app.picker.PickerColumnGroup;
import app.ui.base.IntentRequest;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewRes;
import app.util2.ActivityHelper;
import app.util2.BundleAccessor;
import app.util2.BundleWrapper;
import app.util2.IntentBundle;
import app.util2.Logger;
import app.theme2.SystemBarStyle;
import app.util.CollectionUtils;

public final class CsWheelViewActivity2 extends BaseActivity implements View.OnClickListener, StringWheelAdapter.ChangeListener, LabelHost
{


	private static final String KEY_PREFIX = classTag(CsWheelViewActivity2.class);
	/**
	 * Each key is the class tag plus one distinct letter, so the model, the mode mask and the
	 * confirmed flag never collide in the same bundle.
	 */
	private static final String KEY_MODEL = KEY_PREFIX + 's';
	private static final String KEY_MODAL_MODE = KEY_PREFIX + 'm';
	private static final String KEY_CONFIRMED = KEY_PREFIX + 'o';

	private PickerBase model;
	/**
	 * Bit mask from the starter. Bit 1 lets a confirmed (OK) result carry the model and bit 2 lets
	 * a cancelled one carry it. startModal passes 1 and startModalFull passes 3.
	 */
	private int modalResultMask = 0;
	/**
	 * Set only by onClick, and read in finishInternal only when the model is visible.
	 */
	private boolean confirmed = false;

	private TextView positiveButton = null;
	private TextView negativeButton = null;
	private TextView titleView = null;
	private View bottomView = null;

	/**
	 * Holds one panel per model column in column order, so index i here matches model.getColumn(i)
	 * in storeResult, indexOf and itemAt.
	 */
	private List<PagerPanel> wheelViews;


	/**
	 * Copies each wheel's current page into its column's start position, then stores the model
	 * under KEY_MODEL. embed is true for the result returned to the caller and false for saved
	 * instance state.
	 */
	private final void storeResult(final BundleAccessor<?> output, final boolean embed)
	{
		final List<PagerPanel> wheels = wheelViews;
		if (wheels != null)
		{
			// The loop runs to the panel count, which is safe because the panels were created from
			// getColumns and so never outnumber the columns.
			for (int i = 0; i < wheelViews.size(); i++)
			{
				model.getColumn(i).setStart(wheelViews.get(i).getCurrentPage());
			}
		}
		if (Logger.enabled) Logger.log(this, "finish Settings");
		// With embed false, saved state always stores the model as enabled. With embed true, the
		// returned model is enabled only if isLocked() is true.
		model.setEnabled(!embed || model.isLocked());
		output.putParcelable(KEY_MODEL, model);
	}

	// ===============================================================================================
	// static usage
	// ===============================================================================================

	public final static <Sub extends PickerBase> Sub getModelFromIntent(final Context context, final Intent intent)
	{
		// A null context yields null; otherwise the intent is wrapped in an IntentRequest and read
		// like saved state.
		if (context == null) return null;
		return getModelFromState(IntentRequest.create(context, intent));
	}


	@SuppressWarnings("unchecked")
	public final static <Sub extends PickerBase> Sub getModelFromState(final IntentRequest request)
	{
		if (request == null) return null;
		// The cast is unchecked, so a wrong Sub type surfaces as a ClassCastException where the
		// caller assigns the result, not here.
		return (Sub) request.getParcelable(KEY_MODEL);
	}


	public final static void startModal(final Activity activity, final int rcode, final PickerBase model)
	{
		// Mode 1 returns the model only when the user confirms.
		startModalWithMode(activity, rcode, model, 1);
	}


	public final static void startModalWithMode(final Activity activity, final int rcode, final PickerBase model, final int modes)
	{
		// A null activity or model starts nothing.
		if (activity != null && model != null)
		{
			final IntentBundle intent = new IntentBundle(activity, CsWheelViewActivity2.class);
			intent.putParcelable(KEY_MODEL, model);
			intent.putInt(KEY_MODAL_MODE, modes);
			startActivityForResultFromHolder(activity, rcode, intent);
		}
	}


	public final static void startModalFull(final Activity activity, final int rcode, final PickerBase model)
	{
		// Mode 3 sets bits 1 and 2, so the model comes back on both confirm and cancel.
		startModalWithMode(activity, rcode, model, 3);
	}


	@Override
	protected final void restoreResultPending(final ActivityHelper pending)
	{
		super.restoreResultPending(pending);
		final BundleAccessor<?> arguments = getIntentHolder();
		PickerBase model = null;
		// A pending (saved) model takes priority over the intent's model, so edits survive
		// recreation. confirmed keeps its current value when no flag was saved.
		if (pending != null)
		{
			model = (PickerBase) pending.getParcelable(KEY_MODEL);
			confirmed = pending.getBoolean(KEY_CONFIRMED, confirmed);
		}
		if (model == null)
		{
			model = (PickerBase) arguments.getParcelable(KEY_MODEL);
		}

		// The empty fallback lets the setup below run without null checks on the model.
		if (model == null) model = new PickerColumnGroup();
		this.model = model;
		// The mode mask always comes from the intent, because it is never written to saved state.
		modalResultMask = arguments.getInt(KEY_MODAL_MODE);
		model.onAttach(this);

		setContentView(LayoutRes.WHEEL_VIEW);
		bottomView = getContentView();
		positiveButton = (TextView) findViewById(ViewRes.POSITIVE_BUTTON);
		negativeButton = (TextView) findViewById(ViewRes.NEGATIVE_BUTTON);
		titleView = (TextView) findViewById(ViewRes.TITLE);
		final RelativeLayout root = (RelativeLayout) findViewById(ViewRes.ROOT);
		final ViewGroup columnContainer = (LinearLayout) findViewById(ViewRes.COLUMN_CONTAINER);
		final View footer = findViewTyped(ViewRes.FOOTER);
		final LinearLayout decorationContainer = (LinearLayout) findViewById(ViewRes.DECORATION_CONTAINER);

		// Binding

		if (titleView != null) titleView.setText(model.getFormatInfo().resolveText(this));
		ViewUtils.setTextColors(model.getEndStyle().resolveColor(this), negativeButton, titleView, positiveButton);
		if (root != null) root.setBackgroundColor(model.getStartStyle().resolveColor(this));
		ViewUtils.setVisibilityOrInvisible(negativeButton, model.isVisible());
		// The content view (bottomView) and the footer also get this listener. onClick decides
		// which of these clicks actually close the screen.
		ViewUtils.setClickListeners(this, positiveButton, negativeButton, footer, bottomView);

		if (decorationContainer != null)
		{
			final List<ParcelablePanel> decorations = model.getDecorations();
			if (decorations != null)
			{
				ViewUtils.setVisibleOrGone(decorationContainer, true);
				for (ParcelablePanel decoration : decorations)
				{
					decoration.ensureView(this, decorationContainer);
				}
			}
		}
		final int pagerItem = LayoutRes.PAGER_ITEM;
		final int pagerView = ViewRes.PAGER;
		final int frameView = ViewRes.FRAME;
		final int backgroundStart = DrawableRes.START_BACKGROUND;
		final int backgroundEnd = DrawableRes.END_BACKGROUND;

		// Binding der Wheel-Views

		int colum = 0;
		final List<PickerColumn> columns = model.getColumns();
		for (PickerColumn entry : columns)
		{
			colum += entry.getCount();
		}
		int parts = colum;
		final int padding = ViewUtils.getDimensionPixelOffset(this, 0);
		wheelViews = new ArrayList<PagerPanel>();
		for (int i = 0; i < columns.size(); i++)
		{
			final PickerColumn entry = columns.get(i);
			final PagerPanel panel = new PagerPanel(this, getLayoutInflater(), this, pagerItem, pagerView, frameView, backgroundStart, backgroundEnd, entry);
			final View frame = panel.getFrame();
			RelativeLayout.LayoutParams framed = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			if (framed == null)
			{
				framed = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				frame.setLayoutParams(framed);
			}
			// Only inner edges get the padding, while the outer edges of the first and last column
			// keep their existing margins; a negative padding keeps all existing margins. Example
			// with 3 columns and padding 8: column 0 keeps its left margin and gets right 8,
			// column 1 gets 8 on both sides, and column 2 gets left 8 and keeps its right margin.
			final int left = i == 0 || padding < 0 ? framed.leftMargin : padding;
			final int right = i >= (columns.size() - 1) || padding < 0 ? framed.rightMargin : padding;

			framed.leftMargin = left;
			framed.rightMargin = right;

			final int count = columns.get(i).getCount();
			final View view = panel.getView();
			LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) view.getLayoutParams();
			if (linear == null)
			{
				linear = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(linear);
			}
			else
			{
				// A width of 0 makes LinearLayout split the width by weight alone.
				linear.width = 0; // reset width
			}
			// weight is min(remaining parts, count). With counts 2, 3 and 1 the total is 6: column
			// 0 gets min(6,2)=2 and leaves 4, column 1 gets min(4,3)=3 and leaves 1, and column 2
			// gets min(1,1)=1. So a column's width share equals its count.
			linear.weight = Math.min(parts, count);
			parts -= count;
			wheelViews.add(panel);
			columnContainer.addView(view);
		}


		// Runs on every global layout pass and stays registered. It pads the title on one side by
		// the width difference of the two buttons to even out their unequal widths; for example, a
		// negative button of 120 and a positive button of 80 give a right padding of 40.
		if (titleView != null) titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{


			@Override
			public final void onGlobalLayout()
			{
				if (negativeButton != null && positiveButton != null && titleView != null)
				{
					final int wLeft = negativeButton.getMeasuredWidth();
					final int wRight = positiveButton.getMeasuredWidth();
					if (Logger.enabled) Logger.log(this, "wLeft: " + wLeft + "; wRight: " + wRight);
					if (wLeft > wRight)
					{
						titleView.setPadding(0, 0, wLeft - wRight, 0);
					}
					else
					{
						titleView.setPadding(wRight - wLeft, 0, 0, 0);
					}
				}
			}
		});
		// Called last, once every panel is in wheelViews and attached to the container.
		model.onPrepare(this);
	}


	@Override
	protected final void releaseActivity()
	{
		applyLayoutMode();
	}


	@Override
	protected final void finishInternal()
	{
		// A result is set only when the activity was started for a result; otherwise it just
		// finishes.
		if (hasCallingActivity())
		{
			int result = RESULT_OK;
			int action = 1;
			// Only an unconfirmed close of a visible model counts as cancel; an invisible model
			// always reports OK. Example: confirmed false, visible true gives RESULT_CANCELED with
			// action 2, and with mask 1 the check 1&2=0 sends no model.
			if (!confirmed && model.isVisible())
			{
				result = RESULT_CANCELED;
				action = 2;
			}
			IntentRequest response = null;
			if ((modalResultMask & action) == action)
			{
				response = IntentRequest.createEmpty();
				storeResult(response, true);
			}
			else
			{
				response = null;
				if (Logger.enabled) Logger.log(this, "Modal-Result not in modalResultEvents");
			}

			// The result code is set even when the response is null, so the caller can still tell
			// OK from cancel.
			setResultWithState(result, response);
		}
		// The result must be set before the base finish so it reaches the caller.
		super.finishInternal();
	}

	// ===============================================================================================
	// local methods
	// ===============================================================================================


	@Override
	protected final void saveRestorableState(final BundleWrapper state)
	{
		super.saveRestorableState(state);

		// Saved state holds the confirmed flag and the model with the current wheel positions,
		// always marked enabled (embed false).
		state.putBoolean(KEY_CONFIRMED, confirmed);
		storeResult(state, false);
	}


	@Override
	protected final SystemBarStyle createStatusBarStyle()
	{
		return SystemBarStyle.create();
	}


	@Override
	protected final void applyLayoutMode()
	{
		ActivityTransitions.applyForwardTransition(this);
	}


	@Override
	public final void onChanged(final Painter wheel, final int tag)
	{
		// A null wheel is ignored; otherwise the model binds the change for that wheel and tag.
		if (wheel != null)
		{
			model.onBind(this, wheel, tag);
		}
	}


	@Override
	public final int indexOf(final Painter painter)
	{
		// Linear search by identity over the panels' pagers. It returns -1 when nothing matches or
		// before the panels exist.
		int result = -1;
		if (wheelViews != null)
		{
			final int count = wheelViews.size();
			boolean back = false;
			for (int i = 0; !back && i < count; i++)
			{
				if (wheelViews.get(i).getPager() == painter)
				{
					result = i;
					back = true;
				}
			}
		}
		return result;
	}


	@Override
	public final Painter itemAt(final int pos)
	{
		final PagerPanel entry = CollectionUtils.getOrNull(wheelViews, pos);
		// A missing panel yields null rather than a pager.
		return entry == null ? null : entry.getPager();
	}


	@Override
	public final void onClick(final View v)
	{
		if (v != null)
		{
			boolean doCommit = false;
			if (v == positiveButton || v == negativeButton)
			{
				// Positive confirms and negative cancels; both finish below.
				doCommit = v == positiveButton;
			}
			else if (v != bottomView || !model.isVisible())
			{
				// Any other view is ignored, and the content view finishes (as cancel) only while
				// the model is visible, so the footer never closes the screen.
				return;
			}
			confirmed = doCommit;
			finish();
		}
	}


	@Override
	public final Activity getActivity()
	{
		// Returns the activity itself as the host for the LabelHost interface.
		return this;
	}
}
