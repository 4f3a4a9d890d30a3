/*
 * Info subpage that shows a plain list with one row per InfoPage value. The list is built in
 * onSecondaryAction with a SubpageAdapter and a divider drawable.
 */
package app.calc;

import android.widget.ListView;

import app.ui.adapter.SubpageAdapter;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import navigation.InfoPage;

public final class SimpleListPage extends
		BaseSubpage {

	/**
	 * The list of info pages.
	 */
	private ListView listView;

	/**
	 * The Constructor.
	 * @param host The abstract-subpage-activity instance (host)
	 */
	public SimpleListPage(AbstractSubpageActivity<?> host) {
		super(host);
	}

	@Override
	public String getTitle() {
		return getString(R.string.infos);
	}

	@Override
	public boolean isDismissible() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cs_lay_simple_listview;
	}

	@Override
	protected void onExecute(Object extraData) {
	}

	@Override
	protected void onSecondaryAction(int code, Object extraData) {
		listView = findListView(R.id.cs_lvSimple);
		// The adapter gets every InfoPage constant, so adding a constant adds a row.
		listView.setAdapter(new SubpageAdapter(getContext(), InfoPage.values()));
		listView.setDivider(ViewUtils.loadDrawable(getContext(), R.drawable.cs_divider));
	}

}
