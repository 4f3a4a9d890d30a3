/*
 * Shared base for the calculator pages. Each page registers itself with its activity to receive
 * activity results, reads unit settings through the static helpers, and switches design type
 * through a DesignTypeListener host. Subclasses create their rows in buildView and redraw them in
 * refresh. refreshTop and refreshLeft do nothing here; the base calls them after a unit pick
 * returns, so a subclass overrides them to redraw its unit-dependent rows. setHost must be called
 * before any design-type switch.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.designtype.DesignTypeListener;
import app.designtype.SptDesignType;
import app.picker.PickerBase;
import app.ui.base.ActivityResultListener;
import app.units.HeatingCalculator;
import app.units.UnitSettings;
import app.util.StringUtils;
import res.ResIds;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

public abstract class BasePage implements ActivityResultListener {
  protected final BaseActivity activity;
  private DesignTypeListener host;
  protected BasePage(BaseActivity activity) {
    this.activity = activity;
    // This registration is what lets onActivityResult below reach the page; a null activity skips
    // it, so such a page receives no results.
    if (activity != null) activity.addActivityResultListener(this);
  }

  static final HeatingCalculator settingsOf(Context context) {
    return UnitSettings.getInstance().getHelper(context);
  }

  /**
   * Returns the pressure decimal count from UnitSettings, which pages pair with readUnit, the
   * pressure unit label.
   */
  static final int readTemperature(Context context) {
    return UnitSettings.getInstance().getPressureDecimals(context);
  }

  protected static final String readUnit(Context context) {
    return UnitSettings.getInstance().getPressureUnitLabel(context);
  }

  /**
   * Returns the flow decimal count, which the subclasses' flow rows pair with readFluid, the flow
   * unit label.
   */
  static final int readPressure(Context context) {
    return UnitSettings.getInstance().getFlowDecimals(context);
  }

  protected static final String readFluid(Context context) {
    return UnitSettings.getInstance().getFlowUnitLabel(context);
  }

  public static final void fillHeader(Context context, TextView header1, TextView header2) {
    header1.setText(UnitSettings.getInstance().buildUnitsSummary(context));
    UnitSettings.getInstance().getReport();
  }

  @Override
  public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
    // Acts only on request code 168 with RESULT_OK; any other code, or a cancelled pick, changes
    // nothing.
    if (requestCode == 168 && resultCode == Activity.RESULT_OK) {
      PickerBase selectedDiameter = CsWheelViewActivity2.getModelFromIntent(activity, data);
      if (selectedDiameter != null) {
        // The picker's column 0 value sets the flow unit and column 1 the pressure unit, then both
        // refresh hooks redraw the rows that show those units.
        int prevPipe = selectedDiameter.getColumnLength(0);
        UnitSettings.getInstance().setFlowUnit(activity, prevPipe);
        int prevPipe2 = selectedDiameter.getColumnLength(1);
        UnitSettings.getInstance().setPressureUnit(activity, prevPipe2);
        refreshTop(activity);
        refreshLeft(activity);
      }
    }
  }

  final void showError() {
    ViewUtils.showDialogFragment(this.activity, 0, ResIds.valveErrorMessage, false);
  }

  public final String getString(int id) {
    return StringUtils.getStringOrEmptyById(this.activity, id);
  }

  public boolean onBackPressed(Context context) {
    return false;
  }

  public abstract void buildView(Context context, LayoutInflater inflater, TextView header1, TextView header2, LinearLayout parent);

  public abstract void refresh(Context context);

  protected void refreshLeft(Context context) {

  }

  protected void refreshTop(Context context) {

  }

  public void setHost(DesignTypeListener host) {
    this.host = host;
  }

  protected void selectDesignType(SptDesignType sptDesigntype) {
    // Throws NullPointerException if setHost has not been called first.
    this.host.showDesignType(activity, sptDesigntype);
  }

  final void checkVentil(Context context) {
    HeatingCalculator calc = settingsOf(context);
    // Moves on to the sptDesigntypeVentilauswahl design type only when the calculator reports a
    // selected result; otherwise the valve error dialog appears.
    if (calc.getSelectedResult(context).isSelected()) {
      selectDesignType(SptDesignType.sptDesigntypeVentilauswahl);
    } else {
      showError();
    }
  }

}
