/*
 * Login subpage that shows a camera view and handles what it decodes through the DocumentHandler
 * callbacks. Only openDocument can succeed: it passes the text to applyLicenseLink, which logs the
 * shared LoginSession in. Every other callback, and any text that is not a license link, ends the
 * page with the qr extra set to false. onExecute gets the session, and onSecondaryAction creates
 * the camera view that registerListener connects to this page.
 */
package app.calc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.docs.DocumentHandler;
import app.sync.Crypto;
import app.sync.LoginSession;
import app.util.StringUtils;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;
import de.zentedor.zvplan.app.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The subpage to scan a qr code.<br/>
 * A scanned license link logs the session in; any other scanned content finishes the page without success.
 */
public final class QrCameraPage extends BaseSubpage implements DocumentHandler {

	/**
	 * member-variables
	 */
	private CsZxingCameraView cameraView;
	/**
	 * Shared session, fetched in onExecute and logged in by openDocument.
	 */
	private LoginSession session;

	/**
	 * Construct the subpage(page)
	 * @param host The host-subpage-activity-instance
	 */
	public QrCameraPage(AbstractSubpageActivity<?> host) {
		super(host);
	}

	/**
	 * Called from onPrimaryAction and resumeSubpage; does nothing while cameraView is still null.
	 */
	private final void registerListener() {
		if (cameraView != null) {
			cameraView.setIntentListener(this);
		}
	}

	/**
	 * The license link has the form: <br/>
	 * http://vendor.example/info.aspx?p=...
	 * <br/>
	 * Its 'p' parameter is decoded and split into plain values.
	 *
	 * @param session
	 *            The LoginSession instance
	 * @param uri
	 *            the scanned text
	 * @return true, if successful
	 */
	public static final boolean applyLicenseLink(LoginSession session, String uri) {
		// Text without the link prefix, or without a p parameter, returns false and leaves the
		// session untouched.
		if (StringUtils.contains2(uri, "http://vendor.example/info.aspx?")) {
			String p = StringUtils.parseQuery(uri.replace("http://vendor.example/info.aspx?", ""))
					.get("p");
			if (p != null) {
				// The p value goes through Crypto.encrypt and is parsed again as a query string.
				// LicenseChar and LicenseID are decoded as ISO-8859-1 and LicenseName as UTF-8
				// before the login.
				Map<String, String> params = StringUtils.parseQuery(Crypto.encrypt(p));
				session.login(StringUtils.urlDecodeWithCharset(params.get("LicenseChar"), "ISO-8859-1"),
						StringUtils.urlDecodeWithCharset(params.get("LicenseID"), "ISO-8859-1"),
						StringUtils.urlDecodeWithCharset(params.get("LicenseName"), "UTF-8"));
				// true only means that login was called; it says nothing about how the login went.
				return true;
			}
		}
		return false;
	}

	/**
	 * Always ends the host activity with RESULT_OK, so the outcome travels only in the qr extra.
	 * LoginPage reads that extra and treats a missing one as success.
	 */
	private final void finishWithScan(boolean retval) {
		Intent data = new Intent();
		putBooleanExtra(data, "qr", retval);
		setResultWithData(Activity.RESULT_OK, data);
		finishActivity();
	}

	@Override
	protected final void onPrimaryAction(int code, Object extraData) {
		registerListener();
	}

	@Override
	public String getTitle() {
		return StringUtils.getStringOrEmptyById(getContext(), R.string.login);
	}

	@Override
	public boolean isDismissible() {
		return false;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.cs_lay_simple_zxing_cam_view;
	}

	@Override
	protected final void onExecute(Object extraData) {
		session = LoginSession.getInstance(getContext());
	}

	@Override
	protected final void onSecondaryAction(int code, Object extraData) {
		cameraView = (CsZxingCameraView) findViewInLayout(R.id.cs_zxcvSimple);
		cameraView.setup(getHost(), 45064, true, true);
	}

	/**
	 * Every callback except openDocument treats its content as a failed login.
	 */
	@Override
	public boolean openAttachments(Context ctx, String[] attachments, String name) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean openFile(Context ctx, String sUri) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean openUrl(Context ctx, String url) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean sendMail(Context ctx, String s, String e, String g) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean saveRecord(Context context, String displayName, String company,
			List<String> streets, List<String> cities, List<String> plzs, List<String> countries,
			List<String> phones, List<String> emails) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean openPdf(Context context, String result) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean createAppointment(Context context, String location, String subject,
			Date start, Date end, String description) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean openMap(Context context, String geoData) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean openBrowser(Context context, String result) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean sendWithAttachment(Context context, String number, String smsbody,
			String result) {
		finishWithScan(false);
		return true;
	}

	@Override
	public boolean openDocument(Context context, String document) {
		// The page closes either way, and reports success only when the text was a license link.
		boolean success = applyLicenseLink(session, document);
		finishWithScan(success);
		return true;
	}

	@Override
	public boolean showLocation(Context context, double latitude, double longitude,
			double radius) {
		finishWithScan(false);
		return true;
	}

	@Override
	public final void resumeSubpage() {
		super.resumeSubpage();
		registerListener();
	}
}
