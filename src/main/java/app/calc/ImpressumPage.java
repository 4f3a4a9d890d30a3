package app.calc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.ArrayUtils;
import app.util.IntentHelper;
import app.util.StringUtils;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;

import java.util.Collections;

/**
 * Class ImpressumPage (page).
 */
public class ImpressumPage extends
		// base-class
		BaseSubpage implements
		// interface
		View.OnClickListener {

	/**
	 * The address view, clickable to save the address as contact.
	 */
	private TextView addressView = null;

	/**
	 * Instantiates a new 'impressum'-page
	 * 
	 * @param activity
	 *            the activity @see {@link AbstractSubpageActivity}
	 */
	public ImpressumPage(AbstractSubpageActivity<?> activity) {
		super(activity);
	}

	/**
	 * getTitle
	 */
	@Override
	public String getTitle() {
		return getString(R.string.impressum);
	}

	/**
	 * isDismissible
	 */
	@Override
	public boolean isDismissible() {
		return false;
	}

	/**
	 * getLayoutId
	 * 
	 * here/always the layout name 'lay_impressum'
	 */
	@Override
	protected final int getLayoutId() {
		return R.layout.lay_impressum;
	}

	/**
	 * onExecute
	 */
	@Override
	protected final void onExecute(Object extraData) {
	}

	/**
	 * onClick(s)
	 *
	 * @param view
	 *            the view
	 */
	@Override
	public void onClick(View view) {
		if ((view != null) && (view == addressView)) {
			// this is the current context
			Context context = getContext();
			// and this the address to be inserted as contact item
			String firma = StringUtils.getStringOrEmptyById(context, R.string.impressum_firma);
			String name = StringUtils.getStringOrEmptyById(context, R.string.impressum_firma);
			String strasse = StringUtils.getStringOrEmptyById(context, R.string.impressum_strasse);
			String plz = StringUtils.getStringOrEmptyById(context, R.string.impressum_plz);
			String ort = StringUtils.getStringOrEmptyById(context, R.string.impressum_ort);
			String land = StringUtils.getStringOrEmptyById(context, R.string.impressum_land);
			String telefon = StringUtils.getStringOrEmptyById(context, R.string.impressum_tel);
			String fax = StringUtils.getStringOrEmptyById(context, R.string.impressum_fax);
			String email = StringUtils.getStringOrEmptyById(context, R.string.impressum_email);
			// forward this info to the global method of the utility-class
			// IntentHelper
			IntentHelper.insertContact(context, //
					// NewContact data
					firma, // organization
					name, // displayname
					// street, zip, city and country lists
					Collections.singletonList(strasse),
					Collections.singletonList(plz),
					Collections.singletonList(ort),
					Collections.singletonList(land),
					// TypeAddrList( WORK )
					Collections.singletonList(IntentHelper.PostalType.pttWork),
					// phone and fax numbers with their types
					ArrayUtils.asList(new String[] { telefon, fax }), ArrayUtils.asList(
							new IntentHelper.PhoneType[] { IntentHelper.PhoneType.ptWork,
									IntentHelper.PhoneType.ptFaxWork }),
					// e-mail with its type
					Collections.singletonList(email),
					Collections.singletonList(IntentHelper.EmailType.etWork));
		}
	}

	/**
	 * Fills the address view and registers it for clicks.
	 */
	@Override
	protected final void onSecondaryAction(int code, Object extraData) {
		Context ctxt = getContext();
		String eol = "\n";
		String newline = eol;
		TextView tv__Address = (TextView) findViewInLayout(R.id.tvImpressum);
		String text = //
				StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_firma)
						+ newline
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_strasse)
						+ newline
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_plz)
						+ ' '
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_ort)
						+ newline
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_land)
						+ eol
						+ eol
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_tel_abk)
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_tel)
						+ newline
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_fax_abk)
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_fax)
						+ eol
						+ eol
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_email) + eol
						+ eol
						+ StringUtils.getStringOrEmptyById(ctxt, R.string.impressum_weiteres)
						+ newline;
		ViewUtils.setText(addressView = tv__Address, text);
		ViewUtils.setClickListener(this, addressView);
	}

}
