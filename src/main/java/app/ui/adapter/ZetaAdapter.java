/*
 * List adapter over a mutable list of Fitting objects, with each row showing an image, a
 * description and a count. Rows of active fittings get a highlight color and show plus and minus
 * buttons that change the count. Tapping a row makes that fitting the only default one. Every
 * change edits the Fitting objects in the shared list directly and then calls
 * notifyDataSetChanged, so the rows are redrawn from them.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;

import java.util.List;

import app.pipe.Fitting;

public class ZetaAdapter extends BaseAdapter{
	
	private final Activity activity;
	private final List<Fitting> items;

	public ZetaAdapter(Activity activity, List<Fitting> b1) {
		this.items = b1;
		this.activity = activity;
	}

	@Override
	public Fitting getItem(int i) {
		// Unlike the array-based adapters, an out-of-range position throws from List.get.
		return items.get(i);
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			row = inflater.inflate(R.layout.row_zetaelement, parent, false);
		}
		
		final Fitting fitting = getItem(position);

	    LinearLayout llRow = (LinearLayout) row.findViewById(R.id.llRow);
	    ImageView ivZetaImages = (ImageView) row.findViewById(R.id.ivZetaImages);
	    TextView lblZetaBeschreibung = (TextView) row.findViewById(R.id.lblZetaBeschreibung);
	    TextView lblZetaCount = (TextView) row.findViewById(R.id.lblZetaCounter);
	    Button btnZetaPlus = (Button) row.findViewById(R.id.btnZetaPlus);
	    Button btnZetaMinus = (Button) row.findViewById(R.id.btnZetaMinus);
	    
	    // The background is set in both cases so that a recycled row does not keep an active
	    // item's highlight.
	    llRow.setBackgroundColor(fitting.isActive() ? ViewUtils.getColor(activity, R.color.clr_zeta_active) : 0xffffff);
	    ivZetaImages.setImageResource(fitting.getImageResId());
	    lblZetaBeschreibung.setText(fitting.getDescription());
	    lblZetaCount.setText(String.valueOf(fitting.getCount()));
	    // The plus and minus buttons are shown only for active fittings.
	    ViewUtils.setVisibilityOrInvisibleAll(fitting.isActive(), btnZetaPlus, btnZetaMinus);
	    
	    // OnClickListener for Button PLUS
	    btnZetaPlus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
					int count = fitting.getCount();
					fitting.setCount(count+1);
				
				// Redraws the visible rows so the new count appears.
				ZetaAdapter.this.notifyDataSetChanged();
			}
	    });
	    
	    // OnClickListener for Button MINUS
	    btnZetaMinus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// The count never drops below zero: a tap at 0 leaves it at 0, and a tap at 2
				// makes it 1.
				if (fitting.getCount()>0){
					int count = fitting.getCount();
					fitting.setCount(count-1);
				}
				
				ZetaAdapter.this.notifyDataSetChanged();;
			}
	    });
	    
	    // Clears the default flag on every fitting first, so only the tapped one stays default;
	    // for example, tapping row 2 after row 0 unsets row 0.
	    row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deselect all items, then select this one
				for (final Fitting item : items)
					item.setDefault(false);
				
				fitting.setDefault(true);
				ZetaAdapter.this.notifyDataSetChanged();
			}
		});
		
		return row;
	}
}
