/*
 * List adapter over a fixed array of ToolLink entries that shows each entry's title in a row_infos
 * row. Tapping a row opens the entry's screen through UiSubpageActivity.openSubpage.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

import app.util.ArrayUtils;

import navigation.ToolLink;

public class InfoAdapter extends BaseAdapter{
	
	private final Context context;
	private final ToolLink[] items;

	public InfoAdapter(Context c, ToolLink[] b1) {
		this.items = b1;
		this.context = c;
	}

	@Override
	public ToolLink getItem(int i) {
		// An out-of-range position yields null through ArrayUtils.getOrNull.
		return ArrayUtils.getOrNull(items, i);
	}


	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// Recycled rows are reused and only new ones are inflated; attachToRoot is false because
		// the list attaches the row itself.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.row_infos, parent, false);
		}
		
		TextView tvHeadline = (TextView) row.findViewById(R.id.tvHeadline);
		
		final ToolLink item = getItem(position);
	
		tvHeadline.setText(item.getTitle(context));
		
		// A new listener is set on every bind, so a recycled row opens the item it now shows
		// rather than the one it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiSubpageActivity.openSubpage(context, item.getScreen());
			}
		});
		
		return row;
	}
}
