/*
 * Builds modal confirmation dialogs from the shared confirmDialog layout, which holds a title, a
 * message and a left and a right button. showSignatureDialog asks the user to confirm a signature
 * and, on confirm, tells the questionnaire to open its signature subpage for the signing party.
 * showTwoButtonDialog resolves string resources and delegates to showDialog, which fills the same
 * layout with plain strings.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.protocol.ProtocolConstants;
import app.questionnaire.ShowSubpageListener;
import app.questionnaire.QuestionnaireContent;
import types.PartyRole;
import app.ui.res.AppIds;
import app.ui.res.AppLayouts;
import app.ui.res.AppStrings;
import app.util.StringUtils;

import de.zentedor.tools.ui.CsTextViewFitted;

public class DialogHelper {
	/**
	 * The sender view is not used; cancelling only closes the dialog.
	 */
	private static void dismissDialog(final Dialog dialog, final View sender) {
		dialog.dismiss();
	}

	private static void sendSignature(final Dialog dialog, final PartyRole role, final ShowSubpageListener questionnaire, final View sender) {
		// The dialog is dismissed first. The role is then mapped to a protocol ordinal for the
		// subpage, and any role other than customer or craftsman passes an empty string.
		dialog.dismiss();
		String sig = "";
		switch (role) {
		case stCustomer:
			sig = ProtocolConstants.customerOrdinal;
			break;
		case stHandwerker:
			sig = ProtocolConstants.craftsmanOrdinal;
			break;
		default:
			break;
		}
		questionnaire.showSubpage(QuestionnaireContent.stSignature, sig);
	}

	public final static void showSignatureDialog(final Context context, final PartyRole role, final ShowSubpageListener questionnaire) {
		final Dialog dialog = new Dialog(context);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppLayouts.confirmDialog);
		((TextView) dialog.findViewById(AppIds.dialogTitle)).setText(StringUtils.getStringOrEmptyById(context, AppStrings.signatureTitle));
		((TextView) dialog.findViewById(AppIds.dialogMessage)).setText(StringUtils.getStringOrEmptyById(context, AppStrings.signatureMessage));
		// In this dialog the right button confirms and the left button cancels.
		final Button buttonOk = (Button) dialog.findViewById(AppIds.rightButton);
		buttonOk.setText(StringUtils.getStringOrEmptyById(context, AppStrings.signatureConfirm));
		final Button buttonAbbrechen = (Button) dialog.findViewById(AppIds.leftButton);
		buttonAbbrechen.setText(StringUtils.getStringOrEmptyById(context, AppStrings.cancel));
		buttonAbbrechen.setOnClickListener(v1 -> dismissDialog(dialog, v1));
		buttonOk.setOnClickListener(v12 -> sendSignature(dialog, role, questionnaire, v12));
		dialog.show();
	}

	public final static void showTwoButtonDialog(final Context context, final int title, final int content, final int leftButton, final int rightButton,
			final View.OnClickListener listener) {
		// Each id goes through getStringOrEmptyById before it is passed on as text.
		showDialog(context, StringUtils.getStringOrEmptyById(context, title), StringUtils.getStringOrEmptyById(context, content), StringUtils.getStringOrEmptyById(context, leftButton),
				StringUtils.getStringOrEmptyById(context, rightButton), listener);
	}

	public final static void showDialog(final Context context, final String title, final String content, final String leftButton,
			final String rightButton, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppLayouts.confirmDialog);
		((TextView) dialog.findViewById(AppIds.dialogTitle)).setText(title);
		((TextView) dialog.findViewById(AppIds.dialogMessage)).setText(content);
		final CsTextViewFitted buttonAction = (CsTextViewFitted) dialog.findViewById(AppIds.rightButton);
		buttonAction.setText(rightButton);
		final CsTextViewFitted buttonCancel = (CsTextViewFitted) dialog.findViewById(AppIds.leftButton);
		buttonCancel.setText(leftButton);
		// Only the left button reports to the listener, and it does so before the dialog closes;
		// the right button just dismisses the dialog.
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		buttonAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
