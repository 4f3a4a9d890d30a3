/*
 * Lists the questionnaire pages whose conditions hold as HcElemPageView rows, and opens a tapped
 * page through a ShowSubpageListener. Conditions are checked only in setItems, which rebuilds the
 * filtered list and notifies the view. A change that alters which conditions are met shows only
 * after setItems runs again.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.FormPage;
import app.questionnaire.QuestionnaireContent;
import app.questionnaire.ShowSubpageListener;

import de.zentedor.zvplan.sync.heizungscheck.ui.elem.HcElemPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The questionnaire pages whose conditions are met, one HcElemPageView row each. A tap opens the
 * page by its type.
 */
public class QuestionnaireAdapter extends BaseAdapter {
	private final Context context;
	private final ShowSubpageListener listener;
	/**
	 * The adapter owns this list: setItems refills it in place, and the caller's list is never
	 * kept.
	 */
	private final List<FormPage> pages = new ArrayList<>();

	public QuestionnaireAdapter(Context context, List<FormPage> pages, ShowSubpageListener listener) {
		this.context = context;
		this.listener = listener;
		setItems(pages);
	}

	public void setItems(List<FormPage> items) {
		pages.clear();
		// items must not be null, since the loop reads it directly; pages whose conditions fail
		// are skipped, so positions count only the shown pages.
		for (FormPage page : items) {
			if (page.areConditionsMet()) {
				pages.add(page);
			}
		}
		// Called here because the list changed in place, which the view cannot see by itself.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public FormPage getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HcElemPageView row = convertView instanceof HcElemPageView ? (HcElemPageView) convertView : new HcElemPageView(context, null);
		final FormPage page = getItem(position);
		row.setPage(page);
		// The page type is sent as its decimal string together with QuestionnaireContent.stPage;
		// the listener decides what that opens.
		row.setOnClickListener(v -> listener.showSubpage(QuestionnaireContent.stPage, Integer.toString(page.getType())));
		return row;
	}
}
