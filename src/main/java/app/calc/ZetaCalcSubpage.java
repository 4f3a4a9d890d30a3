/*
 * Edits zeta loss coefficients for one pipe diameter: a list of zeta entries, the sum of single
 * values, an editable flat value and their total. onSecondaryAction builds the adapter and views,
 * and onPrimaryAction then registers the observer on that adapter, so this order is required.
 * Confirm and back both store flat value plus single sum in PipeCalculator and return it as
 * "tagZeta", with the flat part as "tagZetaPauschal". Only confirm also finishes the activity.
 */
package app.calc;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.pipe.CalcSettings;
import app.pipe.PipeCalculator;
import app.ui.adapter.ZetaAdapter;
import app.util.StringUtils;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.zvplan.app.R;

public class ZetaCalcSubpage extends BaseSubpage {
	private ZetaAdapter zetaAdapter = null;
	private ListView listView = null;
	private CsTextView einzelwertView = null;
	private EditText pauschalEdit = null;
	private CsTextView summeView = null;
	private int diameter = 0;
	private double pauschalValue = 0.0;
	/**
	 * Recomputes both labels on every adapter change; unlike refreshTotals, it leaves the list
	 * height alone.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			einzelwertView.setValue(CalcSettings.sumSingleValues(getHost(),diameter));
			summeView.setValue(
				StringUtils.parseDouble(pauschalEdit.getText().toString())
				+ CalcSettings.sumSingleValues(getHost(),diameter)
			);
		}
	};

	public ZetaCalcSubpage(AbstractSubpageActivity<?> activity, int diameter, double pauschalValue) {
		super( activity );
		this.diameter = diameter;
		this.pauschalValue = pauschalValue;
	}

	private final int measureListHeight(
		final ListView listView
	){
		// Without an adapter, or with no items, the list keeps the MATCH_PARENT height.
		int res = ListView.LayoutParams.MATCH_PARENT;
		final Adapter adapter = listView.getAdapter();
		if(adapter != null) {
			final int numItems = adapter.getCount();
			if(numItems != 0) {
				final View view = adapter.getView(0, null, listView);
				// One row's declared height plus one, times the count; e.g. 40 px rows and five
				// entries give 205, sizing the list to all rows.
				res = (view.getLayoutParams().height+1)*numItems;
			}
		}
		return res;
	}

	private void refreshTotals() {
		listView.getLayoutParams().height = measureListHeight(listView);
		einzelwertView.setValue(CalcSettings.sumSingleValues(getHost(),diameter));
		// The total is the flat field plus the single sum, e.g. "1.5" and 2.0 give 3.5.
		summeView.setValue(
			StringUtils.parseDouble(pauschalEdit.getText().toString())
			+ CalcSettings.sumSingleValues(getHost(),diameter)
		);
	}

	@Override
	public int getOkText() {
		return R.string.config_cs_tools_string_ok;
	}

	@Override
	protected void onPrimaryAction(
		final int requestCode,
		final Object extra
	){
		zetaAdapter.registerDataSetObserver(dataObserver);
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public boolean hasConfirmButton() {
		return true;
	}

	@Override
	public boolean onConfirm() {
		// Stores the combined factor globally before returning it. The flat field is read with
		// the lenient parser.
		PipeCalculator
			.setLossFactor(
				StringUtils.parseDouble(pauschalEdit.getText().toString())
				+ CalcSettings.sumSingleValues(getHost(),diameter)
			);
		Intent intent = new Intent();
		// Reads back the stored factor, so the extra equals what the calculator now holds.
		putDoubleExtra(intent, "tagZeta", PipeCalculator.getLossFactor());
		putDoubleExtra(intent, "tagZetaPauschal", StringUtils.parseDouble(pauschalEdit.getText()
			.toString()));
		setResultWithData(Activity.RESULT_OK, intent);
		finishActivity();
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lay_zetarechner;
	}

	@Override
	protected void onExecute(Object extra) {
	}

	@Override
	public boolean canGoBack() {
		// Stores the factor and sets the same result as onConfirm but does not finish, and returns
		// true every time.
		PipeCalculator
			.setLossFactor(
				StringUtils.parseDouble(pauschalEdit.getText().toString())
				+ CalcSettings.sumSingleValues(getHost(),diameter)
			);
		Intent intent = new Intent();
		putDoubleExtra(intent, "tagZeta", PipeCalculator.getLossFactor());
		putDoubleExtra(intent, "tagZetaPauschal", StringUtils.parseDouble(pauschalEdit.getText()
			.toString()));
		setResultWithData(Activity.RESULT_OK, intent);
		return true;
	}

	@Override
	protected void onSecondaryAction(int requestCode, Object extra) {
		zetaAdapter = new ZetaAdapter(getHost(), CalcSettings.getZetaEntries(getHost()));
		listView = findListView(R.id.lvZetaList);
		einzelwertView = (CsTextView) findTextView(R.id.tvEinzelwertValue);
		pauschalEdit = (EditText) findViewInLayout(R.id.etPauschal);
		summeView = (CsTextView) findTextView(R.id.tvSummeWert);

		listView.setAdapter(zetaAdapter);
		// The initial flat value is written with Double.toString, e.g. 1.5 becomes "1.5", which
		// the lenient parser reads back.
		pauschalEdit.setText(Double.toString(pauschalValue));
		pauschalEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Returning false leaves the editor action unconsumed, so the keyboard still
				// performs its default action after the totals are updated.
				zetaAdapter.notifyDataSetChanged();
				refreshTotals();
				return false;
			}
		});
		refreshTotals();
	}
}
