/*
 * Start page with five tiles: four open sections through UiSubpageActivity, and one shows the
 * login state and opens the login. restoreResultPending sets the layout, looks up the views and
 * wires them. onStart and onResume refresh the login tile from LoginSession, so its colour, label
 * and icon follow login changes made while the page was not visible.
 */
package de.zentedor.zvplan.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import app.dialog.SettingsStore;
import app.sync.LoginSession;
import app.util2.ActivityHelper;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;

import types.HeatingCheckType;

public final class UiMainpageActivity extends BaseActivity implements View.OnClickListener {
	private View heatingCheckView;

	private View quickHeatingView;
	private View toolsView;
	private View infosView;
	private View loginView;
	private CsImageView loginIcon;
	private TextView loginLabel;

	private final void updateLoginState() {
		LoginSession login = LoginSession.getInstance(this);

		// Runs before the isLoggedIn check, so without stored settings the session is logged out
		// and the tile always shows the logged-out state.
		if (!SettingsStore.hasStoredSettings(this)) {
			login.logout();
		}

		if (login.isLoggedIn()) {
			ViewUtils.setBackgroundRes(R.drawable.drw_bg_startpage_buttons_green_to_darker_selector, loginView);
			ViewUtils.setText(loginLabel, login.getUserName());
			ViewUtils.setImageResourceSafe(loginIcon, R.drawable.vec_ic_logged_in_white_32x32);
		} // Eingeloggt
		else {
			ViewUtils.setBackgroundRes(R.drawable.drw_bg_startpage_buttons_red_to_darker_selector, loginView);
			ViewUtils.setTextResource(loginLabel, R.string.nicht_angemeldet);
			ViewUtils.setImageResourceSafe(loginIcon, R.drawable.vec_ic_not_logged_in_white_32x32);
		} /// else
	} /* updateLoginState */

	/**
	 * The layout and all view fields are set here, not in onCreate; updateLoginState works on the
	 * fields assigned in this method.
	 */
	@Override
	protected void restoreResultPending(final ActivityHelper activity) {
		super.restoreResultPending(activity);

		// Layout
		setContentView(R.layout.lay_main);

		// Find
		heatingCheckView = findViewById(R.id.rlStartpageHeizungscheck);
		quickHeatingView = findViewById(R.id.rlStartpageSchnellheizlast);
		toolsView = findViewById(R.id.rlStartpageTools);
		infosView = findViewById(R.id.rlStartpageInfos);

		// Login
		loginView = findViewById(R.id.rlStartpageLogin);
		loginIcon = (CsImageView) findViewById(R.id.ivStartpageLogin);
		loginLabel = (TextView) findViewById(R.id.tvStartpageLogin);

		// Listeners
		ViewUtils.setClickListeners(this, heatingCheckView, quickHeatingView, toolsView, infosView, loginView);
	} /// restoreResultPending

	////////////////////////////////////////
	// Callbacks
	////////////////////////////////////////

	@Override
	public final void onClick(final View view) {
		// Compared by identity with the stored views; a click from any other view does nothing.
		if (view == heatingCheckView) {
			UiSubpageActivity.openHeatingCheck(this, HeatingCheckType.qtHeizungscheck);

		} else if (view == quickHeatingView) {
			UiSubpageActivity.openSchnellheizlast(this);

		} else if (view == toolsView) {
			UiSubpageActivity.openTools(this);

		} else if (view == infosView) {
			UiSubpageActivity.openInfos(this);

		} else if (view == loginView) {
			UiSubpageActivity.openLogin(this);
		} /// else
	} /* onClick */

	@Override
	protected void onResume() {
		super.onResume();
		// Also called from onStart, so on a normal start the login tile is refreshed twice.
		updateLoginState();
	} /* onResume */

	@Override
	protected final void onStart() {
		super.onStart();
		updateLoginState();
	} /* onStart */

} /* class */
