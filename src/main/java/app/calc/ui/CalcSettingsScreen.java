/*
 * Builds and drives a settings page for a HeatingCalculator: buildView creates its rows once, adds
 * them to the parent and fills them through refresh, which copies every calculator value into its
 * row. Edits come back along three paths: inline text rows commit through onTextCommitted, the
 * decimal row opens a numeric ItemDialog handled by onNumericDialogResult, and the year,
 * default-age and glazing rows start a wheel picker whose result returns through onActivityResult
 * under the request code onSelected chose. Text and dialog edits write to the calculator from
 * settingsOf and redraw. Picker results only write. The handlers and refresh expect buildView to
 * have created the rows first.
 */
package app.calc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.AlarmType;
import app.designtype.SptDesignType;
import app.detail.BaseRow;
import app.detail.DetailPanel;
import app.detail.DualPanel;
import app.detail.InflatedView;
import app.detail.TextInputRow;
import app.detail.ValueRow;
import heating.ConstructionYearRange;
import heating.DefaultAgeRange;
import heating.GlazingType;
import app.picker.PickerBase;
import app.picker.PickerColumnGroup;
import res.ItemIds;
import res.ResIds;
import app.units.HeatingCalculator;
import app.units.UnitSettings;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.Logger;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsActionList;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.DialogResultListener;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import ui.field.TextFieldBase;
import ui.field.TextInputField;

/**
 * Passes itself as listener to every row it creates, so each callback below tells rows apart by
 * comparing the sender with these fields.
 */
public final class CalcSettingsScreen extends BasePage
   implements BaseRow.RowListener, TextInputRow.TextInputListener, ValueRow.ValueRowListener,
      CsActionList.ActionListener
{
   /**
    * Shows the building year from getE and opens the year picker under request code 161.
    */
   private ValueRow countField;
   /**
    * Panel holding two action lists, two buttons and five numeric rows; the handlers compare
    * senders against its getters.
    */
   private DetailPanel listSelector;
   private DualPanel dualSlider;

   /**
    * Shows F and opens the numeric dialog rather than a picker.
    */
   private ValueRow doubleField;

   /**
    * These four views are only created and placed in the layout between the rows; no handler reads
    * them.
    */
   private InflatedView pressureSlider;
   private InflatedView flowSlider;
   private InflatedView velocitySlider;
   private InflatedView lengthSlider;

   private TextView hintLabel;


   /**
    * All views start null; buildView creates them on first build and reuses them afterwards.
    */
   public CalcSettingsScreen(BaseActivity page)
   {
      super(page);
      countField = null;
      listSelector = null;
      dualSlider = null;
      pressureSlider = null;
      flowSlider = null;
      velocitySlider = null;
      lengthSlider = null;
      hintLabel = null;
   }


   /**
    * Only the positive button counts, and item 0 of the dialog is the TextInputField added in
    * onSelected; a null field or null text changes nothing.
    */
   private void onNumericDialogResult(DialogBase dlg, DialogResult res)
   {
      if (res == DialogResult.drPositive)
      {
         TextFieldBase f = ((ItemDialog) dlg).getItemAs(0, TextInputField.class);
         if (f != null)
         {
            String txt = f.getStyle().resolveText(activity);
            if (txt != null)
            {
               try
               {
                  // A decimal comma, as the numeric keypad gives it, is read as a dot: "1,5" parses
                  // as 1.5. Text that is no number throws and lands in the catch below.
                  double x = Double.parseDouble(txt.replace(',', '.'));
                  // The parsed value is stored first, then applyInputValue gets the raw text, so
                  // any non-empty entry also runs the plausibility check.
                  HeatingCalculator hc = settingsOf(activity);
                  hc.setF(activity, x);
                  UnitSettings.getInstance().getReport();
                  applyInputValue(activity, hc, txt);
               }
               catch (Exception e)
               {
                  // A failed parse leaves the calculator unchanged and is logged only when
                  // Logger.enabled is set.
                  if (Logger.enabled) Logger.log(this, "Could not parse to double: " + txt);
               }
            }
         }
      }
   }
   

   /**
    * Shared tail of each accepted edit: colours row three, redraws every row, and runs the
    * plausibility check only for non-empty text. Example: txt "" skips the check, so only colour
    * and redraw happen.
    */
   private final void applyInputValue(Context ctx, HeatingCalculator hc, String txt)
   {
      // ARGB opaque black by default, opaque red when checkSecondary returns true.
      int rc = 0xFF000000;
      if (hc.checkSecondary())
         rc = 0xFFFF0000;
      listSelector.getRowThree().setValueColor(rc);
      refresh(ctx);
      if (StringUtils.hasText(txt))
      {
         // On interval error force error dialog
         if (!hc.checkPlausibility())
         {
            showError();
         }
      }
   }


   /**
    * Called from onBackPressed once the calculator isReady: marks the override, then shows the
    * reset message.
    */
   private static final void resetSettings(Context page, HeatingCalculator hc)
   {
      hc.markOverride();
      ViewUtils.showDialogFragment(page, 0, ResIds.resetSettingsMessage, false);
   }


   public String getTitle()
   {
      return getString(ResIds.calcSettingsTitle);
   }


   @Override
   public final void onActivityResult(BaseActivity page, int requestCode, int resultCode, Intent data)
   {
      // Each branch ignores a result code other than -1 (Activity.RESULT_OK) and a missing picker
      // model; codes other than 161, 162 and 164 go to the base class.
      if (requestCode == 161)
      {
         if (resultCode != -1)
            return;
         PickerBase res = CsWheelViewActivity2.getModelFromIntent(page, data);
         if (res == null)
            return;
         // The picker column holds an age index, so it is turned back into a year before
         // setLayout, the inverse of ageFromYear in onSelected.
         int year = ConstructionYearRange.yearFromAge(res.getColumnLength(0));
         settingsOf(page).setLayout(page, year);
      }
      else if (requestCode == 162)
      {
         if (resultCode != -1)
            return;
         PickerBase res = CsWheelViewActivity2.getModelFromIntent(page, data);
         if (res == null)
            return;
         // Same round trip through DefaultAgeRange as the year branch, stored with setM.
         int idx = DefaultAgeRange.yearFromAge(res.getColumnLength(0));
         settingsOf(page).setM(page, idx);
      }
      else
      {
         if (requestCode != 164)
         {
            super.onActivityResult(page, requestCode, resultCode, data);
            return;
         }
         if (resultCode != -1)
            return;
         PickerBase res = CsWheelViewActivity2.getModelFromIntent(page, data);
         if (res == null)
            return;
         // The picker label carries the building year
         int year = StringUtils.parseIntOr(res.getLabel(0), 0);
         // An unreadable label gives year 0, which fromIndexAndYear receives together with the
         // chosen index.
         GlazingType type = GlazingType.fromIndexAndYear(res.getColumnLength(0), year);
         settingsOf(page).setSystem(page, type);
      }
      UnitSettings.getInstance().getReport();
   }


   @Override
   public void onRowClick(BaseRow row)
   {
   }


   /**
    * mode is both the picker's request code and the key onActivityResult routes on, so the two
    * must stay in step. Unmatched senders are ignored.
    */
   @Override
   public void onSelected(BaseRow sender)
   {
      Context ctx = ViewUtils.getViewContext(sender.getView());
      PickerColumnGroup mod;
      int mode;
      if (sender == countField)
      {
         mod = new PickerColumnGroup();
         mod.getFormatInfo().setNumber(ResIds.buildingYearLabel);
         // The wheel starts at the current year converted to an age index.
         mod.addColumn().setStart(ConstructionYearRange.ageFromYear(settingsOf(ctx).getE()))
               .addEntry(ConstructionYearRange.createYearRange());
         mode = 161;
      }
      else if (sender == doubleField)
      {
         ItemDialog dlg = new ItemDialog();
         TextInputField field = new TextInputField();
         // Number, decimal and signed flags allow negative and fractional input; the field is
         // prefilled with Double.toString of F, e.g. 2.5 shows "2.5", and select-all lets typing
         // replace it.
         field.withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
         field.withSelectAllOnFocus();
         field.withStyleSize(ResIds.doubleValueLabel).getStyle().setString(Double.toString(settingsOf(ctx).getF()));
         DialogResultListener lst = (dlg1, res) -> onNumericDialogResult(dlg1, res);
         dlg.withTitle(ResIds.doubleValueLabel);
         dlg.addItem(field).withPositiveButton(ResIds.buttonOk);
         dlg.withNeutralButton(ResIds.buttonCancel);
         dlg.showWithListener(activity, lst);
         // The dialog handles its own result, so no picker is started.
         return;
      }
      else if (sender == listSelector.getFirstButton())
      {
         mod = new PickerColumnGroup();
         mod.getFormatInfo().setNumber(ResIds.defaultAgeTitle);
         mod.addColumn().setStart(DefaultAgeRange.ageFromYear(settingsOf(ctx).getUnitIndex()))
               .addEntry(DefaultAgeRange.createDefaultRange());
         mode = 162;
      }
      else if (sender == listSelector.getSecondButton())
      {
         mod = new PickerColumnGroup();
         HeatingCalculator hc = settingsOf(ctx);
         int yr = hc.getE();
         mod.getFormatInfo().setNumber(ResIds.glazingTypeTitle);
         // The year goes into the label so onActivityResult rebuilds the GlazingType for the same
         // year the entries were made from.
         mod.addLabel(MathUtils.intToString(yr));
         // Entries and start position both come from that year, so the list matches the stored
         // system.
         mod.addColumn().addEntry(GlazingType.typesForYear(yr))
               .setStart(hc.getSystem().getCountForYear(yr));
         mode = 164;
      }
      else
      {
         return;
      }
      CsWheelViewActivity2.startModal(activity, mode, mod);
   }


   @Override
   public boolean shouldCommit(BaseRow sender, String txt)
   {
      return false;
   }


   @Override
   public void onButtonClick(BaseRow row)
   {
      ItemDialog dlg = new ItemDialog();
      dlg.withTitle(ResIds.infoDialogTitle);
      // The resource text gets " <= 15°C" appended; every button row reaching this callback shows
      // the same dialog.
      dlg.setMessageText(getString(ResIds.infoDialogText) + " <= 15°C");
      dlg.withNeutralButton(ResIds.buttonOk);
      dlg.showTransparent(activity);
   }


   /**
    * The index from the top list goes to setLevel and from the bottom list to setModeM unchanged;
    * refresh reselects by enum ordinal, so list entries must follow enum order. Other lists skip
    * the redraw.
    */
   @Override
   public void onSelectionChanged(CsActionList sender, int idx, boolean focus, boolean user)
   {
      Context ctx = sender.getContext();
      boolean refresh = false;
      if (sender == listSelector.getTopList().getActionList())
      {
         settingsOf(ctx).setLevel(ctx, idx);
         refresh = true;
      }
      else if (sender == listSelector.getBottomList().getActionList())
      {
         settingsOf(ctx).setModeM(ctx, idx);
         refresh = true;
      }

      if (refresh)
      {
         refresh(ctx);
      }
   }


   /**
    * Each branch compares the parsed value with the stored one and writes only when they differ,
    * so committing an unchanged value skips applyInputValue and its error. Example: row one holds
    * 1.25 and the user commits "1.25"; getG equals 1.25, nothing is written.
    */
   @Override
   public void onTextCommitted(BaseRow sender, String txt)
   {
      // A null sender is ignored.
      if (sender != null)
      {
         Context ctx = ViewUtils.getViewContext(sender.getView());
         HeatingCalculator hc = settingsOf(ctx);
         boolean refresh = false;
         if (sender == listSelector.getRowOne())
         {
            double x = StringUtils.parseDouble(txt);
            if (hc.getG() != x)
            {
               hc.setLimitG(ctx, x);
               refresh = true;
            }
         }
         else if (sender == listSelector.getRowTwo())
         {
            double x = StringUtils.parseDouble(txt);
            if (hc.getH() != x)
            {
               hc.setPercent(ctx, x);
               refresh = true;
            }
         }
         else if (sender == listSelector.getRowThree())
         {
            double x = StringUtils.parseDouble(txt);
            if (hc.getI() != x)
            {
               hc.setFactorPercent(ctx, x);
               refresh = true;
            }
         }
         else if (sender == listSelector.getRowFour())
         {
            double x = StringUtils.parseDouble(txt);
            if (hc.getJ() != x)
            {
               hc.setLimitJ(ctx, x);
               refresh = true;
            }
         }
         else if (sender == listSelector.getRowFive())
         {
            double x = StringUtils.parseDouble(txt);
            if (hc.getK() != x)
            {
               hc.setLimitK(ctx, x);
               refresh = true;
            }
         }
         if (refresh)
         {
            applyInputValue(ctx, hc, txt);
         }
      }
   }


   /**
    * For the alaNaeherungsverfahren design type the press is always consumed: with getCurrentJ
    * above zero a ready calculator gets the reset dialog and a plausible one switches to
    * sptDesigntypeHkAuswahlSh; getCurrentJ of zero or less shows the error. Other design types use
    * the base behaviour.
    */
   @Override
   public boolean onBackPressed(Context ctx)
   {
      HeatingCalculator hc = settingsOf(ctx);
      boolean isOk = false;
      AlarmType alt = hc.getDesignType();
      if (alt == AlarmType.alaNaeherungsverfahren)
      {
         if (hc.getCurrentJ() > 0.0)
         {
            if (hc.isReady() && ctx != null)
            {
               resetSettings(ctx, hc);
               isOk = true;
            }
            else if (hc.checkPlausibility())
            {
               selectDesignType(SptDesignType.sptDesigntypeHkAuswahlSh);
               isOk = true;
            }
         }
         // Stay on this page and show the error instead of going back
         if (!isOk)
         {
            showError();
            isOk = true;
         }
      }
      else
      {
         isOk = super.onBackPressed(ctx);
      }
      return isOk;
   }


   /**
    * Rows are created only on the first call and reused afterwards, while the hint label's text,
    * size and gravity are reapplied on every build.
    */
   @SuppressLint("InflateParams")
   @Override
   public void buildView(Context ctx, LayoutInflater inflater, TextView top, TextView bottom, LinearLayout parent)
   {
      if (countField == null)
      {
         countField = new ValueRow(inflater, this, ResIds.buildingYearLabel, 0, false, this);
         countField.setInfoResources(ResIds.buildingYearInfoTitle, ResIds.buildingYearInfoText);
      }
      if (doubleField == null)
      {
         doubleField = new ValueRow(inflater, this, ResIds.doubleValueLabel, ResIds.doubleValueHint, false, this);
      }
      if (listSelector == null)
      {
         listSelector = new DetailPanel(activity, inflater, this, this, this, this);
      }

      String info = getString(ResIds.dualPanelInfoFirst) + " " + getString(ResIds.dualPanelInfoSecond);
      if (dualSlider == null)
      {
         dualSlider = new DualPanel(activity, inflater, this, info, ResIds.dualPanelFirstLabel,
               ResIds.dualPanelSecondLabel, false, null);
      }
      if (hintLabel == null)
      {
         hintLabel = new TextView(ctx);
      }

      hintLabel.setText(getString(ResIds.hintText));
      hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimension2(ctx, ItemIds.hintTextSize));
      hintLabel.setGravity(Gravity.CENTER);

      if (pressureSlider == null)
      {
         pressureSlider = new InflatedView(inflater);
      }
      if (flowSlider == null)
      {
         flowSlider = new InflatedView(inflater);
      }
      if (velocitySlider == null)
      {
         velocitySlider = new InflatedView(inflater);
      }
      if (lengthSlider == null)
      {
         lengthSlider = new InflatedView(inflater);
      }

      UnitSettings.getInstance().addEntry(getTitle());
      fillHeader(ctx, top, bottom);
      // Passes the stored F back through setF before the first refresh.
      settingsOf(ctx).setF(ctx, settingsOf(ctx).getF());
      // refresh dereferences the rows, so it must follow their creation.
      refresh(ctx);

      // Add order sets the on-screen order, which differs from the field order.
      parent.addView(hintLabel);
      parent.addView(velocitySlider.getRoot());
      parent.addView(doubleField.getView());
      parent.addView(lengthSlider.getRoot());
      parent.addView(countField.getView());
      parent.addView(pressureSlider.getRoot());
      parent.addView(listSelector.getView());
      parent.addView(flowSlider.getRoot());
      parent.addView(dualSlider.getView());
   }


   /**
    * Copies calculator values into every row, passing precision 2 for the five numeric rows and 1
    * for F. List selections use enum ordinals of getL and getLayoutType.
    */
   @Override
   public void refresh(Context ctx)
   {
      HeatingCalculator hc = settingsOf(ctx);
      countField.setValueText("" + hc.getE());
      doubleField.setValue(hc.getF(), 1);
      listSelector.getTopList().setSelectedItem(hc.getL().ordinal());
      listSelector.getFirstButton().setValueInt(hc.getUnitIndex());
      listSelector.getRowOne().setNumericValue(hc.getG(), 2);
      listSelector.getRowTwo().setNumericValue(hc.getH(), 2);
      listSelector.getRowFive().setNumericValue(hc.getK(), 2);
      listSelector.getRowFour().setNumericValue(hc.getJ(), 2);
      listSelector.getRowThree().setNumericValue(hc.getI(), 2);
      listSelector.getSecondButton().setValueText(hc.getSystem().getDisplayName(ctx));
      listSelector.getBottomList().setSelectedItem(hc.getLayoutType().ordinal());
      dualSlider.getFirstRow().setNumberValueFlags(hc.getCurrentJ(), 0, false, true);
      dualSlider.getSecondRow().setNumberValueFlags(hc.getCombinedValue(), 1, false, true);
   }
}
