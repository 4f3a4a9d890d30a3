/*
 * Page for the heat load and the upper and lower temperatures, with the resulting flow shown
 * read-only at the bottom. Each of the three input rows writes its parsed value into
 * HeatingCalculator through the matching set…AndUpdate call, then redraws every row through
 * refresh. buildView creates the rows once and pushes the current heat load back through that same
 * commit path. Only then does it add the views.
 */
package app.calc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.detail.BaseRow;
import app.detail.InflatedView;
import app.detail.TextInputRow;
import app.units.UnitSettings;
import app.util.StringUtils;
import res.ItemIds;
import res.ResIds;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

public final class PressurePage extends BasePage implements BaseRow.RowListener, TextInputRow.TextInputListener {
  private TextInputRow pressureInlet = null;
  private TextInputRow pressureOutlet = null;
  private TextInputRow pressureBypass = null;
  private TextInputRow pressureDiff = null;
  private InflatedView pressureSummary = null;
  private InflatedView pressureNote = null;

  public PressurePage(BaseActivity activity) {
    super(activity);
  }

  @Override
  public void onRowClick(BaseRow container) {

  }

  @Override
  public boolean shouldCommit(BaseRow container, String value) {
    return false;
  }

  @Override
  public void onButtonClick(BaseRow container) {

  }

  @Override
  public void onTextCommitted(BaseRow container, String text) {
    Context context = ViewUtils.getViewContext(container.getView());
    boolean drawGraph = false;

    // Only the three input rows are handled; a commit from the flow row or any other row leaves
    // both the calculator and the display unchanged.
    if (container == this.pressureInlet) {
      settingsOf(context).setJAndUpdate(context, StringUtils.parseDouble(text), false);
      drawGraph = true;
    } else if (container == this.pressureOutlet) {
      settingsOf(context).setKAndUpdate(context, StringUtils.parseDouble(text), false, true, false);
      drawGraph = true;
    } else if (container == this.pressureBypass) {
      settingsOf(context).setLAndUpdate(context, StringUtils.parseDouble(text), false, true, false);
      drawGraph = true;
    }
    if (drawGraph) {
      this.refresh(context);
    }
  }

  @Override
  public void buildView(Context context, LayoutInflater inflater,
                 TextView header1, TextView header2, LinearLayout parent) {
    if (this.pressureInlet == null) this.pressureInlet = new TextInputRow(this.activity, inflater,
        this, ResIds.heatLoadLabel, ResIds.heatOutputUnit, false, this);
    if (this.pressureOutlet == null) this.pressureOutlet = new TextInputRow(this.activity, inflater,
        this, ResIds.upperTempLabel, ResIds.temperatureUnit, false, this);
    if (this.pressureBypass == null) this.pressureBypass = new TextInputRow(this.activity, inflater,
        this, ResIds.lowerTempLabel, ResIds.temperatureUnit, false, this);
    if (this.pressureDiff == null) this.pressureDiff = new TextInputRow(this.activity, inflater,
        this, ResIds.flowLabel, ResIds.flowUnit, false, this);
    if (this.pressureSummary == null) this.pressureSummary = new InflatedView(inflater);
    if (this.pressureNote == null) this.pressureNote = new InflatedView(inflater);

    UnitSettings.getInstance().addEntry(this.getSubtitle());
    fillHeader(context, header1, header2);

    // Set transient values
    this.onTextCommitted(this.pressureInlet, "" + (settingsOf(context).getCurrentJ()));
    // The line above sends the current J through the normal commit path, so setJAndUpdate and
    // refresh both run before any row is attached. For example, a J of 1500.0 becomes the text
    // "1500.0" and is parsed back. Both temperature rows then take the valueTextSize dimension,
    // rounded to a whole number.
    this.pressureOutlet.setValueSize(Math.round(ViewUtils.getDimension2(context, ItemIds.valueTextSize)));
    this.pressureBypass.setValueSize(Math.round(ViewUtils.getDimension2(context, ItemIds.valueTextSize)));

    this.refresh(context);

    parent.addView(this.pressureInlet.getView());
    parent.addView(this.pressureSummary.getRoot());
    parent.addView(this.pressureOutlet.getView());
    parent.addView(this.pressureBypass.getView());
    parent.addView(this.pressureNote.getRoot());
    parent.addView(this.pressureDiff.getView());
  }

  @Override
  public void refresh(Context context) {
    // Heat load shows no decimals and each temperature shows one; refreshTop then redraws the flow
    // row.
    this.pressureInlet.setNumericValue(settingsOf(context).getCurrentJ(), 0);
    this.pressureOutlet.setNumericValue(settingsOf(context).getUpperTemp(), 1);
    this.pressureBypass.setNumericValue(settingsOf(context).getLowerTemp(), 1);
    refreshTop(context);
  }

  @Override
  protected void refreshTop(Context c) {
    // The flow row shows calcPriceFor with the flow decimal count and unit and stays non-editable.
    // The base unit-pick handler also calls this, while refreshLeft keeps its empty default on
    // this page.
    this.pressureDiff.setNumericValueEditable(settingsOf(c).calcPriceFor(c), readPressure(c), readFluid(c), false);
  }

  public String getSubtitle() {
    return this.getString(ResIds.heatLoadTitle);
  }
}
