/*
 * List adapter over an array of InfoPage entries, drawn with the row_infos layout. Each row shows
 * the page title and an arrow whose visibility follows the page's isVisible flag. Tapping a row
 * goes through openSubpage, which picks the target by the page's Screen value.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

import navigation.InfoPage;

import app.util.ArrayUtils;

import app.util2.ContextUtils;

import navigation.Screen;

public class SubpageAdapter extends BaseAdapter{
	
	private final Context context;
	private final InfoPage[] items;
	
	public SubpageAdapter(Context c, InfoPage[] b1) {
		this.items = b1;
		this.context = c;
	}

	@Override
	public InfoPage getItem(int i) {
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
		
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.row_infos, parent, false);
		}
		
		TextView tvHeadline = (TextView) row.findViewById(R.id.tvHeadline);
		RelativeLayout rlRow = (RelativeLayout) row.findViewById(R.id.rlRow);
		ImageView iv_arrow = (ImageView) row.findViewById(R.id.ivArrow);
		
		final InfoPage item = getItem(position);
		
		// Arrow visibility is set on every bind because a recycled row may still carry the
		// previous item's state.
		ViewUtils.setVisibleOrGoneSwapped(item.isVisible(), iv_arrow);

		tvHeadline.setText(item.getTitle(context));

		// The listener sits on rlRow rather than on the row root, and it is replaced on each bind
		// so it always targets the current item.
		rlRow.setOnClickListener((v) -> openSubpage(item, v));
		
		return row;
	}
	
	/**
	 * sptWebView opens the page URL with its title, sptImpressum calls openImpressum, and any
	 * other Screen does nothing. Both calls need the Activity that ContextUtils.getActivity finds
	 * from the adapter's Context.
	 */
	private void openSubpage(final InfoPage item, final View v) {
		if (item.getScreen() == Screen.sptWebView) { 
			UiSubpageActivity.openWebPage(ContextUtils.getActivity(context), item.getUrl(), item.getTitle(context));
		} else if (item.getScreen() == Screen.sptImpressum) {
			UiSubpageActivity.openImpressum(ContextUtils.getActivity(context));
		}
	}
}
