/*
 * Thermostat variant of the flow page: volume flow and minimum flow are inputs, the selected pipe
 * with diameter and velocity is shown read-only, and a last row opens the pipe table. Commits go
 * through setGAndUpdate or setAndRecalc, whose false result raises the calculation-failed warning,
 * then refresh recomputes and refills every row. Under the alaNaeherungsverfahren design type the
 * volume flow row does not switch design type. When the selected valve isSpecial the minimum flow
 * becomes read-only and its button shows the thermostat info.
 */
package app.calc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.AlarmType;
import app.designtype.SptDesignType;
import app.detail.BaseRow;
import app.detail.ImagePreviewRow;
import app.detail.InflatedView;
import app.detail.TextInputRow;
import app.detail.TextPanel;
import res.ResIds;
import app.units.UnitSettings;
import app.util.StringUtils;
import app.valve.ValveSelector;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

public final class FlowThermoScreen extends BasePage
   implements BaseRow.RowListener, TextInputRow.TextInputListener
{
   private TextInputRow flowThermoField;
   private TextInputRow minFlowField;
   private ImagePreviewRow pipeSelector;
   private TextPanel pipeTableSelector;
   private TextInputRow diameterField;
   private TextInputRow velocityField;

   private InflatedView flowLabel;
   private InflatedView diameterLabel;
   private InflatedView velocityLabel;


   /**
    * Rows start null and are built on the first buildView call.
    */
   public FlowThermoScreen(BaseActivity page)
   {
      super(page);
      flowThermoField = null;
      minFlowField = null;
      pipeSelector = null;
      diameterField = null;
      velocityField = null;
      pipeTableSelector = null;
      flowLabel = null;
      diameterLabel = null;
      velocityLabel = null;
   }


   /**
    * True for every design type other than alaNaeherungsverfahren; read when the flow row is
    * tapped and when it is first built.
    */
   private static final boolean isNotApproximation(Context ctx)
   {
      return settingsOf(ctx).getDesignType() != AlarmType.alaNaeherungsverfahren;
   }


   /**
    * Result rows call checkVentil and return; the flow row and the pipe table row each pick a
    * design type for the shared selectDesignType call at the end; any other sender does nothing.
    */
   @Override
   public void onRowClick(BaseRow sender)
   {
      SptDesignType sdt;
      Context ctx = ViewUtils.getViewContext(sender.getView());
      if (sender == flowThermoField)
      {
         if (!isNotApproximation(ctx))
            return;
         sdt = SptDesignType.sptDesigntypeDurchflussThermo;
      }
      else if (sender == pipeSelector || sender == diameterField || sender == velocityField)
      {
         checkVentil(ctx);
         return;
      }
      else if (sender == pipeTableSelector)
      {
         sdt = SptDesignType.sptDesignTypePipeTable;
      }
      else
      {
         return;
      }
      selectDesignType(sdt);
   }


   @Override
   public boolean shouldCommit(BaseRow sender, String text)
   {
      return false;
   }


   /**
    * The button is shown only for special valves by refresh, and opens the thermostat info under
    * the warning title.
    */
   @Override
   public void onButtonClick(BaseRow sender)
   {
      ViewUtils.showDialogFragment(activity, ResIds.warningTitle, ResIds.thermostatInfoMessage, false);
   }


   /**
    * Every step uses the activity as context. A setter returning false sets warn, so the warning
    * appears before showHint and the redraw; minFlowField commits also call getReport.
    */
   @Override
   public void onTextCommitted(BaseRow sender, String txt)
   {
      boolean warn = false;
      boolean refresh = false;
      if (sender == flowThermoField)
      {
         double x = StringUtils.parseDouble(txt);
         warn = !settingsOf(activity).setGAndUpdate(activity, x, false);
         refresh = true;
      }
      else if (sender == minFlowField)
      {
         double x = StringUtils.parseDouble(txt);
         warn = !settingsOf(activity).setAndRecalc(activity, x, false);
         UnitSettings.getInstance().getReport();
         refresh = true;
      }
      if (warn)
         ViewUtils.showDialogFragment(activity, ResIds.warningTitle, ResIds.calcFailedMessage, false);
      settingsOf(activity).showHint(activity);
      if (refresh)
         refresh(activity);
   }


   @Override
   public void buildView(Context ctx, LayoutInflater inflater, TextView top, TextView bottom, LinearLayout parent)
   {
      if (flowThermoField == null)
      {
         // The flag comes from the design type at first build only; later builds reuse the row
         // even if the design type changed.
         flowThermoField = new TextInputRow(activity, inflater, this, ResIds.volumeFlowTitle,
               ResIds.volumeFlowHint, isNotApproximation(ctx), this);
      }
      if (minFlowField == null)
      {
         minFlowField = new TextInputRow(activity, inflater, this, ResIds.minFlowTitle,
               ResIds.minFlowHint, false, this);
      }
      if (pipeSelector == null)
      {
         pipeSelector = new ImagePreviewRow(inflater, this);
      }
      if (diameterField == null)
      {
         diameterField = new TextInputRow(activity, inflater, this, ResIds.diameterTitle, 0, false, this);
      }
      if (velocityField == null)
      {
         velocityField = new TextInputRow(activity, inflater, this, ResIds.thermoVelocityTitle, 0, false,
               this);
      }

      if (pipeTableSelector == null)
      {
         pipeTableSelector = new TextPanel(inflater, this, ResIds.pipeTableTitle);
      }

      if (flowLabel == null)
      {
         flowLabel = new InflatedView(inflater);
      }
      if (diameterLabel == null)
      {
         diameterLabel = new InflatedView(inflater);
      }
      if (velocityLabel == null)
      {
         velocityLabel = new InflatedView(inflater);
      }
      UnitSettings.getInstance().addEntry(getTitle());
      fillHeader(ctx, top, bottom);
      // No separate computeResult here; refresh performs it.
      refresh(ctx);
      // Add order sets the on-screen order, with the pipe table row last.
      parent.addView(flowThermoField.getView());
      parent.addView(flowLabel.getRoot());
      parent.addView(minFlowField.getView());
      parent.addView(diameterLabel.getRoot());
      parent.addView(pipeSelector.getView());
      parent.addView(diameterField.getView());
      parent.addView(velocityField.getView());
      parent.addView(velocityLabel.getRoot());
      parent.addView(pipeTableSelector.getView());
   }


   @Override
   public void refresh(Context ctx)
   {
      // A failed computeResult only shows the warning; the rows are still refilled afterwards.
      if (false == settingsOf(ctx).computeResult(ctx, false))
      {
         ViewUtils.showDialogFragment(ctx, ResIds.warningTitle, ResIds.calcFailedMessage, false);
      }
      refreshTop(ctx);
      refreshLeft(ctx);
      pipeSelector.setTitleText(settingsOf(ctx).getDisplayName(ctx), true);
      pipeSelector.setImageStream(ctx, settingsOf(ctx).openDataStream(ctx));
      String info = settingsOf(ctx).getResultText(ctx);
      diameterField.setTextEditable(info, false);
      // The velocity row uses formatB here, not the formatI0 text of the plain flow page.
      info = settingsOf(ctx).formatB();
      velocityField.setTextEditable(info, false);

      // The "-" below overwrites the result text set above, so it must come after it. Example: a
      // special valve with getPrice 8.0 shows "-" for the diameter; with 12.0 it keeps the result
      // text. A null or non-special valve restores editing and hides the button.
      ValveSelector.Valve v = settingsOf(ctx).getSelectedResult(ctx);
      if (v != null && v.isSpecial())
      {
         minFlowField.setValueEnabled(false);
         minFlowField.showButton();
         if (settingsOf(ctx).getPrice(ctx) < 10.0)
            diameterField.setTextEditable("-", false);
      }
      else
      {
         minFlowField.setValueEnabled(true);
         minFlowField.hideButton();
      }
   }


   /**
    * Fills the minimum flow row with getPrice plus a note built from readTemperature and readUnit.
    */
   @Override
   protected void refreshLeft(Context ctx)
   {
      minFlowField.setNumericValueWithNote(settingsOf(ctx).getPrice(ctx), readTemperature(ctx),
            readUnit(ctx));
   }


   /**
    * Fills the volume flow row with calcPriceFor plus a note built from readPressure and
    * readFluid.
    */
   @Override
   protected void refreshTop(Context ctx)
   {
      flowThermoField.setNumericValueWithNote(settingsOf(ctx).calcPriceFor(ctx),
            readPressure(ctx), readFluid(ctx));
   }


   /**
    * Same title resource as FlowCalcScreen.
    */
   public String getTitle()
   {
      return getString(ResIds.flowCalcTitle);
   }
}
