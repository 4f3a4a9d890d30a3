/*
 * Shows the pages of one project's questionnaire in a list. For the heating check type it also
 * adds a project header and a footer with PDF, upload and two signature buttons plus signature
 * check boxes. onModelSet sets the toolbar and the header text, and updateViews updates
 * navigation, the adapter and the check boxes. Taps are routed through subpageListener by tag or
 * content type, and logged-out users go to the restricted subpage. The upload button takes over
 * the shared sync manager's listener.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import adapters.QuestionnaireAdapter;

import callback.SyncListener;

import app.util2.ContextUtils;

import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.HcElemProjectInfoView;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.HcElemToolBarView;

import navigation.FooterActionListener;
import app.questionnaire.QuestionnaireContent;

import app.dialog.DialogHelper;
import app.dialog.Project;
import app.dialog.ProjectManager;

import app.protocol.ProtocolConstants;

import res.AppIds;
import res.AppLayouts;
import res.AppStrings;

import app.sync.LoginSession;
import app.sync.ProjectSyncManager;

import types.HeatingCheckType;
import types.PartyRole;

import app.util.StringUtils;

public class HcPartQuestionnaireView extends HcPartQuestionnaireBase<Project> implements View.OnClickListener, SyncListener, FooterActionListener
{
    private HcElemToolBarView toolBar;

    private HcElemProjectInfoView projectInfoView;

    private ListView listView;

    private CsButton infoButton, syncButton;

    private CsButton customerButton;

    private CsButton craftsmanButton;

    private CheckBox customerCheckBox;

    private CheckBox craftsmanCheckBox;

    private QuestionnaireAdapter adapter;

    private HeatingCheckType questionnaireType;

    public HcPartQuestionnaireView(){ this(null); }

    public HcPartQuestionnaireView(Context context){ this(context, null); }

    public HcPartQuestionnaireView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        // Read once from the shared ProjectManager before initViews, which uses it to decide on
        // the header and footer.
        questionnaireType = ProjectManager.getInstance(getContext()).getType();
        initViews();
    }

    private final void initViews()
    {
        toolBar = (HcElemToolBarView)findViewById(AppIds.toolBar);

        listView = (ListView)findViewById(AppIds.lstQuestions);

        projectInfoView = new HcElemProjectInfoView(getContext());

        // The footer is inflated without a parent, so its buttons and check boxes are found even
        // for other questionnaire types, where the footer is never added to the list.
        View buttons = View.inflate(getContext(), AppLayouts.questionnaireFooter, null);
        infoButton = (CsButton)buttons.findViewById(AppIds.btnInfo);
        syncButton = (CsButton)buttons.findViewById(AppIds.btnSync);
        customerButton = (CsButton)buttons.findViewById(AppIds.btnCustomer);
        craftsmanButton = (CsButton)buttons.findViewById(AppIds.btnCraftsman);
        customerCheckBox = (CheckBox)buttons.findViewById(AppIds.chkCustomer);
        craftsmanCheckBox = (CheckBox)buttons.findViewById(AppIds.chkCraftsman);

        projectInfoView.setOnClickListener(this);
        // The project header and all four footer buttons route to onClick.
        ViewUtils.setClickListeners(this, infoButton, syncButton, customerButton, craftsmanButton);

        // header and footer only belong to the heating check questionnaire
        if (questionnaireType == HeatingCheckType.qtHeizungscheck)
        {
            listView.addHeaderView(projectInfoView);
            listView.addFooterView(buttons);
        }

        toolBar.setFooterActionListener(this);
    }

    @Override
    protected int getLayoutId(){ return AppLayouts.partQuestionnaire; }

    @Override
    public void onSyncError(ProjectSyncManager manager)
    {
        // Sync results here only show a toast; the list and check boxes are not refreshed.
        ViewUtils.showToastOnUiThread(ContextUtils.getActivity(getContext()), AppStrings.syncError, Toast.LENGTH_LONG);
    }

    @Override
    public void onSyncSuccess(ProjectSyncManager manager)
    {
        ViewUtils.showToastOnUiThread(ContextUtils.getActivity(getContext()), AppStrings.syncSuccess, Toast.LENGTH_LONG);
    }

    @Override
    public void onSyncStateChanged(ProjectSyncManager manager, boolean isSynchronizing)
    {

    }

    /**
     * Toolbar sync does nothing on this page; uploads start from the footer sync button.
     */
    @Override
    public void onSyncClicked()
    {
    }

    @Override
    public void onOptionsClicked()
    {
        Context context = getContext();
        // The summary comes from the manager's current questionnaire, not from model.
        new ItemDialog().withTitle(AppStrings.infoTitle)
                        .setMessageText(ProjectManager.getInstance(getContext()).getQuestionnaire().summaryText(context))
                        .withNeutralButton(AppStrings.close).showTransparent(context);
    }

    @Override
    public void onClick(View button)
    {
        LoginSession session = LoginSession.getInstance(getContext());
        boolean loggedIn = session.isLoggedIn();

        if (button == infoButton)
        {
            // PDF export needs no login. Every branch except the header tap expects a non-null
            // model.
            model.exportPdf(getContext());
        } else
        if (button == syncButton)
        {
            if (loggedIn)
            {
                // Registers this view first, so the upload's result arrives here rather than at
                // the projects overview.
                ProjectSyncManager.getInstance(getContext()).setListener(this);
                ProjectSyncManager.getInstance(getContext()).uploadProject(model);
            } else subpageListener.showSubpage(null, "restricted");
        } else
        if (button == customerButton)
        {
            if (loggedIn)
            {
                // An existing signature opens the signature dialog only while the PDF is still
                // current. Otherwise the signature subpage opens with the customer ordinal, for
                // example when the customer has signed but the PDF was marked stale after a new
                // signature.
                if (model.isPdfUpToDate() && model.isSignedByCustomer())
                    DialogHelper.showSignatureDialog(getContext(), PartyRole.stCustomer, subpageListener);
                else subpageListener.showSubpage(QuestionnaireContent.stSignature, ProtocolConstants.customerOrdinal);
            } else subpageListener.showSubpage(null, "restricted");
        } else
        if (button == craftsmanButton)
        {
            if (loggedIn)
            {
                // Same rule for the craftsman, using the checker flag and the craftsman ordinal.
                if (model.isPdfUpToDate() && model.isSignedByChecker())
                    DialogHelper.showSignatureDialog(getContext(), PartyRole.stHandwerker, subpageListener);
                else subpageListener.showSubpage(QuestionnaireContent.stSignature, ProtocolConstants.craftsmanOrdinal);
            } else subpageListener.showSubpage(null, "restricted");
        } else
        if (button == projectInfoView)
        {
            subpageListener.showSubpage(null, "projectview");
        }
    }

    @Override
    protected void onModelSet()
    {
        toolBar.showQuestionnaire();
        // Dereferences model, so setModel must be given a project here. The header reads the
        // localised project label, a colon and the project name.
        projectInfoView.setText(StringUtils.getStringOrEmptyById(getContext(), AppStrings.project)+": "+model.getName());

    }

    @Override
    protected void updateViews()
    {
        if (model != null)
        {
            // Navigation is updated before the pages are read for the adapter.
            model.updateNavigation();

            // The adapter is built once with the current subpage listener; later refreshes only
            // hand it the new pages.
            if (listView.getAdapter() == null)
            {
                adapter = new QuestionnaireAdapter(getContext(), model.getPages(), subpageListener);
                listView.setAdapter(adapter);
            } else adapter.setItems(model.getPages());

            toolBar.refresh();

            // The check boxes mirror the project's customer and checker signature flags.
            ViewUtils.setCheckedState(customerCheckBox, model.isSignedByCustomer());
            ViewUtils.setCheckedState(craftsmanCheckBox, model.isSignedByChecker());
        }
    }
}
