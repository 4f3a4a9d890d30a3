/*
 * Quick design page: heat load, two temperatures, a radiator choice and a norm-output row feed
 * HeatingCalculator, and the resulting flow appears at the bottom. Every redraw goes through
 * refresh. It recalculates with updateAll, runs updateState to reset unfitting values or show a
 * hint dialog, then writes the rows. Tapping the type row sets pendingSelect and remembers its
 * text. The next refresh may apply that text as J and lets updateState show the reset hint once
 * before the flag is cleared.
 */
package app.calc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.designtype.SptDesignType;
import app.detail.BaseRow;
import app.detail.InflatedView;
import app.detail.NoteTextInputRow;
import app.detail.SimpleFieldRow;
import app.detail.TextInputRow;
import app.units.HeatingCalculator;
import app.units.UnitSettings;
import app.util.StringUtils;
import res.ItemIds;
import res.ResIds;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

public final class QuickDesignPage extends BasePage implements BaseRow.RowListener, TextInputRow.TextInputListener {
  /**
   * Field initialisers run after super(activity), so getString already has the activity here. The
   * literal prefix plus the temperature unit becomes the bracketed note on the norm-output row.
   */
  private final String unitLabel = "75/65/20" + getString(ResIds.temperatureUnit);
  private TextInputRow quickType = null;
  private TextInputRow quickFlow = null;
  private TextInputRow quickHead = null;
  private TextInputRow quickSlider = null;
  private TextInputRow quickResult = null;
  private SimpleFieldRow quickSwitch = null;
  private InflatedView quickSummary = null;
  private InflatedView quickDetail = null;
  private InflatedView quickNote = null;
  private boolean pendingSelect; // Set when the type row was picked, cleared after the next state check
  private String pendingValue; // Type row value remembered at that pick

  public QuickDesignPage(BaseActivity activity) {
    super(activity);
    this.pendingSelect = false;
    this.pendingValue = null;
  }

  /**
   * Checks the calculated state and shows a hint dialog where the values don't fit.
   */
  private void updateState() {
    HeatingCalculator calc = settingsOf(this.activity);
    if (calc.isActive()) {
      // While active, a lacking margin or an active S that is not above zero resets the state and
      // the lower value and then recalculates. !(x > 0.0D) is also true for NaN, so a NaN S
      // triggers the reset too.
      if (!calc.hasEnoughMargin() || !(calc.getActiveS() > 0.0D)) {
        BaseActivity a = this.activity;
        settingsOf(a).resetState(a, false);
        settingsOf(a).resetLower();
        settingsOf(a).updateAll(a);
        // The reset hint appears only when the reset follows a type-row pick; every other reset
        // happens silently.
        if (this.pendingSelect) {
          ViewUtils.showDialogFragment(a, ResIds.hintTitle, ResIds.resetHintMessage, false);
        }
      } else if (!calc.hasSufficientS() && calc.markStartedOnce()) {
        ViewUtils.showDialogFragment(this.activity, ResIds.hintTitle, ResIds.marginHintMessage, false);
      }
    } else if (!calc.hasEnoughMargin()) {
      ViewUtils.showDialogFragment(this.activity, ResIds.hintTitle, ResIds.invalidHintMessage, false);
      calc.resetValues();
    } else if (!calc.isMarginSufficient(calc.getLowerTemp()) && calc.markStartedOnce()) {
      ViewUtils.showDialogFragment(this.activity, ResIds.hintTitle, ResIds.marginHintMessage, false);
    }
    this.pendingSelect = false; // One time only!
  }

  public String getHint() {
    return this.getString(ResIds.heatLoadTitle);
  }

  @Override
  public void onRowClick(BaseRow container) {
    SptDesignType sel = null;
    // The type row starts the quick heat-load design type and stores its current text for refresh.
    // The radiator row and the norm-output row both open radiator selection.
    if (container == this.quickType) {
      sel = SptDesignType.sptDesigntypeSchnellHlVe;
      this.pendingSelect = true;
      this.pendingValue = this.quickType.getValueText();
    } else if (container == this.quickSwitch || container == this.quickSlider) {
      sel = SptDesignType.sptDesigntypeHkAuswahlVe;
    }
    if (sel != null) this.selectDesignType(sel);
  }

  @Override
  public boolean shouldCommit(BaseRow container, String value) {
    // Only the two temperature rows report true here.
    return container == quickFlow || container == quickHead;
  }

  @Override
  public void onButtonClick(BaseRow container) {
    // A button press on any row resets the calculator state and redraws the page; refresh shows
    // the radiator row's button only while the calculator is active.
    settingsOf(this.activity).resetState(this.activity, false);
    refresh(this.activity);
  }

  @Override
  public void onTextCommitted(BaseRow container, String text) {
    Context context = ViewUtils.getViewContext(container.getView());
    boolean drawGraph = false;
    // Each of the three input rows sets one calculator value without recalculating; refresh then
    // runs updateAll.
    if (container == this.quickType) {
      settingsOf(context).setJ(StringUtils.parseDouble(text));
      drawGraph = true;
    } else if (container == this.quickFlow) {
      settingsOf(context).setK(StringUtils.parseDouble(text));
      UnitSettings.getInstance().getReport();
      drawGraph = true;
    } else if (container == this.quickHead) {
      settingsOf(context).setL(StringUtils.parseDouble(text));
      UnitSettings.getInstance().getReport();
      drawGraph = true;
    }
    if (drawGraph) this.refresh(context);
  }

  @Override
  public void buildView(Context context, LayoutInflater inflater,
                 TextView header1, TextView header2, LinearLayout parent) {
    if (this.quickType == null) this.quickType = new TextInputRow(this.activity, inflater,
        this, ResIds.heatLoadLabel, ResIds.heatOutputUnit, true, this);
    if (this.quickFlow == null) this.quickFlow = new TextInputRow(this.activity, inflater,
        this, ResIds.upperTempInputLabel, ResIds.temperatureUnit, false, this);
    if (this.quickHead == null) this.quickHead = new TextInputRow(this.activity, inflater,
        this, ResIds.secondTempLabel, ResIds.temperatureUnit, false, this);
    if (this.quickSwitch == null) this.quickSwitch = new SimpleFieldRow(inflater,
        this, ResIds.radiatorLabel, 0, true, true);
    String start = this.getString(ResIds.heatOutputSymbol);
    if (this.quickSlider == null) this.quickSlider = new NoteTextInputRow(this.activity, inflater,
        this, ResIds.normOutputLabel, start + "<sub>s</sub>", ResIds.heatOutputUnit, false, this, "(" + unitLabel + ")");
    if (this.quickResult == null) this.quickResult = new TextInputRow(this.activity, inflater,
        this, ResIds.flowLabel, ResIds.flowUnit, false, this);
    if (this.quickSummary == null) this.quickSummary = new InflatedView(inflater);
    if (this.quickDetail == null) this.quickDetail = new InflatedView(inflater);
    if (this.quickNote == null) this.quickNote = new InflatedView(inflater);
    UnitSettings.getInstance().addEntry(this.getHint());
    fillHeader(context, header1, header2);
    this.quickFlow.setValueSize(Math.round(ViewUtils.getDimension2(context, ItemIds.valueTextSize)));
    this.quickHead.setValueSize(Math.round(ViewUtils.getDimension2(context, ItemIds.valueTextSize)));
    this.refresh(context);
    parent.addView(this.quickType.getView());
    parent.addView(this.quickSummary.getRoot());
    parent.addView(this.quickFlow.getView());
    parent.addView(this.quickHead.getView());
    parent.addView(this.quickDetail.getRoot());
    parent.addView(this.quickSwitch.getView());
    parent.addView(this.quickSlider.getView());
    parent.addView(this.quickNote.getRoot());
    parent.addView(this.quickResult.getView());
  }

  @Override
  public void refresh(Context context) {

    // The remembered text replaces J only while J is exactly 0.0, so a heat load that is already
    // set survives the pick.
    if (this.pendingSelect) {
      // Apply the remembered type value while no heat load is set
      if (settingsOf(context).getCurrentJ() == 0.0) {
        settingsOf(context).setJ(StringUtils.parseDouble(this.pendingValue));
      }
    }
    // updateAll must run before updateState, which judges the recalculated values and then clears
    // pendingSelect.
    settingsOf(context).updateAll(context);

    // Checked after the recalculation
    updateState();

    this.quickType.setNumericValue(settingsOf(context).getCurrentJ(), 0);
    this.quickFlow.setNumericValue(settingsOf(context).getUpperTemp(), 0);
    // Active S is shown with one decimal; the third argument is true only while the calculator is
    // inactive.
    this.quickHead.setNumberValueFlags(settingsOf(context).getActiveS(), 1, (!settingsOf(context).isActive()), false);
    this.quickSwitch.setText(settingsOf(context).getDescription());
    this.quickSlider.setTextFlags(settingsOf(context).getFormattedN(), false, true);
    if (settingsOf(context).isActive()) {
      this.quickSwitch.showButton();
    } else {
      this.quickSwitch.hideButton();
    }
    this.refreshTop(context);
  }

  @Override
  protected void refreshTop(Context c) {
    // Shows calcPriceFor with the flow decimal count and flow unit label.
    this.quickResult.setNumberInternal(settingsOf(c).calcPriceFor(c), readPressure(c), readFluid(c),
        false, true);
  }
}
