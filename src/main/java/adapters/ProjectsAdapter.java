/*
 * Shows a list of Project objects as HcElemProjectView rows that share one RefreshListener.
 * setItems swaps the backing list and treats null as empty. It does not call notifyDataSetChanged,
 * so a caller that replaces the list must do that itself.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.Project;

import de.zentedor.zvplan.sync.heizungscheck.ui.elem.HcElemProjectView;

import java.util.ArrayList;
import java.util.List;

import navigation.RefreshListener;

/** The stored projects, one HcElemProjectView row each. */
public class ProjectsAdapter extends BaseAdapter {
	private final Context context;
	private final RefreshListener listener;
	private List<Project> projects;

	public ProjectsAdapter(Context context, List<Project> projects, RefreshListener listener) {
		this.context = context;
		this.listener = listener;
		setItems(projects);
	}

	public void setItems(List<Project> items) {
		// The given list is kept, not copied, so later changes to it show once the view is
		// refreshed; null becomes an empty list, so getCount gives 0.
		projects = items == null ? new ArrayList<>() : items;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Project getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled HcElemProjectView is reused; any other view is replaced by a new row.
		HcElemProjectView row = convertView instanceof HcElemProjectView ? (HcElemProjectView) convertView : new HcElemProjectView(context, null);
		// The listener is set on every bind, so new and reused rows both report to it.
		row.setRefreshlistener(listener);
		row.setProject(getItem(position));
		return row;
	}
}
