/*
 * Checks the transparent host activities that sit between a caller and a dialog, a permission
 * request or a report job, with Robolectric building each activity and running the main looper by
 * hand. The usual path: the caller starts a host for result, startHost builds that host from the
 * captured intent with the caller set as its calling activity, the test acts on the dialog or view
 * the host shows, and the host's result code and intent are handed back to the caller through
 * receiveResult. Caller keeps whatever onHandleActivityResult received so the assertions can read
 * it. The remaining tests check that a host finishes when given an unusable item class, and that
 * an input dialog passes the typed text to its listener.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.EnumSet;

import app.dialog.ProjectManagers;
import app.resources.ActionFlags;
import app.resources.ViewRes;
import app.ui.base.IntentRequest;
import app.ui.base.ItemListener;
import app.util2.IntentBundle;
import app.util2.PermissionUtils.Permission;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;
import types.HeatingCheckType;

@RunWith(RobolectricTestRunner.class)
public class DialogHostsTest {
	/**
	 * Stores the last result passed to onHandleActivityResult in three package-visible fields,
	 * which keep their defaults (0, 0, null) until a result arrives.
	 */
	public static class Caller extends BaseActivity {
		int requestCode;
		int resultCode;
		Intent data;

		@Override
		protected void onHandleActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	/**
	 * Runs the tasks now due on the main looper, so posted finish calls and listener callbacks
	 * have happened before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the host the caller asked for, as the caller's child. */
	private static <A extends Activity> A startHost(Activity caller, Class<A> host, Intent intent) {
		// The calling activity is set on the shadow before setup(), so it is already in place
		// during the lifecycle callbacks that setup() runs.
		ActivityController<A> controller = Robolectric.buildActivity(host, intent);
		shadowOf(controller.get()).setCallingActivity(new ComponentName(caller, caller.getClass()));
		return controller.setup().get();
	}

	@Test
	public void dialogButtonComesBackAsDialogResult() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		// Request code 7 must travel through the started intent and come back unchanged;
		// drPositive is the only result passed in the set.
		new ItemDialog().setMessageText("Frage").withPositiveButton(ActionFlags.ok)
				.show(caller, 7, null, EnumSet.of(DialogResult.drPositive));
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);

		// Robolectric does not launch the started activity, so the host is built here from the
		// captured intent.
		Activity host = startHost(caller, CsReflectedActivity.SimpleActivity.OsLowTransparent.class, started.intent);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(host.isFinishing());
		// Robolectric does not route the host's result back either, so it is delivered by hand;
		// receiveResult finds request code 7 by matching started.intent.
		shadowOf(caller).receiveResult(started.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
		assertEquals(7, caller.requestCode);
		// The result code is the dialog result's own code, not RESULT_OK, and the dialog itself
		// comes back as a parcelable under the key "dialog".
		assertEquals(DialogResult.drPositive.getCode(), caller.resultCode);
		assertTrue(IntentRequest.create(caller, caller.data).getParcelable("dialog") instanceof ItemDialog);
	}

	@Test
	public void hostFinishesWhenItsItemClassIsNoReflectedItem() {
		IntentBundle args = new IntentBundle(RuntimeEnvironment.getApplication(), CsReflectedActivity.SimpleActivity.OsTransparent.class);
		// IntentBundle is given as the reflected item class, which the host cannot use as its
		// item; the host must finish during setup instead of throwing.
		args.putStringAt(ViewRes.reflectedItemClassKey, IntentBundle.class.getName());
		Activity host = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsTransparent.class, args.getIntentOrNull()).setup().get();
		assertTrue(host.isFinishing());
	}

	@Test
	public void permissionGrantedStartsTheGivenIntent() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"));
		// The options ask for the camera permission before the target intent is launched.
		IntentBundle args = new LaunchIntentActivity.LaunchIntentOptions()
				.includePermissions(EnumSet.of(Permission.permissionCamera))
				.setIntent(new IntentBundle(caller, target)).createLayout(caller);
		Activity host = Robolectric.buildActivity(CsReflectedActivity.SimpleActivity.OsTransparent.class, args.getIntentOrNull()).setup().get();

		ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
		// Request code 1 is the code the later onRequestPermissionsResult call has to repeat.
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		// Only the system's permission dialog is up; the target waits for the grant.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
		// No second activity has been started, so the target is held back until the grant arrives.
		assertEquals(null, shadowOf(host).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The grant is recorded on the application first and the callback is then invoked by hand,
		// because Robolectric does not answer the permission request itself.
		host.onRequestPermissionsResult(1, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		// After the grant the target intent is started unchanged and the host finishes.
		assertEquals(target, shadowOf(host).getNextStartedActivity());
		assertTrue(host.isFinishing());
	}

	@Test
	public void reportButtonOfTheFormRendersTheProjectPdfAndSharesIt() throws Exception {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		ProjectManagers.fresh(caller);
		UiSubpageActivity.openHeatingCheck(caller, HeatingCheckType.qtHeizungscheck);
		UiSubpageActivity form = Subpages.follow(caller, Screen.sptHeizungscheck);
		// The form's info button starts the host that renders the report; that intent is read from
		// the form, not from the caller.
		form.findViewById(res.AppIds.btnInfo).performClick();
		Activity host = startHost(form, CsReflectedActivity.SimpleActivity.OsLowTransparent.class, shadowOf(form).getNextStartedActivity());
		// The report is not ready after a single idle, so the loop polls up to 500 rounds of 10 ms
		// (about 5 s) and runs the looper each round so the host's finish can take effect.
		for (int i = 0; i < 500 && !host.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}

		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		// The host starts a wrapping intent whose EXTRA_INTENT holds the ACTION_SEND; its
		// EXTRA_STREAM must name a file ending in .pdf.
		Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
	}

	@Test
	public void inputDialogHandsTheTypedTextToItsListener() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		// Slot 0 receives the id and slot 1 the item passed to onItemAdded.
		final String[] added = new String[2];
		// "key" is the id the listener is expected to receive back with the typed text.
		ViewUtils.showInputDialog(caller, 0, 0, "1", "key", new ItemListener<String, String>() {
			@Override
			public void onItemAdded(Object sender, String id, String item) {
				added[0] = id;
				added[1] = item;
			}

			@Override
			public void onItemRemoved(Object sender, String id, String item) {
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewRes.input)).setText("2,5");
		// The ok-labelled button sits in the negative slot.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// The text arrives exactly as typed, comma included, without being parsed as a number.
		assertEquals("key", added[0]);
		assertEquals("2,5", added[1]);
	}
}
