/*
 * Shows one questionnaire page (a FormPage) as a vertical list of rows, one inflated per page
 * item, and shows or hides each row according to the item's conditions. It also reacts to the
 * callbacks those rows raise. When a control reports an action, the values typed into question
 * controls are first committed through refreshQuestions. applyControlAction then picks a
 * calculator by the item's reference key, and that calculator writes derived values into other
 * fields of the same Project. If anything changed, the rows are rebound and their visibility
 * re-evaluated. Rows are built once into `rows` and `container` and reused on later refreshes.
 * Address fields can be filled from a saved-address set kept in the default SharedPreferences or
 * from a map subpage, with `currentAddress` remembering which field a map result belongs to.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.AddressAdapter;
import app.form.ConditionalElement;
import app.form2.BooleanField;
import app.form2.ComboField;
import app.form2.DateField;
import app.form2.DoubleField;
import app.form2.FormField;
import app.form2.IntegerField;
import app.form2.LongStringField;
import app.form2.RadioField;
import app.form2.StringField;
import app.form2.StringSelectField;
import app.form2.TextField;
import app.picker.DateTimePicker;
import app.picker.PickerBase;
import app.dialog.FormPage;
import app.dialog.HeatingAdvisor;
import app.dialog.Project;
import app.dialog.ProjectManager;
import app.protocol.Key;
import app.protocol.ProtocolConstants;
import app.listener.ControlActionListener;
import navigation.FooterActionListener;
import app.questionnaire.QuestionnaireContent;
import app.questionnaire.ShowWheelListener;
import res.R;
import support.AddressInfo;
import app.util2.ContextUtils;
import app.util2.Logger;
import app.util2.PreferencesUtils;
import app.util.DateHelper;
import app.util.MathUtils;
import app.util.StringUtils;

import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.HcElemToolBarView;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls.HcElemView;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions.HcElemQuestionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Registers itself with every row control as its action listener and with the footer bar, so it
 * receives per-field actions (change, map, search, info), footer presses and picker results.
 */
public class HcPartPageView extends HcPartBaseView<FormPage> implements ControlActionListener, FooterActionListener, ShowWheelListener {

    /**
     * Orders page items by ascending depth. Collections.sort is stable, so items of equal depth
     * keep the order in which getAllItems returned them.
     */
    private static final Comparator<ConditionalElement> sortComparator = (o1, o2) -> compareByOrder(o1, o2);
    /**
     * Created in a field initializer, which runs after the super constructor has returned, so
     * getContext() is already set. It is appended below all rows and shows the page description.
     */
    private final TextView headlineView = new TextView(getContext());
    /**
     * Holds one entry per inflated row, in the same order as the row views in container. An empty
     * list is what makes refreshRows build the rows from scratch.
     */
    private final List<ControlRow> rows = new ArrayList<>();
    private LinearLayout container;
    private HcElemToolBarView footerToolBar;
    /**
     * The address field that a pending map lookup will fill. It is set by setCurrentAddress and
     * read by showDetailDialog and dismissAndSelect. While it is still null, showDetailDialog does
     * nothing.
     */
    private TextField currentAddress;
    private ImageView headerImage;

    public HcPartPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looks up the child views by id right after the super constructor. footerToolBar is used
        // at once, so these views must already exist at this point.
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.questionnaire_page;
    }

    @Override
    protected void onModelSet() {
        // Rebuilds the fuel option lists before anything else reads them. updateFuelChoices acts
        // only on page type 13.
        updateFuelChoices();
        model.markAllVisited();
        headerImage.setColorFilter(model.getColor());
        FormPage nextPage = model.findNextPage();
        // The footer says "to overview" when there is no next page or the next page has type -1,
        // and "to next page" otherwise. openCurrentPage uses the same test to decide where the
        // footer leads.
        int footerText = nextPage == null || nextPage.getType() == -1 ?
                R.string.action_to_overview
                : R.string.action_to_next_page;
        footerToolBar.setPage(footerText);
    }

    @Override
    protected void updateView() {
        // Every external refresh is a full one: rows are rebound and their visibility
        // re-evaluated.
        refreshRows(true);
    }

    @Override
    public void onSubpageResult(int buttonId, PickerBase picker) {
        super.onSubpageResult(buttonId, picker);
        // The picker's first label carries the question id, which is used to find the field the
        // picker edited.
        FormField<?> question = model.getForm().getQuestionById(picker.getLabel(0));
        if (picker instanceof DateTimePicker) {
            // A date picker's value is turned into text with the DateField format and parsed back
            // into the question, so the field stores it like typed input. Other pickers are only
            // followed by the change mark and the refresh.
            String date = DateHelper.formatDate(DateField.DATE_FORMAT, ((DateTimePicker) picker).getDate());
            question.parseValue(date);
        }
        model.getForm().markChanged();
        updateView();
    }

    @Override
    public void onSlotClick(View view, int rowIndex, PickerBase picker) {
    }

    @Override
    public void onControlAction(ConditionalElement item) {
        // Commits every question control first, so the calculators below read what is currently on
        // screen rather than the last committed values.
        refreshQuestions();
        boolean hasChanged = applyControlAction(item);
        // Rows are rebound when the calculator reports a change or when the field itself demands a
        // rebuild. Otherwise refreshRows(false) refreshes only the footer bar.
        boolean updateViews = hasChanged || item instanceof FormField && ((FormField) item).isForceRebuild();
        refreshRows(updateViews);
    }

    @Override
    public void onMapClick(ConditionalElement item) {
        refreshQuestions();
        if (item instanceof TextField) {
            setCurrentAddress((TextField) item);
        }
    }

    @Override
    public void onSearchClick(ConditionalElement item) {
        refreshQuestions();
        if (item instanceof TextField) {
            showAddressDialog((TextField) item);
        }
    }

    @Override
    public void onInfoClick(ConditionalElement item) {
        Key id = item.getRefId();
        if (id != null) {
            if (id.equals(ProtocolConstants.CENTER_MARK)) {
                showCenterMark();
            }
        }
    }

    @Override
    public void onOptionsClicked() {
        new ItemDialog()
                .withTitle(R.string.HEADLINE_HELP)
                .setMessageText(ProjectManager.getInstance(getContext()).getQuestionnaire().summaryText(getContext()))
                .withNeutralButton(R.string.ok)
                .showTransparent(getContext());
    }

    @Override
    public void onSyncClicked() {
        if (model != null && model.isComplete()) {
            openCurrentPage();
        } else {
            new ItemDialog()
                    .withTitle(R.string.STEPS_UNCOMPLETE)
                    .setMessageRes(R.string.STEPS_UNCOMPLETE_DESC)
                    .withPositiveButton(R.string.ref_to_overview)
                    .withNegativeButton(R.string.cancel)
                    .showWithListener(getContext(), (dialog, dialogResult) -> onConfirmResult(dialog, dialogResult));
        }
    }

    private final void showCenterMark() {
        subpageListener.showSubpage(null, "cencermark");
    }

    /**
     * Only commits pending question values into their fields. Call it before leaving the page so
     * typed input reaches the model.
     */
    public final void release() {
        refreshQuestions();
    }

    /**
     * Marks every field of the model as changed, then commits the controls' current values.
     */
    public final void reloadData() {
        if (model != null) {
            model.markAllChanged();
        }
        refreshQuestions();
    }

    /**
     * Falls back to the localized empty title while no model is set.
     */
    public final String getHeadline() {
        return model != null ? model.getCaption() : StringUtils.getStringOrEmptyById(getContext(), R.string.EmptyTitle);
    }

    /**
     * Opens a list of saved addresses for the given field. The set lives in the default
     * preferences under the key "addresses"; picking an entry fills the field, and the delete
     * action removes the entry from the set.
     */
    private final void showAddressDialog(final TextField ctrl) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_address_list);
        ListView lv = (ListView) dialog.findViewById(R.id.address_list);
        // Work on a copy: the set returned by SharedPreferences must not be modified
        final Set<String> addresses = new HashSet<>(PreferencesUtils.getDefaultPrefs(getContext()).getStringSet("addresses", new HashSet<String>()));
        final SharedPreferences.Editor editor = PreferencesUtils.getPrefsEditor(getContext());
        String displayValue = ctrl.getDisplayValue();

        // A display value longer than seven characters gets a header row offering to save it. For
        // example, "Main St" has exactly seven characters and gets no header.
        if (displayValue != null && displayValue.length() > 7) {
            final View actionView = View.inflate(getContext(), R.layout.address_item, null);
            final TextView titleText = (TextView) actionView.findViewById(R.id.action_title);
            titleText.setText(ctrl.getDisplayValue());
            ImageView addButton = (ImageView) actionView.findViewById(R.id.action_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field's display value at click time, not the value captured when
                    // the dialog opened. The whole set is then written back under the same key,
                    // and apply() stores it asynchronously.
                    addresses.add(ctrl.getDisplayValue());
                    editor.putStringSet("addresses", addresses);
                    editor.apply();
                    ViewUtils.showToastText(ContextUtils.getActivity(getContext()), StringUtils.getStringOrEmptyById(getContext(), R.string.action_addresses_saved), Toast.LENGTH_SHORT);
                    dialog.cancel();
                }
            });
            lv.addHeaderView(actionView);
        }
        // && binds tighter than ||, so the dialog opens when there is a saveable header or at
        // least one saved address. For example, a short value with an empty set only shows the "no
        // addresses" toast and no dialog.
        if (displayValue != null && displayValue.length() > 7 || addresses.size() != 0) {
            // Both picking and deleting an entry go through onAddressSelected, sharing the same
            // set, editor and dialog.
            AddressAdapter list = new AddressAdapter(getContext(), addresses, (value, clearAction) -> onAddressSelected(addresses, editor, ctrl, dialog, value, clearAction));
            lv.setAdapter(list);
            dialog.show();
        } else {
            ViewUtils.showToastText(ContextUtils.getActivity(getContext()), StringUtils.getStringOrEmptyById(getContext(), R.string.action_no_addresses_saved), Toast.LENGTH_LONG);
        }
    }

    /**
     * Needs the layout to be present. The footer registration is what routes footer presses to
     * onSyncClicked and onOptionsClicked.
     */
    private final void initViews() {
        container = (LinearLayout) findViewById(R.id.questions);
        headerImage = (ImageView) findViewById(R.id.header_image);
        footerToolBar = (HcElemToolBarView) findViewById(R.id.footer_bar);
        // This registration is what routes footer presses to onSyncClicked and onOptionsClicked.
        footerToolBar.setFooterActionListener(this);
    }

    /**
     * Takes the clicked view only to match the click-listener shape. It just closes the dialog.
     */
    private static void dismissDialog(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    /**
     * Ascending by depth: a negative result puts o1 first, so depth 0 rows come before depth 1
     * rows.
     */
    private static int compareByOrder(ConditionalElement o1, ConditionalElement o2) {
        return Integer.valueOf(o1.getDepth()).compareTo(Integer.valueOf(o2.getDepth()));
    }

    /**
     * Receives a map lookup result for the field remembered in currentAddress. It shows street,
     * street2 and city on three lines and offers three choices: apply them, cancel, or pick
     * another place on the map. Without a remembered field it shows nothing.
     */
    public final void showDetailDialog(AddressInfo addressInfo) {
        if (currentAddress != null) {
            String currStreet = addressInfo.getStreet();
            String currHouseNumber = addressInfo.getStreet2();
            String currCity = addressInfo.getCity();
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_mark_address);
            TextView title = (TextView) dialog.findViewById(R.id.headline);
            TextView txt = (TextView) dialog.findViewById(R.id.dialog_msg);
            TextView caption = (TextView) dialog.findViewById(R.id.caption);
            TextView address = (TextView) dialog.findViewById(R.id.address);
            CsButton good = (CsButton) dialog.findViewById(R.id.btn_ok);
            CsButton bad = (CsButton) dialog.findViewById(R.id.btn_cancel);
            CsButton select = (CsButton) dialog.findViewById(R.id.btn_select);
            caption.setText(StringUtils.getStringOrEmptyById(getContext(), R.string.address_headline));
            title.setText(StringUtils.getStringOrEmptyById(getContext(), R.string.address_caption));
            address.setText(currStreet
                    + '\n' + currHouseNumber
                    + '\n' + currCity);
            txt.setText(StringUtils.getStringOrEmptyById(getContext(), R.string.address_msg));
            good.setText(StringUtils.getStringOrEmptyById(getContext(), R.string.btn_ok));
            bad.setText(StringUtils.getStringOrEmptyById(getContext(), R.string.btn_cancel));
            select.setText(StringUtils.getStringOrEmptyById(getContext(), R.string.action_select_address));
            // The three address parts are held in local variables so the click lambdas capture the
            // values as they were when the dialog opened.
            good.setOnClickListener(v -> applyAddressFields(currStreet, currHouseNumber, currCity, dialog, v));
            bad.setOnClickListener(v -> dismissDialog(dialog, v));
            select.setOnClickListener(v -> dismissAndSelect(dialog, v));
            dialog.show();
        }
    }

    /**
     * A delete removes the entry and persists the reduced set; removing a value the set does not
     * contain just leaves it unchanged. A pick splits the text into the field's parts and
     * refreshes the rows. Either way the dialog closes.
     */
    private void onAddressSelected(final Set<String> addresses, final SharedPreferences.Editor editor, final TextField ctrl, final Dialog dialog, String value, boolean clearAction) {
        if (clearAction) {
            addresses.remove(value);
            editor.putStringSet("addresses", addresses);
            editor.apply();
        } else {
            ctrl.setAllFromText(value);
            updateView();
        }
        dialog.cancel();
    }

    private void onConfirmResult(DialogBase dialog, DialogResult dialogResult) {
        // Only the positive button continues; negative or dismiss keep the user on the page.
        if (dialogResult == DialogResult.drPositive) {
            openCurrentPage();
        }
    }

    /**
     * Stores the target field before opening the "gps" subpage, so the result can be matched to it
     * later.
     */
    private final void setCurrentAddress(final TextField address) {
        currentAddress = address;
        subpageListener.showSubpage(null, "gps");
    }

    /**
     * Street goes into the fourth part and city into the third. The second part is overwritten
     * only when street2 is not "Unnamed Road", compared without regard to case, so a placeholder
     * road name never replaces an existing entry.
     */
    private void applyAddressFields(String currStreet, String currHouseNumber, String currCity, Dialog dialog, View v) {
        currentAddress.setFourthPart(currStreet);
        if (!currHouseNumber.equalsIgnoreCase("Unnamed Road")) {
            currentAddress.setSecondPart(currHouseNumber);
        }
        currentAddress.setThirdPart(currCity);
        updateView();
        dialog.dismiss();
    }

    /**
     * Closes the confirmation and reopens the map for the same field, keeping currentAddress
     * unchanged.
     */
    private void dismissAndSelect(Dialog dialog, View v) {
        dialog.dismiss();
        setCurrentAddress(currentAddress);
    }

    /**
     * Does nothing to the rows when there is no model or the refresh is not a full one. The footer
     * bar is refreshed in every case.
     */
    private void refreshRows(boolean fullRefresh) {
        boolean visible = model != null && fullRefresh;
        if (visible) {
            List allItems = model.getAllItems();
            // Sorts the list returned by getAllItems in place, so rows appear in depth order.
            Collections.sort(allItems, sortComparator);
            // Rows are built only when none exist. Later calls reuse them and only rebind them and
            // re-evaluate their visibility.
            boolean renew = container.getChildCount() == 0 || rows.size() == 0;
            if (renew) {
                container.removeAllViews();
                rows.clear();
                final Context context = getContext();
                for (int i = 0; i < allItems.size(); i++) {
                    ConditionalElement item = (ConditionalElement) allItems.get(i);
                    // An item's kind is used directly as the layout resource to inflate. That
                    // layout must contain an HcElemView with id control, or the cast and the calls
                    // below fail.
                    int layoutId = item.getKind();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(layoutId, container, false);
                    HcElemView<ConditionalElement> control = (HcElemView<ConditionalElement>) view.findViewById(R.id.control);
                    // Wires each control back to this view for actions and to the inherited
                    // wheelListener for picker wheels.
                    control.setHcOnControlActionListener(this);
                    control.setHcOnShowWheelListener(wheelListener);
                    control.setControl(item);
                    ControlRow controlRow = new ControlRow(control, item, view);
                    rows.add(controlRow);
                    container.addView(view);
                }
                // The description row is added after all item rows, so it is always the last child
                // of container.
                headlineView.setText(model.getDesc());
                container.addView(headlineView);
            }
            for (ControlRow row : rows) {
                HcElemView<ConditionalElement> control = row.control;
                ConditionalElement item = row.item;
                View rowView = row.view;
                // Each row is rebound before its conditions are evaluated, and both the control
                // and its row root are shown or hidden together.
                control.bindViews();
                boolean showControl = item.evaluateConditions();
                ViewUtils.setVisibleOrGonePair(showControl, control, rowView);
            }
        }
        footerToolBar.refresh();
        if (Logger.enabled) {
            Logger.log(this, "Footer wurde refreshed");
        }
    }

    /**
     * Commits the value of every question control into its field. Rows holding other control types
     * are skipped.
     */
    private final void refreshQuestions() {
        for (ControlRow row : rows) {
            HcElemView<ConditionalElement> control = row.control;
            if (control instanceof HcElemQuestionView) {
                ((HcElemQuestionView) control).commitValue();
            }
        }
    }

    private final void updateFuelChoices() {
        // Only on page type 13 are both heaters' fuel option lists rebuilt from their current
        // heater kinds.
        if (model.getType() == 13) {
            updateFuelOptions((RadioField) model.getForm().getQuestion(ProtocolConstants.HEATER1_KIND));
            updateFuelOptions((RadioField) model.getForm().getQuestion(ProtocolConstants.HEATER2_KIND));
        }
    }

    /**
     * Dispatches a control action by the element's reference key to one calculator. It returns
     * true when the calculator wants the rows rebound. Elements without a key, or with a key not
     * listed here, return false.
     */
    private final boolean applyControlAction(ConditionalElement element) {
        Key refId = element.getRefId();
        boolean doLoop = false;

        if (refId != null) {
            if (refId.equals(ProtocolConstants.COLLECT_ADVICE)) {
                // Gathers advice into the advice fields, then tells the user whether any advice
                // was found. This case always requests a rebind.
                boolean hasAdvice = collectAdvice();

                new ItemDialog()
                        .withTitle(hasAdvice ? R.string.action_list_advice : R.string.action_missing_advice)
                        .setMessageRes(hasAdvice ? R.string.action_displayed_advice : R.string.action_no_displayed_advice)
                        .withNeutralButton(R.string.ok)
                        .showTransparent(getContext());
                return true;
            } else if (refId.equals(ProtocolConstants.COPY_ADDRESS)) {
                doLoop = copyFirstValueToSecond();
            } else if (refId.equals(ProtocolConstants.HEATER1_KIND)
                    || refId.equals(ProtocolConstants.HEATER2_KIND)) {
                doLoop = updateFuelOptions((RadioField) element);
            } else if (refId.equals(ProtocolConstants.HEATER1_FUEL_CODE)
                    || refId.equals(ProtocolConstants.HEATER2_FUEL_CODE)) {
                doLoop = updateHeatOutput(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_MEASURED_POWER)
                    || refId.equals(ProtocolConstants.HEATER1_LAMBDA)
                    || refId.equals(ProtocolConstants.HEATER1_CO_FACTOR)
                    || refId.equals(ProtocolConstants.HEATER1_LAST_TEMP)
                    || refId.equals(ProtocolConstants.HEATER1_HEAT_VALUE)
                    || refId.equals(ProtocolConstants.HEATER2_MEASURED_POWER)
                    || refId.equals(ProtocolConstants.HEATER2_LAMBDA)
                    || refId.equals(ProtocolConstants.HEATER2_CO_FACTOR)
                    || refId.equals(ProtocolConstants.HEATER2_LAST_TEMP)
                    || refId.equals(ProtocolConstants.HEATER2_HEAT_VALUE)) {
                doLoop = updateHeatOutput(element);
            } else if (refId.equals(ProtocolConstants.HEAT_LOAD_METHOD)
                    || refId.equals(ProtocolConstants.BUILDING_PERIOD)) {
                doLoop = updateHeatLoad(element);
            } else if (refId.equals(ProtocolConstants.LIVING_AREA)) {
                doLoop = updateHeatLoad(element);
            } else if (refId.equals(ProtocolConstants.HEATING_TYPE)) {
                doLoop = applyHeatingType((RadioField) element);
            } else if (refId.equals(ProtocolConstants.HEATER1_FUEL) || refId.equals(ProtocolConstants.HEATER2_FUEL)) {
                doLoop = applyFuelType(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_POWER) || refId.equals(ProtocolConstants.HEATER2_POWER)) {
                doLoop = updateOutputValue(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_PLANT)) {
                doLoop = applyBoilerDefault(element);
            } else if (refId.equals(ProtocolConstants.BUILDING_YEAR)) {
                doLoop = updateBuildingAge(element);
            } else if (refId.equals(ProtocolConstants.FLOW_POWER)
                    || refId.equals(ProtocolConstants.FLOW_POWER)
                    || refId.equals(ProtocolConstants.ROOM_TEMPERATURE)
                    || refId.equals(ProtocolConstants.EXTERIOR_TEMPERATURE)
                    || refId.equals(ProtocolConstants.DESIGN_TEMPERATURE)) {
                doLoop = updateFlowTemperature(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_PIPE_DIAMETER)
                    || refId.equals(ProtocolConstants.HEATER2_PIPE_DIAMETER)
                    || refId.equals(ProtocolConstants.HEATER1_FLOW_SPEED)
                    || refId.equals(ProtocolConstants.HEATER2_FLOW_SPEED)
                    || refId.equals(ProtocolConstants.HEATER1_TEMP_IN)
                    || refId.equals(ProtocolConstants.HEATER2_TEMP_IN)
                    || refId.equals(ProtocolConstants.HEATER1_TEMP_OUT)
                    || refId.equals(ProtocolConstants.HEATER2_TEMP_OUT)
                    || refId.equals(ProtocolConstants.HEATER1_GAS_TEMP)
                    || refId.equals(ProtocolConstants.HEATER2_GAS_TEMP)) {
                doLoop = updateFlowRate(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_FLOW_MODE)
                    || refId.equals(ProtocolConstants.HEATER2_FLOW_MODE)) {
                doLoop = updateFlowActive(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_YEAR)) {
                doLoop = copyIntValue(element);
            } else if (refId.equals(ProtocolConstants.HEATER1_FLAG_SOURCE)
                    || refId.equals(ProtocolConstants.HEATER2_FLAG_SOURCE)) {
                doLoop = applyFlagValue((RadioField) element);
            } else if (refId.equals(ProtocolConstants.HEATER1_RATED_POWER)
                    || refId.equals(ProtocolConstants.HEATER2_RATED_POWER)) {
                doLoop = checkMinimumValue((IntegerField) element);
            } else if (refId.equals(ProtocolConstants.COPY_REMARK_1)) {
                doLoop = copyStringValue();
            } else if (refId.equals(ProtocolConstants.COPY_REMARK_2)) {
                doLoop = copyOtherStringValue();
            }
        }
        return doLoop;
    }

    /**
     * Copies every part of the address into the copy field when both fields exist. It requests a
     * rebind even if one of them is missing.
     */
    private boolean copyFirstValueToSecond() {
        Project project = model.getForm();
        TextField addr1 = (TextField) project.getQuestion(ProtocolConstants.ADDRESS);
        TextField addr2 = (TextField) project.getQuestion(ProtocolConstants.ADDRESS_COPY);
        if (addr1 != null && addr2 != null) {
            addr2.setAllParts(addr1.getParts());
        }
        return true;
    }

    /**
     * Derives two values for one heater and writes them into its installed-power and actual-power
     * fields. Heater 1 is used when the key belongs to the heater-1 set checked below; every other
     * key selects heater 2.
     */
    private final boolean updateHeatOutput(ConditionalElement element) {
        Project project = model.getForm();
        int plant;
        int heating;
        double power;
        int fuel;
        double lamda;
        double coFactor;
        double lastTemp;
        double heatValue;
        FormField installedPower; // Zieltyp
        Key actuallyPowerId;

        if (element.getRefId().equals(ProtocolConstants.HEATER1_PLANT)
                || element.getRefId().equals(ProtocolConstants.HEATER1_FUEL_CODE)
                || element.getRefId().equals(ProtocolConstants.HEATER1_LAMBDA)
                || element.getRefId().equals(ProtocolConstants.HEATER1_MEASURED_POWER)
                || element.getRefId().equals(ProtocolConstants.HEATER1_CO_FACTOR)
                || element.getRefId().equals(ProtocolConstants.HEATER1_LAST_TEMP)
                || element.getRefId().equals(ProtocolConstants.HEATER1_HEAT_VALUE)) {
            heating = ((RadioField) project.getQuestion(ProtocolConstants.HEATER1_KIND)).getValue();
            plant = ((RadioField) project.getQuestion(ProtocolConstants.HEATER1_PLANT)).getValue();
            power = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER1_MEASURED_POWER)).getValue();
            fuel = ((ComboField) project.getQuestion(ProtocolConstants.HEATER1_FUEL_CODE)).getValue();
            lamda = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER1_LAMBDA)).getValue();
            coFactor = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER1_CO_FACTOR)).getValue();
            lastTemp = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER1_LAST_TEMP)).getValue();
            heatValue = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER1_HEAT_VALUE)).getValue();
            installedPower = project.getQuestion(ProtocolConstants.HEATER1_INSTALLED_POWER);
            actuallyPowerId = ProtocolConstants.HEATER1_ACTUAL_POWER;
        } else {
            heating = ((RadioField) project.getQuestion(ProtocolConstants.HEATER2_KIND)).getValue();
            plant = ((RadioField) project.getQuestion(ProtocolConstants.HEATER2_PLANT)).getValue();
            power = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER2_MEASURED_POWER)).getValue();
            fuel = ((ComboField) project.getQuestion(ProtocolConstants.HEATER2_FUEL_CODE)).getValue();
            lamda = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER2_LAMBDA)).getValue();
            coFactor = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER2_CO_FACTOR)).getValue();
            lastTemp = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER2_LAST_TEMP)).getValue();
            heatValue = ((DoubleField) project.getQuestion(ProtocolConstants.HEATER2_HEAT_VALUE)).getValue();
            installedPower = project.getQuestion(ProtocolConstants.HEATER2_INSTALLED_POWER);
            actuallyPowerId = ProtocolConstants.HEATER2_ACTUAL_POWER;
        }
        FormField actuallyPower = project.getQuestion(actuallyPowerId);  // Zieltyp

        double potential = 0.0;
        double value = 0.0;
        boolean doLoop;

        // The formula applies only when both the heater kind and the plant are 0 or 1. Any other
        // combination writes 0 into both targets.
        if ((heating == 0 || heating == 1) && (plant == 0 || plant == 1)) {
            double factor;
            // fuel value
            if (heating == 0) {
                // Kind 0 takes its factor from the fuel code. Codes 0, 1 and 2 use fixed
                // constants, code 99 derives the factor from lambda and CO factor, and any other
                // code gives 0 and so a result of 0. For example, lambda 1.2 and CO factor 0.2
                // give (1.2 - 0.2) * 1.5 = 1.5.
                if (fuel == 0) // Gas
                {
                    factor = 1.53;
                } else if (fuel == 1) {
                    factor = 1.63;
                } else if (fuel == 2) // Propan
                {
                    factor = 3.37;
                } else if (fuel == 99) {
                    factor = (lamda - coFactor) * 1.5;
                } else {
                    factor = 0.0;
                }
            } else {
                // Kind 1 uses a fixed factor and takes the heat value in place of the last
                // temperature.
                factor = 0.88;
                lastTemp = heatValue;
            }
            // factor
            potential = lastTemp * factor;
            if (potential > 0) {
                value = 100.0 / potential * power;
            }
        }

        doLoop = false;
        // installedPower receives the derived value and actuallyPower the potential. A rebind is
        // requested only when at least one target is a DoubleField.
        if (installedPower instanceof DoubleField) {
            ((DoubleField) installedPower).setValue(value);
            doLoop = true;
        }

        if (actuallyPower instanceof DoubleField) {
            ((DoubleField) actuallyPower).setValue(potential);
            doLoop = true;
        }

        return doLoop;
    }

    /**
     * Sets a default flow temperature from heater 1's plant: 2 gives 90, 3 gives 70 and 4 gives
     * 55. Any other plant value leaves the flow temperature as it is. It never asks for a rebind.
     */
    private final boolean applyBoilerDefault(ConditionalElement element) {
        Project project = model.getForm();
        RadioField plant = (RadioField) project.getQuestion(ProtocolConstants.HEATER1_PLANT);
        if (plant != null) {
            int defaultValue = -1;
            int plantValue = plant.getValue();
            switch (plantValue) {
                case 2: {
                    defaultValue = 90;
                    break;
                }
                case 3: {
                    defaultValue = 70;
                    break;
                }
                case 4: {
                    defaultValue = 55;
                    break;
                }
            }
            if (defaultValue > -1) {
                IntegerField iField = (IntegerField) project.getQuestion(ProtocolConstants.FLOW_TEMPERATURE);
                if (iField != null) {
                    iField.setValue(defaultValue);
                }
            }
        }
        return false;
    }

    /**
     * Mirrors the first remark into its copy field and requests a rebind.
     */
    private final boolean copyStringValue() {
        Project project = model.getForm();
        LongStringField target = (LongStringField) project.getQuestion(ProtocolConstants.REMARK_1_COPY);
        LongStringField source = (LongStringField) project.getQuestion(ProtocolConstants.REMARK_1);
        String value = source.getValue();
        target.setValue(value);
        return true;
    }

    /**
     * Mirrors the second remark into its copy field and requests a rebind.
     */
    private final boolean copyOtherStringValue() {
        Project project = model.getForm();
        LongStringField target = (LongStringField) project.getQuestion(ProtocolConstants.REMARK_2_COPY);
        LongStringField source = (LongStringField) project.getQuestion(ProtocolConstants.REMARK_2);
        String value = source.getValue();
        target.setValue(value);
        return true;
    }

    /**
     * Warns when a rated power is below the heat load of the chosen method (0, 1 or 2). For
     * example, method 1 with a heat load of 15 and a rated power of 12 shows the alert. The value
     * is kept, and no check happens while the area is marked as estimated.
     */
    private final boolean checkMinimumValue(IntegerField ctrl) {
        Project project = model.getForm();
        int heating = ((RadioField) project.getQuestion(ProtocolConstants.HEAT_LOAD_METHOD)).getValue();
        boolean roughCheck = ((BooleanField) project.getQuestion(ProtocolConstants.AREA_ESTIMATED)).getValue();

        if (!roughCheck) {
            // Any method other than 0, 1 or 2 leaves the minimum at 0, so only a negative rated
            // power can trigger the warning.
            int minimum = 0;
            if (heating == 0) {
                minimum = ((IntegerField) project.getQuestion(ProtocolConstants.HEAT_LOAD_0)).getValue();
            } else if (heating == 1) {
                minimum = ((IntegerField) project.getQuestion(ProtocolConstants.HEAT_LOAD_1)).getValue();
            } else if (heating == 2) {
                minimum = ((IntegerField) project.getQuestion(ProtocolConstants.HEAT_LOAD_2)).getValue();
            }

            if (ctrl.getValue() < minimum) {
                ViewUtils.showAlert(getContext(), StringUtils.getStringOrEmptyById(getContext(), R.string.efficiency_to_low));
            }
        }
        return false;
    }

    /**
     * Empties the five advice fields, then walks every page of the project. Each page's advice
     * text is appended to the field chosen by the first code set the page belongs to. It returns
     * true as soon as any page yields advice, even advice from a page in no code set.
     */
    private boolean collectAdvice() {
        Project project = model.getForm();
        FormField field1 = (LongStringField) project.getQuestion(ProtocolConstants.ADVICE_1);
        FormField field2 = (LongStringField) project.getQuestion(ProtocolConstants.ADVICE_2);
        FormField field3 = (LongStringField) project.getQuestion(ProtocolConstants.ADVICE_3);
        FormField field4 = (LongStringField) project.getQuestion(ProtocolConstants.ADVICE_4);
        FormField field5 = (LongStringField) project.getQuestion(ProtocolConstants.ADVICE_5);
        // Clearing first means repeated runs rebuild the texts instead of appending to the
        // previous results.
        field1.setValue("");
        field2.setValue("");
        field3.setValue("");
        field4.setValue("");
        field5.setValue("");

        boolean hasAdvice = false;
        for (FormPage page : project.getPages()) {
            if (page != null) {
                String advice = HeatingAdvisor.getAdvice(page);
                hasAdvice = hasAdvice || !StringUtils.isEmpty(advice);
                FormField target = null;

                if (ProtocolConstants.inCodeSetD3(page)) {
                    target = field1;
                } else if (ProtocolConstants.inCodeSetE3(page)) {
                    target = field2;
                } else if (ProtocolConstants.inCodeSetF3(page)) {
                    target = field3;
                } else if (ProtocolConstants.inCodeSetG3(page)) {
                    target = field4;
                } else if (ProtocolConstants.inCodeSetH3(page)) {
                    target = field5;
                }
                if (target != null && StringUtils.hasText(advice)) {
                    String hasValue = (String) target.getValue();
                    String adviceText = StringUtils.getStringOrEmptyById(getContext(), R.string.advice_text);
                    // Each entry becomes the localized advice label, a space, the advice and a
                    // newline, added after what earlier pages already contributed.
                    hasValue += adviceText + " " + advice + "\n";
                    target.setValue(hasValue);
                }
            }
        }
        return hasAdvice;
    }

    /**
     * Maps the chosen fuel name of a heater onto that heater's fuel-code combo. "Erdgas LL" gives
     * 0, "Erdgas E" gives 1, "Propan" gives 2, and any other name, including an empty one, gives
     * 99. Elements that are neither fuel field change nothing but still return true.
     */
    private final boolean applyFuelType(ConditionalElement element) {
        Project project = model.getForm();
        StringField primary = (StringField) project.getQuestion(ProtocolConstants.HEATER1_FUEL);
        StringField secondary = (StringField) project.getQuestion(ProtocolConstants.HEATER2_FUEL);
        String fuelType;
        RadioField destination = (ComboField) project.getQuestion(ProtocolConstants.HEATER1_FUEL_CODE);
        RadioField secondDest = (ComboField) project.getQuestion(ProtocolConstants.HEATER2_FUEL_CODE);

        Key refId = element.getRefId();
        if (primary.getRefId().equals(refId)) {
            fuelType = primary.getValue();
            // A missing code field fails the instanceof test and becomes null, which skips the
            // mapping.
            destination = destination instanceof ComboField ? destination : null;
        } else if (secondary.getRefId().equals(refId)) {
            fuelType = secondary.getValue();
            destination = secondDest instanceof ComboField ? secondDest : null;
        } else {
            fuelType = "";
            destination = null;
        }
        if (destination != null) {
            int fuelValue;
            if (fuelType.equals("Erdgas LL")) {
                fuelValue = 0;
            } else if (fuelType.equals("Erdgas E")) {
                destination.selectOption(1);
                return true;
            } else if (fuelType.equals("Propan")) {
                fuelValue = 2;
            } else {
                fuelValue = 99;
            }
            destination.selectOption(fuelValue);
        }
        return true;
    }

    /**
     * When heater 1's year changes, it is copied into the system year, but only while the system
     * year is still default or still equal to the building year. A system year entered separately
     * is therefore kept.
     */
    private final boolean copyIntValue(ConditionalElement element) {
        Project project = model.getForm();
        IntegerField dest = (IntegerField) project.getQuestion(ProtocolConstants.BUILDING_YEAR);
        IntegerField source = (IntegerField) project.getQuestion(ProtocolConstants.HEATER1_YEAR);
        IntegerField destGlob = (IntegerField) project.getQuestion(ProtocolConstants.SYSTEM_YEAR);

        if (dest != null && source != null && destGlob != null) {
            if (destGlob.isDefault() || Objects.equals(destGlob.getValue(), dest.getValue())) {
                destGlob.setValue(source.getValue());
            }
        }
        return false;
    }

    private final void setCurrentAddressUnused() {
    }

    /**
     * Translates the heating type into a transfer type: 0, 2 and 3 give 1, 1 gives 8, 4 gives 2
     * and any other value gives 0. The result is written only while the transfer type is still 0,
     * so a value the user chose is not overwritten.
     */
    private final boolean applyHeatingType(RadioField ctrl) {
        Project project = model.getForm();
        int value = ctrl.getValue();
        int type = 0;
        switch (value) {
            case 0: {
                type = 1;
                break;
            }
            case 1:
                type = 8;
                break;
            case 2:
            case 3:
                type = 1;
                break;
            case 4:
                type = 2;
                break;
        }

        IntegerField quest = ((IntegerField) project.getQuestion(ProtocolConstants.TRANSFER_TYPE));
        if (quest != null && (int) quest.getValue() == 0) {
            quest.setValue(type);
        }

        return true;
    }

    /**
     * Recomputes the heat load from living area and building period, but only when the heat-load
     * method is 1. The result is rounded to an integer and stored in HEAT_LOAD_1. Changes to the
     * period, method or area all lead here.
     */
    private final boolean updateHeatLoad(ConditionalElement element) {
        Project project = model.getForm();
        FormField usageYear = (ComboField) project.getQuestion(ProtocolConstants.BUILDING_PERIOD);
        FormField usageInsulation = (RadioField) project.getQuestion(ProtocolConstants.HEAT_LOAD_METHOD);
        FormField insulationValue = (IntegerField) project.getQuestion(ProtocolConstants.HEAT_LOAD_1);
        FormField livingArea = (IntegerField) project.getQuestion(ProtocolConstants.LIVING_AREA);
        FormField heatLoad = (IntegerField) project.getQuestion(ProtocolConstants.HEAT_LOAD_1);

        if (usageYear != null && usageInsulation != null && (int) usageInsulation.getValue() == 1 && livingArea != null) {
            double powerValue = computeHeatPower((int) livingArea.getValue(), (int) usageYear.getValue());
            if (insulationValue != null) {
                insulationValue.setValue((int) Math.round(powerValue));
            } else if (heatLoad != null) {
                heatLoad.setValue((int) Math.round(powerValue));
            }
        }

        return true;
    }

    /**
     * Copies heater 1's or heater 2's power into that heater's rated power while the rated power
     * is still 0. It returns false, so no rebind follows.
     */
    private final boolean updateOutputValue(ConditionalElement element) {
        Project project = model.getForm();
        IntegerField source = (IntegerField) project.getQuestion(ProtocolConstants.HEATER1_POWER);
        IntegerField glob = (IntegerField) project.getQuestion(ProtocolConstants.HEATER2_POWER);
        IntegerField target = null;
        int value = 0;
        if (element instanceof IntegerField) {
            if (element.getRefId().equals(source.getRefId())) {
                target = (IntegerField) project.getQuestion(ProtocolConstants.HEATER1_RATED_POWER);
                value = source.getValue();
            } else if (element.getRefId().equals(glob.getRefId())) {
                target = (IntegerField) project.getQuestion(ProtocolConstants.HEATER2_RATED_POWER);
                value = glob.getValue();
            }
            if (target != null && target.getValue() == 0) {
                target.setValue(value);
            }
        }
        return false;
    }

    /**
     * A source value of 0 forces the heater's flag to false. Any other value leaves the flag
     * untouched, so this method never sets it to true.
     */
    private boolean applyFlagValue(RadioField base) {
        BooleanField target = null;
        Project project = model.getForm();
        if (base.getRefId().equals(ProtocolConstants.HEATER1_FLAG_SOURCE)) {
            target = (BooleanField) project.getQuestion(ProtocolConstants.HEATER1_FLAG);
        } else if (base.getRefId().equals(ProtocolConstants.HEATER2_FLAG_SOURCE)) {
            target = (BooleanField) project.getQuestion(ProtocolConstants.HEATER2_FLAG);
        }

        if (target != null) {
            if (base.getValue() == 0) {
                target.setValue(Boolean.FALSE);
            }
        }

        return false;
    }

    /**
     * On page type 2 it governs heater 1's flow-loss field, and on type 23 heater 2's. Mode 1
     * recomputes the flow loss and locks the field. Any other mode makes it editable again.
     */
    private final boolean updateFlowActive(ConditionalElement element) {
        if (element instanceof RadioField) {
            FormField target = null;
            if (model.getType() == 2) {
                target = (DoubleField) model.getForm().getQuestion(ProtocolConstants.HEATER1_FLOW_LOSS);
            } else if (model.getType() == 23) {
                target = (DoubleField) model.getForm().getQuestion(ProtocolConstants.HEATER2_FLOW_LOSS);
            }
            RadioField ctrl = (RadioField) element;
            if (ctrl.getValue() == 1) {
                updateFlowRate(element);
                target.setReadOnly(true);
            } else {
                target.setReadOnly(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Derives the flow temperature from flow power, room, exterior and design temperatures and
     * stores it rounded. The calculation is skipped when room and design temperature are equal,
     * since tn would be 0.
     */
    private final boolean updateFlowTemperature(ConditionalElement element) {
        Project project = model.getForm();
        FormField powerValue = (IntegerField) project.getQuestion(ProtocolConstants.FLOW_POWER);
        FormField roomValue = (IntegerField) project.getQuestion(ProtocolConstants.ROOM_TEMPERATURE);
        FormField exteriorValue = (IntegerField) project.getQuestion(ProtocolConstants.EXTERIOR_TEMPERATURE);
        FormField heatingValue = (IntegerField) project.getQuestion(ProtocolConstants.DESIGN_TEMPERATURE);
        FormField computedValue = (IntegerField) project.getQuestion(ProtocolConstants.FLOW_TEMPERATURE);

        boolean doLoop = false;

        if (powerValue != null && roomValue != null && exteriorValue != null && heatingValue != null && computedValue != null) {
            if ((int) roomValue.getValue() - (int) heatingValue.getValue() != 0) {
                // 1 / 1.3
                double expon = 0.7692307692307692;
                double ta = (int) roomValue.getValue() - (int) exteriorValue.getValue();
                double tn = (int) roomValue.getValue() - (int) heatingValue.getValue();
                ta /= tn;
                double dt = (int) powerValue.getValue() - (int) roomValue.getValue();
                // Worked example: room 20, exterior 0, design -10 and flow power 70 give ta = 20 /
                // 30 ≈ 0.667 and dt = 50 / 0.667^0.769 ≈ 68.3. The result is 20 + 68.3 ≈ 88, which
                // is stored as 88.
                dt /= Math.pow(ta, expon);

                double value = (int) roomValue.getValue();
                value += dt;

                // && binds tighter than ||. Results above 95, or below 20 but not 0, raise an
                // alert and store 0 instead. If ta is negative, Math.pow returns NaN, neither test
                // holds, and Math.round(NaN) stores 0 without an alert.
                if (value > 95 || value < 20 && value != 0) {
                    String high = StringUtils.getStringOrEmptyById(getContext(), R.string.temperature_to_high);
                    ViewUtils.showAlert(getContext(), high + " " + Math.round(value));
                    value = 0;
                }

                computedValue.setValue((int) Math.round(value));
                doLoop = true;
            }
        }
        return doLoop;
    }

    /**
     * Computes a heater's flow loss from pipe diameter, flow speed, inlet and outlet temperature,
     * gas temperature and the heater's power value. Page type 2 uses the heater-1 fields and type
     * 23 the heater-2 fields. Any other page type, or any missing field, leaves everything
     * unchanged and returns false.
     */
    private final boolean updateFlowRate(ConditionalElement element) {
        boolean doLoop = false;
        Project project = model.getForm();
        FormField mixPower = null;
        FormField dia = null;
        FormField dens = null;
        FormField temp1 = null;
        FormField temp2 = null;
        FormField ta = null;
        FormField flowValue = null; // Ziel

        if (element instanceof FormField) {
            int formType = model.getType();

            if (formType == 2) {
                mixPower = (IntegerField) project.getQuestion(ProtocolConstants.HEATER1_POWER);
                dia = (DoubleField) project.getQuestion(ProtocolConstants.HEATER1_PIPE_DIAMETER);
                dens = (DoubleField) project.getQuestion(ProtocolConstants.HEATER1_FLOW_SPEED);
                temp1 = (DoubleField) project.getQuestion(ProtocolConstants.HEATER1_TEMP_IN);
                temp2 = (DoubleField) project.getQuestion(ProtocolConstants.HEATER1_TEMP_OUT);
                ta = (DoubleField) project.getQuestion(ProtocolConstants.HEATER1_GAS_TEMP);
                flowValue = (DoubleField) project.getQuestion(ProtocolConstants.HEATER1_FLOW_LOSS);
            } else if (model.getType() == 23) {
                mixPower = (IntegerField) project.getQuestion(ProtocolConstants.HEATER2_POWER);
                dia = (DoubleField) project.getQuestion(ProtocolConstants.HEATER2_PIPE_DIAMETER);
                dens = (DoubleField) project.getQuestion(ProtocolConstants.HEATER2_FLOW_SPEED);
                temp1 = (DoubleField) project.getQuestion(ProtocolConstants.HEATER2_TEMP_IN);
                temp2 = (DoubleField) project.getQuestion(ProtocolConstants.HEATER2_TEMP_OUT);
                ta = (DoubleField) project.getQuestion(ProtocolConstants.HEATER2_GAS_TEMP);
                flowValue = (DoubleField) project.getQuestion(ProtocolConstants.HEATER2_FLOW_LOSS);
            }
            if (dia != null && dens != null && temp1 != null && temp2 != null && ta != null && flowValue != null && mixPower != null) {
                int pipeCount = (int) mixPower.getValue();
                // A power value of 0 or less would be a divisor, so the value is then left
                // unchanged.
                if (pipeCount > 0) {
                    double rad = (double) dia.getValue() / 2.0 / 1000.0;
                    rad = Math.pow(rad, 2) * Math.PI;
                    double fm = (double) dens.getValue();
                    double te = (double) temp1.getValue();
                    double ta1 = (double) temp2.getValue();
                    double tm = (double) ta.getValue();
                    double count = pipeCount;
                    // Worked example: diameter 100 gives a radius of 0.05 and an area of about
                    // 0.007854. With speed 2, a temperature difference of 10, a divisor of 1 and
                    // gas temperature 15 (the factor is then exactly 1), the value is 0.007854 * 2
                    // * 1.2 * 0.279 * 10 * 100 ≈ 5.26.
                    double value = rad * fm * 1.2 * 0.279 * (te - ta1) / count * ((tm + 273.0) / 288.0) * 100.0;
                    flowValue.setValue(value);
                    doLoop = true;
                }
            }
        }
        return doLoop;
    }

    /**
     * Commits pending input, then opens the next page by its type as text. When there is no next
     * page, or its type is -1, the page subpage opens with no type.
     */
    private final void openCurrentPage() {
        refreshQuestions();
        FormPage current = model.findNextPage();
        if (current == null || current.getType() == -1) {
            subpageListener.showSubpage(QuestionnaireContent.stPage, null);
        } else {
            subpageListener.showSubpage(QuestionnaireContent.stPage, Integer.toString(model.findNextPage().getType()));
        }
    }

    /**
     * Returns a heat load from living area and period index. Per-area values come from three
     * tables of six entries, one entry per period. Areas up to 500 map the range 100..500 onto the
     * first two tables, larger areas map 500..3000 onto the second and third. The result is
     * per-area value times area divided by 1000.
     */
    private final double computeHeatPower(double livingArea, int usageYear) {
        int[] areaValues = {163, 115, 99, 67, 45, 38};
        int[] closedValues = {150, 105, 90, 60, 40, 33};
        int[] closedNewValues = {138, 95, 82, 54, 35, 28};

        double low = 0.0;

        // A period outside 0..5 leaves the per-area value at 0, so the result is 0. With a linear
        // mapping, area 300 in period 0 lands halfway between 163 and 150, at 156.5, giving 156.5
        // * 300 / 1000 ≈ 46.95, stored as 47.
        if (usageYear < areaValues.length && usageYear >= 0) {
            int lowKind = areaValues[usageYear];
            int highKind = closedValues[usageYear];
            double lowFmm = 100f;
            double highFmm = 500f;
            if (livingArea > 500) {
                lowKind = closedValues[usageYear];
                highKind = closedNewValues[usageYear];
                lowFmm = 500;
                highFmm = 3000;
            }
            low = MathUtils.mapRange(livingArea, lowFmm, highFmm, lowKind, highKind, true);
        }

        low *= livingArea;
        low /= 1000.0;
        return low;
    }

    /**
     * Selects the building-period option for the entered building year. The first of the ascending
     * upper bounds that the year does not exceed picks option 0 to 4, and any later year picks
     * option 5. The year is then copied into heater 1, heater 2 and system year where those fields
     * are still default. Selecting the period here does not itself rerun updateHeatLoad.
     */
    private final boolean updateBuildingAge(ConditionalElement element) {
        Project project = model.getForm();
        IntegerField year = (IntegerField) project.getQuestion(ProtocolConstants.BUILDING_YEAR);
        if (year != null) {
            ComboField period = (ComboField) project.getQuestion(ProtocolConstants.BUILDING_PERIOD);
            if (period != null) {
                int perValue;
                if ((int) year.getValue() <= 1977) {
                    perValue = 0;
                } else if ((int) year.getValue() <= 1983) {
                    perValue = 1;
                } else if ((int) year.getValue() <= 1994) {
                    perValue = 2;
                } else if ((int) year.getValue() <= 2001) {
                    perValue = 3;
                } else if ((int) year.getValue() <= 2008) {
                    perValue = 4;
                } else {
                    perValue = 5;
                }
                period.selectOption(perValue);
            }
            IntegerField globYear = (IntegerField) project.getQuestion(ProtocolConstants.HEATER1_YEAR);
            if (globYear != null && globYear.isDefault()) {
                globYear.setValue(year.getValue());
            }
            IntegerField globYear2 = (IntegerField) project.getQuestion(ProtocolConstants.HEATER2_YEAR);
            if (globYear2 != null && globYear2.isDefault()) {
                globYear2.setValue(year.getValue());
            }
            IntegerField globYear3 = (IntegerField) project.getQuestion(ProtocolConstants.SYSTEM_YEAR);
            if (globYear3 != null && globYear3.isDefault()) {
                globYear3.setValue(year.getValue());
            }
        }
        return true;
    }

    /**
     * Rebuilds a heater's fuel options from its kind. Kind 0 offers the three gas names, 1 a
     * single localized name, 2 and 3 nothing, and 4 the four solid fuels. A current value
     * belonging to a different group is cleared, while a value found in no list stays.
     */
    private final boolean updateFuelOptions(RadioField element) {
        Project project = model.getForm();
        final String fuelGas[] = new String[]{"Erdgas LL", "Erdgas E", "Propan"};
        final String fuelOther[] = new String[]{StringUtils.getStringOrEmptyById(getContext(), ProtocolConstants.FUEL_NAME_KIND_1)};
        final String fuelSolid[] = new String[]{"Steinkohle", "Braunkohle", StringUtils.getStringOrEmptyById(getContext(), ProtocolConstants.FUEL_NAME_SOLID), "Pellets"};

        StringSelectField field = null;

        if (element.getRefId().equals(ProtocolConstants.HEATER1_KIND)) {
            field = (StringSelectField) project.getQuestion(ProtocolConstants.HEATER1_FUEL);
        } else if (element.getRefId().equals(ProtocolConstants.HEATER2_KIND)) {
            field = (StringSelectField) project.getQuestion(ProtocolConstants.HEATER2_FUEL);
        }
        if (field != null) {
            field.clearOptions();
            // The current value is read after the options are cleared; clearOptions alone does not
            // empty it.
            String hasValue = field.getValue();
            int value = element.getValue();
            switch (value) {
                case 0: {
                    for (int i = 0; i < fuelGas.length; i++) {
                        field.addOption(fuelGas[i]);
                    }
                    if (containsAny(hasValue, fuelOther) || containsAny(hasValue, fuelSolid)) {
                        field.setValue("");
                    }
                    break;
                }
                case 1: {
                    for (int i = 0; i < fuelOther.length; i++) {
                        field.addOption(fuelOther[i]);
                    }
                    if (containsAny(hasValue, fuelGas) || containsAny(hasValue, fuelSolid)) {
                        field.setValue("");
                    }
                    break;
                }
                case 2:
                case 3: {
                    if (containsAny(hasValue, fuelGas) || containsAny(hasValue, fuelSolid) || containsAny(hasValue, fuelOther)) {
                        field.setValue("");
                    }
                    break;
                }

                case 4: {      // Feste Brennstoffe
                    for (int i = 0; i < fuelSolid.length; i++) {
                        field.addOption(fuelSolid[i]);
                    }
                    if (containsAny(hasValue, fuelGas) || containsAny(hasValue, fuelOther)) {
                        field.setValue("");
                    }
                    break;
                }
            }

            // When the field ends up empty and has options, the first one is selected and
            // applyFuelType keeps the code combo in step. For example, switching from kind 0 with
            // "Propan" to kind 4 clears "Propan", selects "Steinkohle" and sets code 99.
            if (StringUtils.isEmpty(field.getValue())) {
                if (field.getOptionCount() > 0) {
                    field.selectOption(0);
                    applyFuelType(field);
                }
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive match against each entry. Null text never matches.
     */
    private final static boolean containsAny(String text, final String[] list) {
        if (text != null) {
            for (String listValue : list) {
                if (text.equals(listValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Groups one control, the item it edits and the inflated row root, so refreshRows can rebind
     * the control and show or hide both views together.
     */
    private static class ControlRow {
        public final HcElemView<ConditionalElement> control;
        public final ConditionalElement item;
        public final View view;

        public ControlRow(HcElemView<ConditionalElement> control, ConditionalElement item, View view) {
            this.control = control;
            this.item = item;
            this.view = view;
        }
    }
}
