/*
 * Page that takes a volume flow and a minimum flow and shows the chosen pipe with diameter and
 * velocity as read-only results. buildView creates the rows once and adds them in a fixed order.
 * Each committed entry is written to the calculator from settingsOf, and refresh recomputes with
 * computeResult, warning if it returns false, before refilling every row. Tapping the volume flow
 * row switches to the sptDesigntypeDurchfluss design type; tapping a result row calls checkVentil.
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
import res.ResIds;
import app.units.UnitSettings;
import app.util.StringUtils;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

public final class FlowCalcScreen extends BasePage
   implements BaseRow.RowListener, TextInputRow.TextInputListener
{
   private TextInputRow volumeFlowField;
   private TextInputRow minFlowField;
   private ImagePreviewRow pipeSelector;
   private TextInputRow diameterField;
   private TextInputRow velocityField;

   private InflatedView diameterLabel;
   private InflatedView velocityLabel;


   /**
    * Rows start null and are built on the first buildView call.
    */
   public FlowCalcScreen(BaseActivity page)
   {
      super(page);
      volumeFlowField = null;
      minFlowField = null;
      pipeSelector = null;
      diameterField = null;
      velocityField = null;
      diameterLabel = null;
      velocityLabel = null;
   }
   
   
   /**
    * The sender's view context is only needed for checkVentil; other rows do nothing.
    */
   @Override
   public void onRowClick(BaseRow sender)
   {
      Context ctx = ViewUtils.getViewContext(sender.getView());
      if (sender == volumeFlowField)
      {
         selectDesignType(SptDesignType.sptDesigntypeDurchfluss);
      }
      else if (sender == pipeSelector || sender == diameterField || sender == velocityField)
      {
         checkVentil(ctx);
      }
   }


   @Override
   public boolean shouldCommit(BaseRow sender, String text)
   {
      return false;
   }


   @Override
   public void onButtonClick(BaseRow sender)
   {
   }


   /**
    * Both input rows parse the text, store it with false as last argument and always flag a
    * redraw; showHint runs after every commit, even from rows matching neither branch, and uses
    * the activity context.
    */
   @Override
   public void onTextCommitted(BaseRow sender, String txt)
   {
      Context ctx = ViewUtils.getViewContext(sender.getView());
      boolean refresh = false;
      if (sender == volumeFlowField)
      {
         double x = StringUtils.parseDouble(txt);
         settingsOf(ctx).setGAndUpdate(ctx, x, false);
         refresh = true;
      }
      else if (sender == minFlowField)
      {
         double x = StringUtils.parseDouble(txt);
         settingsOf(ctx).setAndRecalc(ctx, x, false);
         refresh = true;
      }
      settingsOf(activity).showHint(activity);
      if (refresh)
         refresh(ctx);
   }


   @Override
   public void buildView(Context ctx, LayoutInflater inflater, TextView top, TextView bottom, LinearLayout parent)
   {
      if (volumeFlowField == null)
      {
         volumeFlowField = new TextInputRow(activity, inflater, this, ResIds.volumeFlowTitle,
               ResIds.volumeFlowHint, true, this);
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
         velocityField = new TextInputRow(activity, inflater, this, ResIds.velocityTitle, 0, false, this);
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
      // computeResult runs here before refresh, which calls it again itself.
      settingsOf(ctx).computeResult(ctx, false);
      refresh(ctx);
      // Add order sets the on-screen order, with the result rows last.
      parent.addView(volumeFlowField.getView());
      parent.addView(diameterLabel.getRoot());
      parent.addView(minFlowField.getView());
      parent.addView(velocityLabel.getRoot());
      parent.addView(pipeSelector.getView());
      parent.addView(diameterField.getView());
      parent.addView(velocityField.getView());
   }


   /**
    * A failed computeResult only shows the warning; the rows are still refilled with whatever the
    * calculator then holds. The diameter and velocity rows are set non-editable.
    */
   @Override
   public void refresh(Context ctx)
   {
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
      info = settingsOf(ctx).formatI0(ctx);
      velocityField.setTextEditable(info, false);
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
      volumeFlowField.setNumericValueWithNote(settingsOf(ctx).calcPriceFor(ctx),
            readPressure(ctx), readFluid(ctx));
   }


   /**
    * Same title resource as FlowThermoScreen; buildView registers it with UnitSettings.
    */
   public String getTitle()
   {
      return getString(ResIds.flowCalcTitle);
   }
}
