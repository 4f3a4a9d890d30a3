package app.calc;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.sync.LoginSession;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;

/**
 * Class LoginPage. Represents the login page.
 */
public class LoginPage extends
		BaseSubpage implements
		View.OnClickListener {

	/** The infoButton. */
	private Button infoButton = null;

	/** The logoutButton. */
	private Button logoutButton = null;

	/**
	 * LoginName
	 */
	private CsEditText loginNameField = null;

	/** The unlockButton ('Freischaltcode'). */
	private Button unlockButton;

	/** The LoginSession instance. */
	private LoginSession session;

	/** The notLoggedIn layout. */
	private View notLoggedInLayout;

	/** The loggedIn layout. */
	private View loggedInLayout;

	/**
	 * Instantiates the login page
	 * 
	 * @param activity
	 *            the activity @see {@link AbstractSubpageActivity}
	 */
	public LoginPage(AbstractSubpageActivity<?> activity) {
		super(activity);
	}

	/**
	 * Refresh the view.
	 */
	private final void refreshView() {
		ViewUtils.setVisibleOrGone(loggedInLayout, session.isLoggedIn());
		ViewUtils.setVisibleOrGone(notLoggedInLayout, !session.isLoggedIn());
		loginNameField.setText(session.getUserName());
	}

	/**
	 * getTitle
	 */
	@Override
	public String getTitle() {
		return getString(R.string.login);
	}

	/**
	 * getLayoutId
	 * 
	 * here always the layout name 'lay_login'
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.lay_login;
	}

	/**
	 * onExecute
	 */
	@Override
	protected void onExecute(Object extraData) {
		session = LoginSession.getInstance(getContext());
	}

	/**
	 * onActivityResult
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Screen.toCode(Screen.sptQrLogin)) {
			if (data != null) {
				boolean success = getBooleanExtra(data, "qr", true);
				if (!success) {
					ViewUtils.showToastOnUiThread(getHost(), R.string.invalid_qr_code,
							Toast.LENGTH_LONG);
				}
				refreshView();
			}
			} else {
				super.onResult(requestCode, resultCode , data);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == unlockButton) {
			UiSubpageActivity.openQrLogin(getHost());
			return;
		}
		if (view == infoButton) {
			UiSubpageActivity.openWebPage(getHost(), "https://www.vendor.example",
					getString(R.string.zvplan));
			return;
		}
		if (view == logoutButton) {
			session.logout();
			refreshView();
			return;
		}
	}

	/**
	 * resumeSubpage
	 */
	@Override
	public void resumeSubpage() {
		super.resumeSubpage();
		refreshView();
	}

	@Override
	protected void onPrimaryAction(int code, Object extraData) {
		refreshView();
	}

	/**
	 * Looks up the views of the login layout and registers the buttons for clicks.
	 */
	@Override
	protected void onSecondaryAction(int code, Object extraData) {
		loginNameField = (CsEditText) findViewInLayout(R.id.edtLoginName);
		infoButton = (Button) findViewInLayout(R.id.btnLoginInfos);
		logoutButton = (Button) findViewInLayout(R.id.btnLoginLogout);
		unlockButton = (Button) findViewInLayout(R.id.btnLoginFreischaltcode);
		loggedInLayout = findViewInLayout(R.id.llLoggedIn);
		notLoggedInLayout = findViewInLayout(R.id.llLoginNotLoggedIn);
		ViewUtils.setClickListeners(this, infoButton, logoutButton, unlockButton);
	}

}
