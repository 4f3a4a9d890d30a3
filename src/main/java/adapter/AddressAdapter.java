/*
 * Lists a set of saved address strings as rows of the address_item layout and reports taps to an
 * AddressActionListener. The set is copied into a list and sorted once in the constructor, so
 * later changes to the caller's set do not show here. Each row passes its string to the listener
 * with clearAction false from the text and true from the delete icon.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.zvplan.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Saved addresses: a tap on the text selects one, the icon clears it. */
public class AddressAdapter extends BaseAdapter {

	public interface AddressActionListener {
		void onAddressAction(String value, boolean clearAction);
	}

	private final Context context;
	private final List<String> addresses;
	private final AddressActionListener listener;

	public AddressAdapter(Context context, Set<String> addresses, AddressActionListener listener) {
		this.context = context;
		// A Set has no positions, so the copy is sorted to give getItem a stable order; for
		// example {"b", "a"} becomes position 0 "a" and position 1 "b".
		this.addresses = new ArrayList<>(addresses);
		Collections.sort(this.addresses);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public String getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow the sorted order rather than the strings.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Its texts and listeners are set again below on every
		// call, so a reused row never reports the string it showed before.
		View row = convertView != null ? convertView : View.inflate(context, R.layout.address_item, null);
		final String value = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.action_title);
		ImageView clear = (ImageView) row.findViewById(R.id.action_add);
		title.setText(value);
		clear.setImageResource(android.R.drawable.ic_menu_delete);
		// value is captured per row, so each click reports the address drawn in that row.
		title.setOnClickListener(v -> listener.onAddressAction(value, false));
		clear.setOnClickListener(v -> listener.onAddressAction(value, true));
		return row;
	}
}
