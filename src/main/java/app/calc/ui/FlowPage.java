/*
 * Page that shows flow and pressure values from HeatingCalculator and leads on to valve selection.
 * buildView creates its rows once and reuses them on later builds, computes the result, and then
 * refresh fills every row from the calculator. Edits to the first two rows write back into the
 * calculator and redraw the page. Taps on the image preview or the result row call checkVentil,
 * and a tap on the top row switches design type through the host.
 */
package app.calc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.designtype.SptDesignType;
import app.detail.BaseRow;
import app.detail.ImagePreviewRow;
import app.detail.InflatedView;
import app.detail.TextInputRow;
import app.units.HeatingCalculator;
import app.units.UnitSettings;
import app.util.StringUtils;
import res.ResIds;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

public final class FlowPage extends BasePage implements BaseRow.RowListener, TextInputRow.TextInputListener {
  private TextInputRow flowValve = null;
  private TextInputRow flowLength = null;
  private TextInputRow flowPressure = null;
  private ImagePreviewRow flowTemperature = null;
  private InflatedView flowSummary = null;
  private InflatedView flowNote = null;

  public FlowPage(BaseActivity activity) {
    super(activity);
  }

  @Override
  public void onRowClick(BaseRow container) {
    Context c = ViewUtils.getViewContext(container.getView());
    // Row identity decides the action; a click on any row other than these three does nothing.
    if (container == this.flowValve) {
      this.selectDesignType(SptDesignType.sptDesigntypeDurchfluss);
    } else if (container == this.flowTemperature || container == this.flowPressure) {
      this.checkVentil(c);
    }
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
    Context c = ViewUtils.getViewContext(container.getView());
    boolean drawGraph = false;
    if (container == this.flowValve) {
      // The top row feeds setGAndUpdate and the second row feeds setAndRecalc; a commit from any
      // other row skips both, and no redraw follows.
      settingsOf(c).setGAndUpdate(c, StringUtils.parseDouble(text), false);
      drawGraph = true;
    } else if (container == this.flowLength) {
      settingsOf(c).setAndRecalc(c, StringUtils.parseDouble(text), false);
      UnitSettings.getInstance().getReport();
      drawGraph = true;
    }
    // The hint check runs after every committed text, including commits from rows that changed
    // nothing.
    HeatingCalculator settings = settingsOf(this.activity);
    settings.showHint(this.activity);
    if (drawGraph) {
      this.refresh(c);
    }
  }

  @Override
  public void buildView(Context context, LayoutInflater inflater,
                 TextView header1, TextView header2, LinearLayout parent) {
    // Each row is created only while its field is null, so a second buildView reuses the same row
    // objects and their listeners.
    if (this.flowValve == null) this.flowValve = new TextInputRow(this.activity, inflater,
        this, ResIds.flowLabel, ResIds.flowUnit, true, this);
    if (this.flowLength == null) this.flowLength = new TextInputRow(this.activity, inflater,
        this, ResIds.pressureLabel, ResIds.pressureUnit, false, this);
    if (this.flowTemperature == null) this.flowTemperature = new ImagePreviewRow(inflater, this);
    if (this.flowPressure == null) this.flowPressure = new TextInputRow(this.activity, inflater,
        this, ResIds.valveLabel, ResIds.pressureUnit, false, this);
    if (this.flowSummary == null) this.flowSummary = new InflatedView(inflater);
    if (this.flowNote == null) this.flowNote = new InflatedView(inflater);

    UnitSettings.getInstance().addEntry(this.getSubtitle());
    fillHeader(context, header1, header2);

    // refresh reads every row, so it must run after all rows exist. The result is computed
    // before the displayed values are set.
    HeatingCalculator settings = settingsOf(context);
    settings.computeResult(context, false);
    this.refresh(context);

    // Insertion order is the on-screen order: the summary view sits between the two inputs, and
    // the note sits above the image preview.
    parent.addView(this.flowValve.getView());
    parent.addView(this.flowSummary.getRoot());
    parent.addView(this.flowLength.getView());
    parent.addView(this.flowNote.getRoot());
    parent.addView(this.flowTemperature.getView());
    parent.addView(this.flowPressure.getView());
  }

  @Override
  public void refresh(Context context) {
    refreshTop(context);

    refreshLeft(context);
    // After both unit-dependent rows are drawn, the image preview gets the calculator's display
    // name and data stream. The result row gets non-editable result text, coloured according to
    // needsAttention.
    this.flowTemperature.setTitleText(settingsOf(context).getDisplayName(context), true);
    this.flowTemperature.setImageStream(context, settingsOf(context).openDataStream(context));
    this.flowPressure.setTextEditable(settingsOf(context).getResultText(context), false);
    this.flowPressure.setValueColorState(settingsOf(context).needsAttention(context));
  }

  @Override
  protected void refreshTop(Context c) {
    // Shows calcPriceFor with the flow decimal count and flow unit label; BasePage also calls this
    // after a unit pick.
    this.flowValve.setNumericValueWithNote(settingsOf(c).calcPriceFor(c), readPressure(c), readFluid(c));
  }

  @Override
  protected void refreshLeft(Context context) {
    // Shows getPrice with the pressure decimal count and pressure unit label.
    this.flowLength.setNumericValueWithNote(settingsOf(context).getPrice(context), readTemperature(context), readUnit(context));
  }

  public String getSubtitle() {
    return this.getString(ResIds.flowTitle);
  }
}
