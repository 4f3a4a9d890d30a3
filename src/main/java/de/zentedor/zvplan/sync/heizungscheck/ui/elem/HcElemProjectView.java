/*
 * Shows one project in the project list and handles its actions. A tap on the row selects the
 * project; the menu button or a long press opens a list dialog with delete, upload, rename and
 * select, and each choice leads to a confirmation, a name-entry dialog, an upload or a selection.
 * Results go back to the list through the RefreshListener, with null to reload, "selected" after
 * selection or "restricted" when login is required. setProject and setRefreshlistener must both be
 * called before the user can interact, because the handlers use project and _refreshListener
 * without null checks.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.Project;
import app.dialog.ProjectManager;
import app.format.ResourceArrayFormatter;
import app.picker.PickerColumn;
import app.sync.LoginSession;
import app.sync.ProjectSyncManager;
import app.util.StringUtils;
import app.util2.ContextUtils;

import de.zentedor.tools.ui.AlertDialogBase;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.CursorListDialog;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.InflatedLinearLayout;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import navigation.RefreshListener;

import ui.field.TextInputField;

import res.AppColors;
import res.AppIds;
import res.AppLayouts;
import res.AppStrings;

public final class HcElemProjectView extends InflatedLinearLayout
    implements View.OnClickListener, View.OnLongClickListener {
    private Project     project         = null;
    private TextView    nameView        = null;
    private TextView    dateView        = null;
    private RelativeLayout container    = null;
    private TextView    syncView        = null;
    private CsImageView menuButton      = null;
    private ProjectManager settings;
    private LoginSession     rights;
    private ProjectSyncManager syncService;
    private CursorListDialog     dialog        = null;

    private RefreshListener _refreshListener;

    /**
     * Wires the row container for both tap and long press and the menu button for tap; the shared
     * singletons are fetched once here.
     */
    private void initViews() {
        container   = (RelativeLayout) findViewById(AppIds.project_container);
        nameView    = (TextView) findViewById(AppIds.project_name);
        dateView    = (TextView) findViewById(AppIds.project_date);
        syncView    = (TextView) findViewById(AppIds.project_sync);
        menuButton  = (CsImageView) findViewById(AppIds.project_menu);

        menuButton.setOnClickListener(this);
        container.setOnClickListener(this);
        container.setOnLongClickListener(this);

        settings = ProjectManager.getInstance(getContext());
        rights      = LoginSession.getInstance(getContext());

        syncService = ProjectSyncManager.getInstance(getContext());
    }

    /**
     * Only the positive button deletes; the listener is then told to reload the list with a null
     * argument.
     */
    private void onDeleteConfirmed(DialogBase dialog, DialogResult result) {
        if (result == DialogResult.drPositive) {
            settings.deleteProject(project);
            _refreshListener.onRefresh(null);
        }
    }

    /**
     * The index follows the order of entries built in showOptions: 0 delete, 1 upload, 2 rename, 3
     * select; changing either order breaks this mapping.
     */
    private void onOptionSelected(final DialogBase dialog, final DialogResult result) {
        if (result == DialogResult.drPositive) {
            switch (((CursorListDialog) dialog).getSelectedIndex()) {
                case 0:
                    confirmDelete();
                    break;

                case 1:
                    // Uploading needs a login; otherwise the list is told "restricted" instead.
                    if (rights.isLoggedIn()) {
                        upload();
                    } else {
                        _refreshListener.onRefresh("restricted");
                    }
                    break;

                case 2:
                    showFilePicker();
                    break;

                case 3:
                    selectProject();
                    break;
            }
        }
    }

    /**
     * Reads the text field added as item 0 in showFilePicker, renames the project, reloads its
     * questionnaire and saves it.
     */
    private void onFileSelected(final DialogBase dialog, final DialogResult result) {
        if (result == DialogResult.drPositive) {
            final TextInputField name   = ((ItemDialog) dialog).getItemAs(0, TextInputField.class);
            if (name != null) {
                final String value      = name.getStyle().resolveText(getContext());

                project.setName(value);
                settings.loadQuestionnaire(project);

                settings.saveProject(getContext(), project);
                // Uploads right away only when logged in and the project has a license.
                if (rights.isLoggedIn() && !project.isLicenseMissing()) {
                    upload();
                }
                _refreshListener.onRefresh(null);

                // Closes the soft keyboard left open by the text field.
                ViewUtils.hideKeyboardForActivity(ContextUtils.getActivity(getContext()));
            }
        }
    }

    /**
     * Selection goes ahead when the user is logged in or the project's license is missing;
     * otherwise the listener receives "restricted".
     */
    private void selectProject() {
        if (rights.isLoggedIn() || project.isLicenseMissing()) {
            settings.loadQuestionnaire(project);
            _refreshListener.onRefresh("selected");
        } else {
            _refreshListener.onRefresh("restricted");
        }
    }

    /**
     * The message is the confirmation text, a blank line, then the project name, so the user sees
     * which project will go.
     */
    private void confirmDelete() {
        final AlertDialogBase dialog = new ItemDialog();

        ((ItemDialog) dialog.withTitle(AppStrings.delete_project))
            .setMessageText(StringUtils.getStringOrEmptyById(getContext(), AppStrings.delete_project_confirm) + "\n\n" + project.getName())
            .withNegativeButton(AppStrings.cancel)
            .withPositiveButton(AppStrings.ok)
            .showWithListener(getContext(), (source, result) -> onDeleteConfirmed(source, result));
    }

    /**
     * The dialog is kept in a field; the title is the project name.
     */
    private void showOptions() {
        final Context context   = getContext();
        dialog  = new CursorListDialog();

        dialog
            .getTitleSource().setString(project.getName());

        dialog
            .withDivider()
            .setOptions(new PickerColumn().addEntry(ResourceArrayFormatter.create(
                    AppStrings.delete, AppStrings.upload, AppStrings.rename, AppStrings.select)))
            .withNegativeButton(AppStrings.cancel)
            .showWithListener(context, (dialog, result) -> onOptionSelected(dialog, result));
    }

    /**
     * Builds a text dialog with a single select-all-on-focus text field whose result is handled by
     * onFileSelected.
     */
    private void showFilePicker() {
        final Context context   = getContext();
        final AlertDialogBase       dialog      = new ItemDialog();
        final TextInputField        field       = new TextInputField();

        field
            .withInputType(InputType.TYPE_CLASS_TEXT)
            .withSelectAllOnFocus();

        ((ItemDialog) dialog.withTitle(AppStrings.rename_project))
            .setMessageRes(AppStrings.project_name)
            .withNegativeButton(AppStrings.cancel)
            .withPositiveButton(AppStrings.ok)
            .addItem(field)
            .showWithListener(context, (source, result) -> onFileSelected(source, result));
    }

    /**
     * Hands the project to the sync manager; the result is not awaited here.
     */
    private void upload() {
        syncService.uploadProject(project);
    }

    public HcElemProjectView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected final int getLayoutId() {
        return AppLayouts.hc_elem_project;
    }

    /**
     * The menu button opens the options and a tap on the row selects the project; other views are
     * ignored.
     */
    @Override
    public void onClick(final View v) {
        if (v == menuButton) {
            showOptions();
        } else if (v == container) {
            selectProject();
        }
    }

    /**
     * Returning true consumes the long press on the row, so no tap-based selection follows it.
     */
    @Override
    public boolean onLongClick(final View v) {
        if (v == container) {
            showOptions();
            return true;
        } else {
            return false;
        }
    }

    public final void setDate(final String date) {
        if (dateView != null) {
            dateView.setText(date);
        }
    }

    public final void setName(final String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    /**
     * Fills name, edit date and sync color, then highlights the row when its GUID matches the
     * active project's GUID, compared ignoring case.
     */
    public void setProject(final Project project) {
        this.project    = project;

        setName(project.getName());
        setDate(project.getEditDateText());
        setSync(project.isEdited());

        final int brdr  = AppColors.active_project_background;
        final int empty = android.R.color.transparent;

        ViewUtils.setBackgroundRes(settings.getActiveProject().getGuid().equalsIgnoreCase(project.getGuid()) ? brdr : empty, container);
    }

    public final void setRefreshlistener(final RefreshListener value) {
        _refreshListener    = value;
    }

    /**
     * Red when the project reports edits, green otherwise.
     */
    public final void setSync(boolean sync) {
        if (syncView != null) {
            syncView.setTextColor(sync ? Color.RED : Color.GREEN);
        }
    }
}
