/*
 * Signature capture page for one project, for either the customer or the craftsman as chosen by
 * setType. It shows the signer name from the matching text question and lets the user change it in
 * an input dialog, draw, clear or save. Saving writes the drawing to the active project's
 * signature file, marks the PDF stale, sets the matching signed flag and reports "OK" through
 * subpageListener. A signature already stored is shown once as a bitmap and locks drawing until
 * cleared.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.util2.ContextUtils;
import app.util2.FileUtils;
import app.util2.ParcelableStatus;

import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.CsSignatureView;
import de.zentedor.tools.ui.ViewUtils;

import app.ui.base.ItemListener;

import app.form2.FormField;
import app.form2.TextField;

import app.dialog.Project;
import app.dialog.ProjectManager;

import app.protocol.ProtocolConstants;

import res.AppIds;
import res.AppLayouts;
import res.AppStrings;

import types.PartyRole;

public class HcPartSignatureView extends HcPartBaseView<Project> implements View.OnClickListener
{
    private CsSignatureView signatureView;

    private TextView titleView;

    private CsButton backButton;

    private CsButton clearButton;

    private CsButton okButton;

    private CsButton nameButton;

    private CsImageView imageView;

    /**
     * Field initialisers run after the superclass constructor, so getContext already returns the
     * constructor's context here.
     */
    private ProjectManager appState = ProjectManager.getInstance(getContext());

    /**
     * Must be set through setType before a refresh or a tap. updateView switches on it, and a
     * switch on a null enum throws NullPointerException.
     */
    private PartyRole signatureType;

    /**
     * Filled on each updateView from the model's name questions, so the name button needs a prior
     * refresh.
     */
    private TextField customerSignature, handwerkerSignature;

    /**
     * Set on the first refresh with a model, whether or not a bitmap was loaded, so the stored
     * signature is read at most once per view.
     */
    private boolean imageLoaded = false;

    public HcPartSignatureView(){ this(null); }

    public HcPartSignatureView(Context context){ this(context, null); }

    public HcPartSignatureView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        initViews();
    }

    private final void initViews()
    {
        signatureView = (CsSignatureView)findViewById(AppIds.signatureView);
        titleView = findTextView(AppIds.txtSignerName);
        nameButton = findCsButton(AppIds.btnName);
        backButton = findCsButton(AppIds.btnBack);
        clearButton = findCsButton(AppIds.btnClear);
        okButton = findCsButton(AppIds.btnOk);
        imageView = (CsImageView)findViewById(AppIds.imgSignature);

        ViewUtils.setClickListeners(this, backButton, clearButton, okButton, nameButton);
    }

    @Override
    protected int getLayoutId(){ return AppLayouts.partSignature; }

    public final void setType(PartyRole type){ signatureType = type; }

    @Override
    public void onClick(View button)
    {
        if (button == nameButton)
        {
            // Any type other than stCustomer edits the craftsman name.
            TextField name = (signatureType == PartyRole.stCustomer) ? customerSignature : handwerkerSignature;
            ItemListener<String,String> listener = new ItemListener<String, String>()
            {
                @Override
                public void onItemAdded(Object sender, String key, String value)
                {
                    // The entered name updates both the title and the first part of the matching
                    // name question.
                    titleView.setText(value);
                    switch (signatureType)
                    {
                        case stCustomer:
                            customerSignature.setFirstPartNotify(value, false);
                            break;

                        case stHandwerker:
                            handwerkerSignature.setFirstPartNotify(value, false);
                            break;

                        default:
                            break;
                    }

                    ViewUtils.hideKeyboardForActivity(ContextUtils.getActivity(getContext()));
                }

                @Override public void onItemRemoved(Object sender, String key, String value){  }
            };

            ViewUtils.showInputDialog(getContext(), AppStrings.signerName, 0, name.getFirstPart(), "", listener);
        } else
        if (button == backButton)
            subpageListener.showSubpage(null, "BACK");
        else
        if (button == clearButton)
        {
            // Re-enables the views locked after loading a stored signature, then wipes the drawing
            // and drops the shown bitmap.
            ViewUtils.setEnabledAll(true, imageView, signatureView);
            signatureView.clearSignature();
            imageView.setImageResource(0);
        } else
        if (button == okButton)
        {
            // The file comes from the active project's signature entry in the shared manager,
            // while the flags below are set on model.
            ParcelableStatus entry = (signatureType == PartyRole.stCustomer) ? appState.getActiveProject().getCustomerSignature() : appState.getActiveProject().getCheckerSignature();
            if (signatureView.saveToFile(FileUtils.fileOf(getContext(), entry, false)))
            {
                // Marking the PDF stale makes the questionnaire's signature buttons reopen this
                // page instead of the signature dialog.
                model.setPdfUpToDate(false);
                if (signatureType == PartyRole.stHandwerker)
                    model.setSignedByChecker(true);
                else if (signatureType == PartyRole.stCustomer)
                    model.setSignedByCustomer(true);

                // Reports "OK" after a successful save, and "BACK" when saving fails.
                subpageListener.showSubpage(null, "OK");
            } else subpageListener.showSubpage(null, "BACK");
        }
    }

    @Override
    protected void updateView()
    {
        if (model != null)
        {
            if (!imageLoaded)
            {
                imageLoaded = true;
                // NOTE bitmap is only loaded (once) when project is already signed
                if ((signatureType == PartyRole.stHandwerker && model.isSignedByChecker()) || (signatureType == PartyRole.stCustomer && model.isSignedByCustomer()))
                {
                    ParcelableStatus entry = (signatureType == PartyRole.stCustomer) ? appState.getActiveProject().getCustomerSignature() : appState.getActiveProject().getCheckerSignature();

                    // Scaled to the signature view's current size. Afterwards both views are
                    // disabled, so the stored signature cannot be drawn over until Clear.
                    Bitmap image = CsSignatureView.loadSignatureBitmap(getContext(), FileUtils.fileOf(getContext(), entry, true), signatureView.getWidth(), signatureView.getHeight());

                    if (imageView != null) imageView.setImageBitmap(image);
                    ViewUtils.setEnabledAll(false, imageView, signatureView);
                }
            }

            // Both name questions are looked up again on every refresh, before the switch, so the
            // name button sees the current fields.
            customerSignature = (TextField)model.getQuestion(ProtocolConstants.customerNameKey);
            handwerkerSignature = (TextField)model.getQuestion(ProtocolConstants.craftsmanNameKey);
            FormField<?> field = null;
            switch (signatureType)
            {
                case stCustomer:
                    field = model.getQuestion(ProtocolConstants.customerNameKey);
                    break;

                case stHandwerker:
                    field = model.getQuestion(ProtocolConstants.craftsmanNameKey);
                    break;

                // Other types leave the title untouched.
                default:
                    return;
            }

            titleView.setText(((TextField)field).getFirstPart());
        }
    }
}
