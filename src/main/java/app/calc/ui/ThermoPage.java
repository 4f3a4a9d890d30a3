/*
 * Thermostatic valve page: shows heat load, supply temperature, a factor, the norm output, a
 * radiator-type selector, three curve code rows and derived load and maximum-power rows, all read
 * from HeatingCalculator. Two modal wheel pickers return through onActivityResult: code 194 picks
 * the radiator type from the selector button, and code 193 edits the curve codes through a
 * LayerState model. Any other code goes to BasePage. Only the temperature row commits a value, and
 * refresh recalculates with updateS and recompute before filling every row.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.AlarmType;
import app.designtype.RadiatorType;
import app.designtype.SptDesignType;
import app.detail.BaseRow;
import app.detail.InflatedView;
import app.detail.SelectorPanel;
import app.detail.TextInputRow;
import app.detail.ValueRow;
import app.detail.ValueRowGroup;
import app.picker.PickerBase;
import app.picker.PickerColumnGroup;
import app.units.HeatingCalculator;
import app.units.UnitSettings;
import app.util.StringUtils;
import res.ItemIds;
import res.ResIds;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;
import ui.map.layers.LayerState;

public final class ThermoPage extends BasePage implements BaseRow.RowListener, ValueRow.ValueRowListener, TextInputRow.TextInputListener {
  private TextInputRow thermoStart;
  private TextInputRow thermoTemp;
  private TextInputRow thermoPower;
  private TextInputRow thermoFlow;
  private TextInputRow thermoLabel;
  private TextInputRow thermoLimit;
  private TextInputRow thermoExtra;
  private ValueRowGroup thermoCurve;
  private InflatedView thermoSummary;
  private InflatedView thermoNote;
  private InflatedView thermoHint;
  private SelectorPanel wheelPicker;

  public ThermoPage(BaseActivity activity) {
    super(activity);
    // These nulls let buildView create each row on its first call and reuse it afterwards; the
    // summary, note and hint views stay null by default.
    this.thermoExtra = null;
    this.thermoCurve = null;
    this.thermoFlow = null;
    this.thermoLabel = null;
    this.thermoLimit = null;
    this.thermoStart = null;
    this.thermoTemp = null;
    this.thermoPower = null;
    this.wheelPicker = null;
  }

  private final String getTitle() {
    return this.getString(ResIds.factorLabel);
  }

  /**
   * Opens the wheel picker for the values of the value row group.
   *
   * @param c The context.
   */
  private final void openWheel(Context c) {
    // Does nothing before buildView has created the selector panel.
    if (this.wheelPicker != null) {
      HeatingCalculator settings = settingsOf(c);
      RadiatorType language = this.wheelPicker.getLanguage();
      // The model is loaded from the selector's current radiator type and the calculator, and it
      // comes back under request code 193.
      LayerState model = new LayerState();
      model.load(c, language, settings);
      CsWheelViewActivity2.startModal(this.activity, 193, model);
    }
  }

  /**
   * This function builds a summary string for the calculation settings.
   *
   * @param c The context
   * @return The summary string
   */
  private String buildSummary(Context c) {
    HeatingCalculator calc = settingsOf(c);
    String otherUnit = this.getString(ResIds.temperatureTemplate);
    // The upper temperature with no decimals and the lower with one, joined by "/", replace every
    // "%@" in the template. The label then combines the output header, a line break, and the
    // temperature text with its unit inside small tags.
    String paStr = StringUtils.formatDoubleGrouped(calc.getUpperTemp(), 0, false) + "/" + StringUtils.formatDoubleGrouped(calc.getLowerTemp(), 1, false);
    otherUnit = otherUnit.replace("%@", paStr);
    paStr = this.getString(ResIds.outputHeaderLabel) + "\n<small>" + otherUnit + this.getString(ResIds.temperatureUnit) + "</small>";
    return paStr;
  }

  public String getSubtitle() {
    return this.getString(ResIds.thermoTitle);
  }

  @Override
  public final void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == 194) {
      HeatingCalculator calc;
      if (resultCode == Activity.RESULT_OK) {
        PickerBase selectedAlgorithm = CsWheelViewActivity2.getModelFromIntent(activity, data);
        if (selectedAlgorithm != null) {
          // Column 0 of the picked model gives the radiator index. When setLanguageIndex reports
          // that a reset is needed, the calculator state is reset before the new type's name and
          // schedule are stored.
          int selectedIndex = selectedAlgorithm.getColumnLength(0);
          calc = settingsOf(activity);
          boolean needsReset = this.wheelPicker.setLanguageIndex(activity, selectedIndex);
          if (needsReset) calc.resetState(activity, true);
          UnitSettings.getInstance().getReport();
          RadiatorType radiatorType = this.wheelPicker.getLanguage();
          calc.setV(this.wheelPicker.getLanguageName(activity));
          calc.setSchedule(radiatorType);
        }
      }
    } else if (requestCode == 193) {
      if (resultCode == Activity.RESULT_OK) {
        // The returned model is cast to LayerState, the type openWheel sent, and writes its values
        // into the calculator.
        LayerState selected = (LayerState) CsWheelViewActivity2.getModelFromIntent(activity, data);
        if (selected != null) {
          selected.applyTo(activity, settingsOf(activity));
        }
      }
    } else {
      // Lets the base handle the unit picker result.
      super.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  @Override
  public void onRowClick(BaseRow container) {
  }

  @Override
  public void onSelected(BaseRow container) {
    // Any of the three curve rows opens the curve wheel. The selector button opens a radiator-type
    // wheel: its first column starts at the current index and lists every RadiatorType option,
    // followed by an empty second column.
    if (container == this.thermoCurve.getFirstRow() || container == this.thermoCurve.getSecondRow() || container == this.thermoCurve.getThirdRow()) {
      this.openWheel(container.getView().getContext());
    } else if (container == this.wheelPicker.getButton()) {
      PickerColumnGroup b = new PickerColumnGroup();
      b.addColumn().setStart(this.wheelPicker.getIndex())
          .addEntry(RadiatorType.enumOptions());
      b.addColumn();
      CsWheelViewActivity2.startModal(this.activity, 194, b);
    }
  }

  @Override
  public boolean shouldCommit(BaseRow container, String value) {
    // Every row may commit, but onTextCommitted acts only on the temperature row.
    return true;
  }

  @Override
  public void onButtonClick(BaseRow container) {

  }

  @Override
  public void onTextCommitted(BaseRow container, String text) {
    Context context = ViewUtils.getViewContext(container.getView());
    boolean redraw = false;
    HeatingCalculator settings = settingsOf(context);
    UnitSettings.getInstance().getReport();
    if (container == this.thermoTemp) {
      // onInputChanged runs only while the calculator is active; the page redraws in either case.
      settings.setK(StringUtils.parseDouble(text));
      if (settings.isActive()) {
        settings.onInputChanged(this.activity);
      }
      redraw = true;
    }
    if (redraw) {
      this.refresh(context);
    }
  }

  @Override
  public boolean onBackPressed(Context context) {
    HeatingCalculator settings = settingsOf(context);
    // Consumes the back press by switching design type; otherwise it returns the base's false.
    if (settings.getDesignType() == AlarmType.alaNaeherungsverfahren) {
      selectDesignType(SptDesignType.sptDesigntypeThermoVentil);
      return true;
    } else {
      return super.onBackPressed(context);
    }
  }

  @Override
  public void buildView(Context context, LayoutInflater inflater,
                 TextView header1, TextView header2, LinearLayout parent) {
    if (this.thermoStart == null) this.thermoStart = new TextInputRow(this.activity,
        inflater, this, ResIds.heatLoadLabel, ResIds.heatOutputUnit, false, this);
    if (this.thermoTemp == null) this.thermoTemp = new TextInputRow(this.activity, inflater,
        this, ResIds.upperTempInputLabel, getString(ResIds.upperTempLabel), ResIds.temperatureUnit, false, this);
    // This row has no label resource, the symbol "f" and no unit resource; refresh sets its label
    // text from getTitle every time.
    if (this.thermoPower == null) this.thermoPower = new TextInputRow(this.activity, inflater,
        this, null, "f", 0, false, this);

    if (this.wheelPicker == null) this.wheelPicker = new SelectorPanel(inflater, this, context);
    if (this.thermoCurve == null) this.thermoCurve = new ValueRowGroup(
        inflater, this, ResIds.curveLabel, ResIds.curveFirstLabel, ResIds.curveSecondLabel, ResIds.curveThirdLabel);
    if (this.thermoFlow == null) this.thermoFlow = new TextInputRow(this.activity, inflater, this, null, null, ResIds.heatOutputUnit, false, this);
    if (this.thermoExtra == null) this.thermoExtra = new TextInputRow(this.activity, inflater, this, "", ResIds.heatOutputUnit, false, this);
    if (this.thermoLabel == null) this.thermoLabel = new TextInputRow(this.activity, inflater, this, ResIds.loadLabel, ResIds.temperatureUnit, false, this);
    if (this.thermoLimit == null) this.thermoLimit = new TextInputRow(this.activity, inflater, this, ResIds.maxPowerLabel, ResIds.flowUnit, false, this);

    if (this.thermoSummary == null) this.thermoSummary = new InflatedView(inflater);
    if (this.thermoNote == null) this.thermoNote = new InflatedView(inflater);
    if (this.thermoHint == null) this.thermoHint = new InflatedView(inflater);

    // The extra row was created with an empty label, so its label text is set here from a string
    // resource.
    this.thermoExtra.setLabelText(this.getString(ResIds.extraLabel), true);

    // Set horizontal paddings
    int hp = ViewUtils.getDimensionPixelSize(context, ItemIds.horizontalPadding);
    // The horizontal padding applies only to the extra, load and maximum-power rows.
    this.thermoExtra.setHorizontalPadding(hp);
    this.thermoLabel.setHorizontalPadding(hp);
    this.thermoLimit.setHorizontalPadding(hp);

    // Unlike on the other pages, the value size is used directly as a pixel size instead of a
    // rounded dimension.
    int valueSize = ViewUtils.getDimensionPixelSize(context, ItemIds.valueTextSize);
    this.thermoTemp.setValueSize(valueSize);
    this.thermoPower.setValueSize(valueSize);
    this.thermoLabel.setValueSize(valueSize);

    UnitSettings.getInstance().addEntry(this.getSubtitle());
    fillHeader(context, header1, header2);

    // refresh fills the rows before the selector panel receives the calculator's stored schedule;
    // the views are added afterwards in on-screen order.
    this.refresh(context);
    HeatingCalculator settings = settingsOf(context);
    this.wheelPicker.setLanguage(context, settings.getSchedule());

    parent.addView(this.thermoStart.getView());
    parent.addView(this.thermoSummary.getRoot());
    parent.addView(this.thermoTemp.getView());
    parent.addView(this.thermoNote.getRoot());
    parent.addView(this.thermoPower.getView());
    parent.addView(this.thermoFlow.getView());
    parent.addView(this.thermoHint.getRoot());
    parent.addView(this.wheelPicker.getView());
    parent.addView(this.thermoCurve.getView());
    parent.addView(this.thermoExtra.getView());
    parent.addView(this.thermoLabel.getView());
    parent.addView(this.thermoLimit.getView());
  }

  @Override
  public void refresh(Context context) {
    HeatingCalculator calc = settingsOf(context);
    // updateS and recompute run before any row is read, so every value shown comes from the same
    // calculation.
    calc.updateS(context, true);
    calc.recompute();

    this.thermoStart.setNumberValueFlags(
        calc.getCurrentJ(), 0, false, true);
    this.thermoTemp.setNumericValue(calc.getUpperTemp(), 0);
    this.thermoLabel.setTextFlags(calc.getLoadText(), false, true);
    this.thermoLimit.setNumberInternal(calc.calcMaxPower(context), readPressure(context),
        readFluid(context), false, true);
    this.thermoPower.setTextFlags(calc.formatL(), false, true);
    this.thermoPower.setLabelText(this.getTitle(), false);
    this.thermoFlow.setLabelText(this.buildSummary(context), true);
    this.thermoFlow.setTextFlags(calc.getFormattedN(), false, true);

    // For the solid schedule type, the first code passes through replaceLiteralNullSafe with "KP"
    // and an empty replacement; other types show the code unchanged.
    if (this.wheelPicker.getLanguage() == RadiatorType.rtScheduleSolid) {
      this.thermoCurve.getFirstRow().setValueText(StringUtils.replaceLiteralNullSafe(calc.getFirstCode(), "KP", ""));
    } else {
      this.thermoCurve.getFirstRow().setValueText(calc.getFirstCode());
    }
    this.thermoCurve.getSecondRow().setValueText(calc.getSecondCode());
    this.thermoCurve.getThirdRow().setValueText(calc.getThirdCode());
    this.thermoExtra.setTextFlags(calc.getFormattedO(), false, true);
  }
}
