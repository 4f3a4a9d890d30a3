/*
 * Lists the pipe sections held in PipeRegistry with their summed pressure and length, and lets the
 * user pick, delete or mail them. onExecute builds the adapter and totals that onSecondaryAction
 * later binds to the list and text views, so it must run first. A tap or the confirm button marks
 * a selection and finishes the activity. release then returns the chosen index as "tagTeilstrecke"
 * with RESULT_OK. A long press deletes a section after a confirm dialog and recomputes the shown
 * totals.
 */
package app.calc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.pipe.IndexHolder;
import app.pipe.PipeRegistry;
import app.pipe.PipeResult;
import app.pipe.PipeSectionAdapter;
import app.util.IntentHelper;
import app.util.StringUtils;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;

public class PipeCalcSubpage extends BaseSubpage {
	/**
	 * Set by a tap or by confirm; release returns a result only when it is true.
	 */
	public boolean itemSelected = false;
	private PipeSectionAdapter adapter = null;
	private ListView listView = null;
	private int selectedIndex = 0;
	private ImageButton mailButton;
	private TextView pipeValue = null;
	private TextView pressureValue = null;
	private double totalDifferentialPressure = 0;
	private double totalPipeLength = 0;
	/**
	 * Shared singleton that a tap also writes the chosen index into.
	 */
	final IndexHolder selection = IndexHolder.getInstance();

	private final Activity activity;

	public PipeCalcSubpage(AbstractSubpageActivity<?> activity) {
		super( activity );
		this.activity = activity;
	}

	@Override
	public int getOkText() {
		return android.R.string.ok;
	}

	@Override
	protected void onPrimaryAction(int requestCode, Object extra) {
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
		// Confirming without tapping returns whatever index was last set, 0 if none.
		this.itemSelected = true;
		finishActivity();
		return true;
	}

	@Override
	public void release() {
		if(itemSelected) {
			// An index past the end, e.g. 3 with three pipes left after deletions, falls back to
			// the first section.
			if (PipeRegistry.pipes.size() <= selectedIndex) {
				selectedIndex = 0;
			}
			Intent intent = new Intent();
			putIntExtra(intent, "tagTeilstrecke", selectedIndex);
			setResultWithData(Activity.RESULT_OK, intent);
		}
		super.release();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lay_rohrrechnerteil;
	}

	@Override
	protected void onExecute(Object extra) {
		adapter = new PipeSectionAdapter(getHost(),
										 PipeRegistry.getPipes());
		sumTotals();
	}

	private void sumTotals() {
		// Reset before summing so that summing again does not add to the old totals.
		totalDifferentialPressure = 0;
		totalPipeLength = 0;
		// The pressure total sums getTotalPressure() and the length total sums getLength(). The
		// mail text labels these same getters as pressure and length, so both places must change
		// together.
		for(PipeResult pipe : PipeRegistry.getPipes()) {
			totalDifferentialPressure += pipe.getTotalPressure();
			totalPipeLength += pipe.getLength();
		}
	}

	@Override
	protected void onSecondaryAction(int requestCode, Object extra) {
		listView = findListView(R.id.listView1);
		pressureValue = findTextView(R.id.tvDifferenzdruckValue);
		pipeValue = findTextView(R.id.tvRohrValue);
		mailButton = (ImageButton) findViewInLayout(R.id.btnMail);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int index, long id) {
				// Stores the index both locally, for the result in release, and in the shared
				// holder.
				itemSelected = true;
				selectedIndex = index;
				selection.setIndex(index);
				finishActivity();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
										   final int position, long id) {
				final DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int back) {
						// After removal the adapter is told to redraw and the totals are summed
						// anew, so the labels match the shorter list.
						PipeRegistry.removePipe(position);
						adapter.notifyDataSetChanged();
						sumTotals();
						pressureValue.setText(StringUtils.formatDouble(totalDifferentialPressure, 2));
						pipeValue.setText(StringUtils.formatDouble(totalPipeLength, 2));
					}
				};
				ViewUtils.showConfirmDialog(activity,
						 getString(R.string.app_question_delete_datasheet),
						 getString(android.R.string.ok),
						 getString(R.string.abbrechen), ok_listener);
				return true;
			}
		});
		mailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds an HTML body in which each section lists unit text and description, flow
				// in m³/h, length in m and pressure in mbar to two places.
				String infotext = "<html><body>";
				// A null entry is skipped but keeps its number, so with entry 0 null and entry 1
				// set, the mail starts at "2)".
				for (int i = 0; i < PipeRegistry.getPipes().size(); i++) {
					if (PipeRegistry.getPipes().get(i) != null) {
						infotext += i + 1 + ")<br />";
						infotext += PipeRegistry.getPipes().get(i).getUnitText()
								+ " <font color=\"#009C82\">" + PipeRegistry.getPipes().get(i).getDescription() + "</font><br />";
						infotext += getString(R.string.volumenstrom) + ": <font color=\"#009C82\">"
								+ PipeRegistry.getPipes().get(i).getFlow()
								+ "</font> m³/h<br />";
						infotext += getString(R.string.rohrlaenge) + ": <font color=\"#009C82\">"
								+ PipeRegistry.getPipes().get(i).getLength() + "</font> m<br />";
						infotext += getString(R.string.differenzdruck)
								+ ": <font color=\"#009C82\">" + StringUtils.formatDouble(PipeRegistry.getPipes().get(i)
								.getTotalPressure(), 2) + "</font> mbar<br />";
						infotext += "<br />";
					}
				}
				// The totals are the stored ones, not summed in this loop.
				infotext += getString(R.string.rohrlaenge) + ": <font color=\"#009C82\">" + StringUtils
						.formatDouble(totalPipeLength, 2) + "</font> m<br/>";
				infotext += getString(R.string.differenzdruck) + ": <font color=\"#009C82\">" + StringUtils
						.formatDouble(totalDifferentialPressure, 2) + "</font> mbar<br/>";
				infotext += "</body></html>";
				IntentHelper.sendEmail(activity,
						"", getString(R.string.rohrleitungsrechner), infotext, true);
			}
		});
		// Shows the totals computed by onExecute when the views are first bound.
		pressureValue.setText(StringUtils.formatDouble(totalDifferentialPressure, 2));
		pipeValue.setText(StringUtils.formatDouble(totalPipeLength, 2));
	}
}
