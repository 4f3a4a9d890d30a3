/*
 * Shows the stored projects in a list whose header row creates a new project, with a toolbar that
 * offers a sort order and synchronisation. Toolbar taps open list dialogs, and onResult handles
 * the positive choice; logged-out users are sent to the restricted subpage instead. A started sync
 * swaps the list for a progress bar until the shared sync manager reports success or error. Both
 * callbacks move onto the UI thread before the list is reloaded or restored.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import adapters.ProjectsAdapter;

import callback.SyncListener;

import app.util2.ContextUtils;

import de.zentedor.tools.ui.CursorListDialog;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.DialogResultListener;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.HcElemToolBarView;

import ui.field.TextFieldBase;
import ui.field.TextInputField;

import java.util.List;

import navigation.FooterActionListener;
import navigation.RefreshListener;

import app.dialog.Project;
import app.dialog.ProjectManager;

import res.AppIds;
import res.AppLayouts;
import res.AppStrings;

import app.sync.LoginSession;
import app.sync.ProjectSyncManager;

import app.enums.SortOrder;

import app.util.StringUtils;

public class HcPartProjectsOvView extends HcPartBaseView<List<Project>> implements View.OnClickListener, SyncListener, FooterActionListener, RefreshListener, DialogResultListener
{

    private ListView listView;

    private ProgressBar progressBar;

    private View headerView;

    private HcElemToolBarView toolBar;

    private ProjectsAdapter adapter;

    private ProjectSyncManager syncManager;

    private ProjectManager projectManager;

    private CursorListDialog syncDialog = null;

    private CursorListDialog optionsDialog = null;

    public HcPartProjectsOvView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    private final void initViews()
    {
        listView = (ListView)findViewById(AppIds.lstProjects);
        progressBar = (ProgressBar)findViewById(AppIds.prgLoading);

        // Inflated without a parent and added as the list header, so it sits at position 0 ahead
        // of the adapter rows. Tapping it opens the new-project dialog in onClick.
        headerView = View.inflate(getContext(), AppLayouts.projectsHeader, null);

        listView.addHeaderView(headerView);

        toolBar = (HcElemToolBarView)findViewById(AppIds.toolBar);
        toolBar.showProjectOverview();
        toolBar.setFooterActionListener(this);

        headerView.setOnClickListener(this);

        syncManager = ProjectSyncManager.getInstance(getContext());
        // HcPartQuestionnaireView also calls setListener on this same shared instance, so onResult
        // sets it again before each sync.
        syncManager.setListener(this);
        projectManager = ProjectManager.getInstance(getContext());
    }

    @Override
    protected int getLayoutId(){ return AppLayouts.partProjectsOverview; }

    @Override
    public void onRefresh(String tag)
    {
        // Tags match case-insensitively. "selected" and "restricted" are forwarded to
        // subpageListener, which must be set, and any other non-empty tag does nothing. A null or
        // empty tag reloads the list.
        if (StringUtils.hasText(tag))
        {
            if (tag.equalsIgnoreCase("selected"))
                subpageListener.showSubpage(null, "selected");
            else if (tag.equalsIgnoreCase("restricted"))
                subpageListener.showSubpage(null, "restricted");
        } else updateView();
    }

    private void showSyncError()
    {
        ViewUtils.showToastOnUiThread(ContextUtils.getActivity(getContext()), AppStrings.syncError, Toast.LENGTH_LONG);
        setUiLoading(false);
    }

    @Override
    public void onSyncError(ProjectSyncManager manager)
    {
        Activity activity = ContextUtils.getActivity(getContext());
        // Sync callbacks are moved onto the activity's UI thread before they touch views. When no
        // activity is behind the context, the callback does nothing.
        if (activity != null)
            activity.runOnUiThread(this::showSyncError);
    }

    private void showSyncSuccess(Activity activity)
    {
        // setModel with refresh runs updateView, which loads the projects again itself. The list
        // loaded here makes the model non-null, so refresh is not skipped.
        setModel(projectManager.loadProjects(), true);

        ViewUtils.showToastOnUiThread(activity, AppStrings.syncSuccess, Toast.LENGTH_LONG);
        setUiLoading(false);
    }

    @Override
    public void onSyncSuccess(ProjectSyncManager manager)
    {
        Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null)
            activity.runOnUiThread(() -> showSyncSuccess(activity));
    }

    @Override
    public void onSyncStateChanged(ProjectSyncManager manager, boolean isSynchronizing)
    {

    }

    private String[] getSyncOptions()
    {
        Context context = getContext();
        // onResult's index mapping relies on this order: 0 is a full sync and 1 uploads only
        // modified projects.
        String[] options = new String[2];
        options[0] = StringUtils.getStringOrEmptyById(context, AppStrings.syncOptionAll);
        options[1] = StringUtils.getStringOrEmptyById(context, AppStrings.syncOptionUpload);

        return options;
    }

    private void onCreateProjectResult(DialogBase<?> dialog, DialogResult result)
    {
        if (result == DialogResult.drPositive)
        {
            // Item 0 is the single TextInputField added in onClick. A cancelled dialog or a
            // missing field creates nothing.
            TextFieldBase field = ((ItemDialog)dialog).getItemAs(0, TextInputField.class);
            if (field != null)
            {
                String name = field.getStyle().resolveText(getContext());

                // The new project takes the typed name and gets its questionnaire loaded through
                // the manager. The selected-project subpage is then opened via onRefresh.
                Project project = Project.createEmpty(getContext());
                project.setName(name);
                projectManager.loadQuestionnaire(project);

                onRefresh("selected");
            }
        }
    }

    @Override
    public void onResult(DialogBase<?> dialog, DialogResult result)
    {
        if (result == DialogResult.drPositive)
        {
            // Dialogs are told apart by reference against the most recently created sync and
            // options dialogs. Negative results fall through untouched.
            if (dialog == syncDialog)
            {
                // The questionnaire view may have taken the shared manager's listener meanwhile.
                syncManager.setListener(this);
                int selectedIndex = ((CursorListDialog)dialog).getSelectedIndex();
                // A true result means a sync was started, which switches to the loading view. For
                // example, choosing the second entry calls uploadModifiedProjects, and if that
                // returns false the list stays visible. Indexes other than 0 and 1 start nothing.
                boolean synchronize = (selectedIndex == 0)
                        ? syncManager.syncProjects()
                        : (selectedIndex == 1)
                        ? syncManager.uploadModifiedProjects()
                        : false;

                if (synchronize) setUiLoading(true);
            } else
            if (dialog == optionsDialog)
            {
                int selectedIndex = ((CursorListDialog)dialog).getSelectedIndex();
                // The selected index maps through SortOrder, matching the order of
                // SortOrder.getOptions.
                projectManager.setSortOrder(SortOrder.fromIndex(selectedIndex));
                // Reloads the list so the newly set sort order can show.
                updateView();
            }
        }
    }

    @Override
    public void onOptionsClicked()
    {
        Context context = getContext();
        // Sorting is offered only when logged in; otherwise the restricted subpage is shown.
        if (LoginSession.getInstance(context).isLoggedIn())
        {
            optionsDialog = new CursorListDialog();
            optionsDialog
                    .withDivider()
                    .withTitle(AppStrings.sortTitle)
                    .setItems(SortOrder.getOptions(context))
                    .withNegativeButton(AppStrings.cancel)
                    .showWithListener(context, this);
        } else onRefresh("restricted");
    }

    @Override
    public void onSyncClicked()
    {
        Context context = getContext();
        LoginSession session = LoginSession.getInstance(context);

        if (session.isLoggedIn())
        {
            String username = session.getUserName();
            syncDialog = new CursorListDialog();
            // The title reads as the account label, a colon and a space, then the user name.
            syncDialog.getTitleSource()
                      .appendNumber(AppStrings.syncAccount).appendChar(':').appendChar(' ')
                      .appendString(username);

            syncDialog
                    .withDivider()
                    .setItems(getSyncOptions())
                    .withNegativeButton(AppStrings.cancel)
                    .showWithListener(context, this);
        } else onRefresh("restricted");
    }

    @Override
    protected void updateView()
    {
        List<Project> projects = projectManager.loadProjects();
        // getAdapter stays null until the first setAdapter. So the first call builds the adapter,
        // and later calls only swap its items and notify the list.
        if (listView.getAdapter() == null)
        {
            adapter = new ProjectsAdapter(getContext(), projects, this);
            listView.setAdapter(adapter);
        } else
        {
            adapter.setItems(projects);
            adapter.notifyDataSetChanged();
        }
    }

    private void setUiLoading(boolean loading)
    {
        // While loading, the progress bar shows and the list, header and toolbar are hidden;
        // afterwards the reverse holds.
        ViewUtils.setVisibleOrGoneSwapped(loading, progressBar);
        ViewUtils.setVisibleOrGoneAll(!loading, listView, headerView, toolBar);
    }

    @Override
    public void onClick(View button)
    {
        if (button == headerView)
        {
            ItemDialog dlg = new ItemDialog();
            TextInputField field = new TextInputField();
            field.withInputType(InputType.TYPE_CLASS_TEXT).withSelectAllOnFocus();
            // Builds a dialog with one text input at item index 0, which onCreateProjectResult
            // reads back.
            dlg.withTitle(AppStrings.newProjectTitle).setMessageRes(AppStrings.newProjectMessage).withNegativeButton(AppStrings.cancel).withPositiveButton(AppStrings.create).addItem(field);

            dlg.showWithListener(getContext(), this::onCreateProjectResult);
        }
    }
}
