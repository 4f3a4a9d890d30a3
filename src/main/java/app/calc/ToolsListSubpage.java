/*
 * Shows every ToolLink value in a simple list through an InfoAdapter, bound in onSecondaryAction
 * with the shared divider drawable; the subpage cannot be dismissed and its other hooks do
 * nothing.
 */
package app.calc;

import android.widget.ListView;

import app.ui.adapter.InfoAdapter;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.ToolLink;

/**
 * Subpage that lists the available tools.
 */
public final class ToolsListSubpage extends BaseSubpage {

	private ListView listView;

	public ToolsListSubpage(
		final UiSubpageActivity host
	) {
		super( host );
	}

	@Override
	protected void onPrimaryAction(
		final int requestCode,
		final Object extra
	){
	}

	@Override
	public String getTitle() {
		return getString(R.string.tools);
	}

	@Override
	public boolean isDismissible() { return false; }

	@Override
	protected final int getLayoutId() {
		return R.layout.cs_lay_simple_listview;
	}

	@Override
	protected final void onExecute(Object extra) {
	}

	@Override
	protected final void onSecondaryAction(
		final int requestCode,
		final Object extra
	){
		// Each call sets a new adapter over all ToolLink values, replacing any earlier one.
		listView = findListView(R.id.cs_lvSimple);
		listView.setAdapter(new InfoAdapter(
			getContext(), ToolLink.values()
		));
		listView.setDivider(ViewUtils.loadDrawable(getContext(), R.drawable.cs_divider));
	}
}
