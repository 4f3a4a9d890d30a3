/*
 * Android page that shows the selected valve with its size, connection and Kvs, plus computed
 * flow, pressure-drop and setting values. buildView creates its rows once, adds them in display
 * order and calls refresh. refresh recomputes through the object returned by settingsOf and then
 * copies the results into the rows, so it needs buildView to have run first. The next and previous
 * callbacks validate results or inputs before refreshing. The DN and connection rows open a modal
 * wheel picker whose answer returns through onActivityResult under request codes 177 and 178.
 */
package app.calc.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.detail.BaseRow;
import app.detail.CompactTextInputRow;
import app.detail.CompactValueRow;
import app.detail.InflatedView;
import app.detail.SimpleFieldRow;
import app.detail.SwipePanel;
import app.detail.TextInputRow;
import app.detail.TriplePanel;
import app.detail.ValueRow;
import app.format.IntListFormatter;
import app.format.StringArrayFormatter;
import heating.ValveHelper;
import app.picker.PickerBase;
import app.picker.PickerColumnGroup;
import res.ResIds;
import app.units.UnitSettings;
import app.valve.ValveSelector.Valve;
import app.valve.ValveSelector.ValveGroup;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

public final class SettingsPanel extends BasePage implements BaseRow.RowListener, SwipePanel.PageListener, ValueRow.ValueRowListener, TextInputRow.TextInputListener {

    /**
     * Header panel whose title, subtitle, image and navigation state are set in refresh.
     */
    private SwipePanel infoRow = null;
    private CompactValueRow dnRow = null, connectionRow = null;
    private CompactTextInputRow editRow = null;
    /**
     * Each build creates at most the one of diffRow, serverRow and defaultRow that matches the
     * design type. A created row is kept, though, so buildView adds every one that exists.
     */
    private TextInputRow diffRow = null;
    private TriplePanel defaultRow = null, serverRow = null;
    private SimpleFieldRow flowRow = null, pressureDropRow = null;
    private InflatedView sepHeader = null, sepBody = null, sepKvs = null, sepResults = null;

    public SettingsPanel(BaseActivity a) {
        super(a);
    }

    /**
     * Row clicks, button clicks and text commits are ignored; only selection opens pickers.
     */
    @Override
    public void onRowClick(BaseRow row) {
    }

    @Override
    public void onNext(View v) {
        // Validates the result before redrawing so the rows show the validated state; onPrevious
        // does the same with the inputs.
        settingsOf(ViewUtils.getViewContext(v)).validateResult(ViewUtils.getViewContext(v));
        refresh(ViewUtils.getViewContext(v));
    }

    @Override
    public void onSelected(BaseRow row) {
        if (row == dnRow) {
            // The DN picker opens only when a valve group is available, starting at the group's
            // current DN index; request code 177 routes the answer back to onActivityResult.
            ValveGroup vg = settingsOf(row.getView().getContext()).getOutputValues(row.getView().getContext());
            if (vg != null) {
                PickerColumnGroup pcg = new PickerColumnGroup();
                pcg.getFormatInfo().setNumber(ResIds.labelDn);
                pcg.addColumn().setStart(vg.getDnIndex()).addEntry(IntListFormatter.create(vg.getDnList()));
                CsWheelViewActivity2.startModal(activity, 177, pcg);
            }
        } else if (row == connectionRow) {
            ValveGroup vg = settingsOf(row.getView().getContext()).getOutputValues(row.getView().getContext());
            if (vg != null) {
                // One label per connection type, in list order, so the picker index lines up with
                // the group's connection types; answers come back under request code 178.
                String[] formats = new String[vg.getConnectionTypes().size()];
                for (int i = 0; i < formats.length; i++) {
                    formats[i] = ValveHelper.getBodyTypeLabel(row.getView().getContext(), vg.getConnectionTypes().get(i));
                }
                PickerColumnGroup pcg = new PickerColumnGroup();
                pcg.getFormatInfo().setNumber(ResIds.labelConnection);
                pcg.addColumn().setStart(vg.getSelectionIndex()).addEntry(StringArrayFormatter.create(formats));
                CsWheelViewActivity2.startModal(activity, 178, pcg);
            }
        }
    }

    @Override
    public boolean shouldCommit(BaseRow row, String value) {
        // Answers false for every row and value.
        return false;
    }

    @Override
    public void onButtonClick(BaseRow row) {
    }

    @Override
    public void onTextCommitted(BaseRow row, String value) {
    }

    @Override
    public void onPrevious(View v) {
        settingsOf(ViewUtils.getViewContext(v)).validateInputs(ViewUtils.getViewContext(v));
        refresh(ViewUtils.getViewContext(v));
    }

    @Override
    public void buildView(Context context, LayoutInflater inflater, TextView tvTitle, TextView tvSubtitle, LinearLayout content) {
        if (this.infoRow == null) {
            this.infoRow = new SwipePanel(inflater, this, activity);
        }
        if (this.dnRow == null) {
            this.dnRow = new CompactValueRow(inflater, this, ResIds.labelDn, false, this);
        }
        if (this.connectionRow == null) {
            this.connectionRow = new CompactValueRow(inflater, this, ResIds.labelConnection, false, this);
        }
        if (this.editRow == null) {
            this.editRow = new CompactTextInputRow(activity, inflater, this, ResIds.labelKvs, false, this);
        }
        // The label is fixed when pressureDropRow is first created; later design-type changes
        // reuse the row with its original label.
        int pressureDropLabel = ResIds.labelPressureDrop;
        // The design type decides which extra row is created: a differential-pressure input, a
        // setting/Kv panel without a turns label, or the default panel with turns.
        switch (settingsOf(context).getDesignType()) {
            case alaDiffdruck:
                pressureDropLabel = ResIds.labelDiffPressureDrop;
                if (this.diffRow == null) {
                    this.diffRow = new TextInputRow(activity, inflater, this, ResIds.labelDiffPressure, ResIds.unitPressure, false, this);
                }
                break;
            case alaSrv:
                if (this.serverRow == null) {
                    this.serverRow = new TriplePanel(activity, inflater, this, ResIds.labelSetting, 0, ResIds.labelKv, false, this);
                }
                break;
            default:
                if (this.defaultRow == null) {
                    this.defaultRow = new TriplePanel(activity, inflater, this, ResIds.labelSetting, ResIds.labelTurns, ResIds.labelKv, false, this);
                }
                break;
        }
        if (this.flowRow == null) {
            this.flowRow = new SimpleFieldRow(inflater, this, ResIds.labelFlow, ResIds.unitFlow, false);
        }
        if (this.pressureDropRow == null) {
            this.pressureDropRow = new SimpleFieldRow(inflater, this, pressureDropLabel, ResIds.unitPressure, false);
        }
        if (this.sepHeader == null) {
            this.sepHeader = new InflatedView(inflater);
        }
        if (this.sepBody == null) {
            this.sepBody = new InflatedView(inflater);
        }
        if (this.sepKvs == null) {
            this.sepKvs = new InflatedView(inflater);
        }
        if (this.sepResults == null) {
            this.sepResults = new InflatedView(inflater);
        }
        // Registers the page title with the unit settings; header and row values are filled before
        // any view is attached.
        UnitSettings.getInstance().addEntry(getTitle());
        fillHeader(context, tvTitle, tvSubtitle);
        refresh(context);
        // The addView order is the on-screen order, with separators between groups and the
        // design-type row last.
        content.addView(infoRow.getView());
        content.addView(sepHeader.getRoot());
        content.addView(dnRow.getView());
        content.addView(connectionRow.getView());
        content.addView(sepBody.getRoot());
        content.addView(editRow.getView());
        content.addView(sepKvs.getRoot());
        content.addView(flowRow.getView());
        content.addView(pressureDropRow.getView());
        content.addView(sepResults.getRoot());
        if (diffRow != null) {
            content.addView(diffRow.getView());
        }
        if (serverRow != null) {
            content.addView(serverRow.getView());
        }
        if (defaultRow != null) {
            content.addView(defaultRow.getView());
        }
    }

    @Override
    public void refresh(Context context) {
        // redraw and computeResult run first, so the selected valve and the values read below
        // reflect the current inputs.
        settingsOf(context).redraw(context);
        settingsOf(context).computeResult(context, false);
        final Valve v = settingsOf(context).getSelectedResult(context);
        this.infoRow.setTitle(ValveHelper.getValveNameFor(v, context), false);
        this.infoRow.setSubtitle(ValveHelper.getValveName(v), false);
        this.infoRow.setImage(ValveHelper.openValveImage(context, v));
        this.infoRow.setNavVisible(settingsOf(context).isConsistent(context), settingsOf(context).isValid(context));
        // Without a selected valve, the DN, connection and Kvs rows keep their previous values.
        if (v != null) {
            this.dnRow.setValueInt(v.getNominalDiameter());
            this.connectionRow.setValueText(ValveHelper.getBodyTypeName(context, v));
            this.editRow.setNumberValue(v.getMaxKv(), 3, false);
            // The Kvs row and its separator are hidden together when the valve's maximum Kv is 0.
            ViewUtils.setVisibleOrGonePair(v.getMaxKv() != 0.0D, this.editRow.getView(), this.sepKvs.getRoot());
        }
        this.flowRow.setNumberInternal(settingsOf(context).calcPriceFor(context), readPressure(context), readFluid(context), false, true);
        this.pressureDropRow.setNumberInternal(settingsOf(context).getPrice(context), readTemperature(context), readUnit(context), false, true);
        if (this.diffRow != null) {
            this.diffRow.setTextEditable(settingsOf(context).getResultText(context), false);
            this.diffRow.setValueColorState(settingsOf(context).needsAttention(context));
        }
        if (this.serverRow != null) {
            this.serverRow.getFirstRow().setTextEditable(settingsOf(context).getResultText(context), false);
            this.serverRow.getSecondRow().setTextEditable(settingsOf(context).formatI0(context), false);
            this.serverRow.getThirdRow().setNumberValueFlags(settingsOf(context).calcEffectiveB(context), 3, false, true);
        }
        if (this.defaultRow != null) {
            this.defaultRow.getFirstRow().setTextEditable(settingsOf(context).getResultText(context), false);
            // Unlike the server panel, the default panel's second row shows getRatio with one
            // decimal instead of formatted text.
            this.defaultRow.getSecondRow().setNumberValueFlags(settingsOf(context).getRatio(), 1, false, true);
            this.defaultRow.getThirdRow().setNumberValueFlags(settingsOf(context).calcEffectiveB(context), 3, false, true);
        }
    }

    /**
     * Also serves as the entry registered with UnitSettings in buildView.
     */
    public String getTitle() {
        return getString(ResIds.titleSettings);
    }

    @Override
    public final void onActivityResult(BaseActivity a, int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK; a cancelled picker, a missing model or a missing
        // valve group leaves the state unchanged.
        if (requestCode == 177) {
            if (resultCode != -1) {
                return;
            }
            PickerBase presult = CsWheelViewActivity2.getModelFromIntent(a, data);
            if (presult == null) {
                return;
            }
            ValveGroup vg = settingsOf(a).getOutputValues(a);
            if (vg == null) {
                return;
            }
            // The picker's column-0 value is handed to the group, then the unit settings and the
            // page are refreshed so the new choice shows.
            vg.supportsDnIndex(presult.getColumnLength(0));
            UnitSettings.getInstance().refresh(a);
            refresh(a);
        } else if (requestCode == 178) {
            if (resultCode != -1) {
                return;
            }
            PickerBase presult = CsWheelViewActivity2.getModelFromIntent(a, data);
            if (presult == null) {
                return;
            }
            ValveGroup vg = settingsOf(a).getOutputValues(a);
            if (vg == null) {
                return;
            }
            // Same steps as the DN case, applied to the connection selection.
            vg.supportsIndex(presult.getColumnLength(0));
            UnitSettings.getInstance().refresh(a);
            refresh(a);
        } else {
            // Other request codes are left to BasePage.
            super.onActivityResult(a, requestCode, resultCode, data);
        }
    }

}
