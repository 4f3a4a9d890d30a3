/*
 * Runs a pipe calculator subpage: onExecute loads pipe rows into a spinner adapter, and
 * onSecondaryAction binds the views, attaches listeners and loads or creates the current entry.
 * Each edit calls one PipeCalculator recalculate method with the field views, then saveAndRefresh
 * copies the field text and the calculator's static results into the PipeRegistry entry at the
 * IndexHolder index and draws that entry into the output labels. State is shared through
 * PipeCalculator's static values, the PipeRegistry list and the IndexHolder instance. onExecute
 * must create pipeAdapter before onSecondaryAction sets it on the spinner, and saveAndRefresh
 * calls it too.
 */
package app.calc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.pipe.CalcSettings;
import app.pipe.IndexHolder;
import app.pipe.PipeCalculator;
import app.pipe.PipeRegistry;
import app.ui.adapter.CustomSpinnerAdapter;
import app.util.IntentHelper;
import app.util.StringUtils;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

/**
 * The page holds no results of its own; every value shown is read back from the current
 * PipeRegistry entry after it is written.
 */
public class PipeCalcPage extends BaseSubpage {

    // Input fields
    private EditText supplyTempField = null;
    private EditText returnTempField = null;
    private EditText flowField = null;
    private EditText powerField = null;
    private TextView powerUnitLabel = null;
    private Spinner pipeSpinner = null;
    private EditText lengthField = null;
    /**
     * A CsEditText, so it takes values through setValue and reports edits through an edit-finished
     * listener, not an editor action.
     */
    private CsEditText zetaField = null;
    private EditText kvField = null;

    // Output display
    private TextView volumeLabel = null;
    private TextView velocityLabel = null;
    private TextView pressureDropLabel = null;
    private TextView rWertLabel = null;
    private TextView zetaDpLabel = null;
    private TextView kvDpLabel = null;
    private TextView differentialPressureLabel = null;
    private TextView designLabel = null;

    // Buttons
    private ImageButton zetaButton = null;
    private ImageButton addButton = null;
    private ImageButton editButton = null;
    private ImageButton emailButton = null;

    // Unit labels
    private TextView pipeDpUnitLabel = null;
    private TextView zetaDpUnitLabel = null;
    private TextView kvDpUnitLabel = null;
    private TextView diffPressureUnitLabel = null;
    private TextView rWertUnitLabel = null;

    // Units and multiplier
    private double pressureFactor = 1;
    /**
     * Shown by the four pressure unit labels and written after each pressure value in the email
     * body.
     */
    private String pressureUnit = "mbar";
    private String rWertUnit = "mbar/m";

    // Utility
    IndexHolder selection = IndexHolder.getInstance();
    /**
     * Built in onExecute from PipeCalculator.getPipeRows, and it feeds the pipe spinner.
     */
    private CustomSpinnerAdapter pipeAdapter = null;
    /**
     * The host kept as an Activity for the alert and the email intent.
     */
    private final Activity activity;

    public PipeCalcPage(de.zentedor.tools.ui.AbstractSubpageActivity<?> host) {
        super(host);
        activity = host;
    }

    /**
     * Adds a new pipe entry using current input values.
     */
    private final void addEntry() {
        // Builds a registry entry from the parsed field text, the calculator's current results,
        // and the diameter and name of the pipe at the calculator's selected index. That index
        // must lie within PipeCalculator.getPipes(), and all fields must already be bound.
        PipeRegistry.addPipe(StringUtils.parseDouble(supplyTempField.getText().toString()),
                StringUtils.parseDouble(returnTempField.getText().toString()),
                StringUtils.parseDouble(powerField.getText().toString()),
                StringUtils.parseDouble(flowField.getText().toString()),
                StringUtils.parseDouble(lengthField.getText().toString()),
                StringUtils.parseDouble(zetaField.getText().toString()),
                StringUtils.parseDouble(kvField.getText().toString()),
                PipeCalculator.getSelectedIndex(),
                PipeCalculator.getHeatAmount(),
                PipeCalculator.getSpeed(),
                PipeCalculator.getPressureOffset(),
                PipeCalculator.getSectionDensity(),
                PipeCalculator.getFriction(),
                PipeCalculator.getFlowRate(),
                PipeCalculator.getTotal(),
                PipeCalculator.getPipes().get(PipeCalculator.getSelectedIndex()).getDiameter(),
                PipeCalculator.getPipes().get(PipeCalculator.getSelectedIndex()).getName(),
                false, currentIndex(), 0.0);
    }

    /**
     * Checks for an empty list first so getPipe is never called on an empty registry, and
     * otherwise returns the current entry's calculated flag.
     */
    private final boolean hasCurrentPipe() {
        if (PipeRegistry.pipes.isEmpty()) {
            return false;
        } else {
            return PipeRegistry.getPipe(currentIndex()).isCalculated();
        }
    }

    /**
     * Every registry access on this page goes through this index, so changing selection redirects
     * all later getPipe calls.
     */
    private final int currentIndex() {
        return selection.getIndex();
    }

    /**
     * Loads values from stored pipe entry.
     */
    private final void loadFromStore() {
        // With stored entries, copies the current one into the fields (flow to 3 places, the rest
        // to 1) and into the calculator. With none, creates an entry from whatever the fields
        // hold.
        if (PipeRegistry.getPipes().size() != 0) {
            supplyTempField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getSupplyTemp(), 1));
            returnTempField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getReturnTemp(), 1));
            powerField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getPower(), 1));
            flowField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getFlow(), 3));
            lengthField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getLength(), 1));
            zetaField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getZeta(), 1));
            kvField.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getKv(), 1));

            selection.setIndex(PipeRegistry.getPipe(currentIndex()).getStage());
            PipeCalculator.setSelectedIndex(PipeRegistry.getPipe(currentIndex()).getSelectedIndex());
            PipeCalculator.setHeatAmount(PipeRegistry.getPipe(currentIndex()).getHeatAmount());
            PipeCalculator.setSpeed(PipeRegistry.getPipe(currentIndex()).getFlowVelocity());
            PipeCalculator.setPressureOffset(PipeRegistry.getPipe(currentIndex()).getPressureOffset());
            PipeCalculator.setSectionDensity(PipeRegistry.getPipe(currentIndex()).getSectionDensity());
            PipeCalculator.setFriction(PipeRegistry.getPipe(currentIndex()).getFriction());
            PipeCalculator.setFlowRate(PipeRegistry.getPipe(currentIndex()).getFlowRate());
            PipeCalculator.setTotal(PipeRegistry.getPipe(currentIndex()).getTotalPressure());
            // The calculated flag is restored too, so the next recalculation sees the same state
            // the entry was saved with.
            PipeCalculator.setCalculated(PipeRegistry.getPipe(currentIndex()).isCalculated());
            PipeCalculator.setRadius(PipeRegistry.getPipe(currentIndex()).getRadius());
        } else {
            addEntry();
        }
    }

    /**
     * Stores the input values in the current entry and refreshes the UI.
     */
    private void saveAndRefresh() {

        // The unit labels are reset on every refresh, so they always match pressureUnit and
        // rWertUnit.
        pipeDpUnitLabel.setText(pressureUnit);
        zetaDpUnitLabel.setText(pressureUnit);
        kvDpUnitLabel.setText(pressureUnit);
        diffPressureUnitLabel.setText(pressureUnit);
        rWertUnitLabel.setText(rWertUnit);
        powerUnitLabel.setText("W");

        // Writes the parsed inputs back into the current entry, so the entry mirrors what is on
        // screen.
        PipeRegistry.getPipe(currentIndex()).setSupplyTemp(StringUtils.parseDouble(supplyTempField.getText().toString()));
        PipeRegistry.getPipe(currentIndex()).setReturnTemp(StringUtils.parseDouble(returnTempField.getText().toString()));
        PipeRegistry.getPipe(currentIndex()).setPower(StringUtils.parseDouble(powerField.getText().toString()));
        PipeRegistry.getPipe(currentIndex()).setFlow(StringUtils.parseDouble(flowField.getText().toString()));
        PipeRegistry.getPipe(currentIndex()).setLength(StringUtils.parseDouble(lengthField.getText().toString()));
        PipeRegistry.getPipe(currentIndex()).setZeta(StringUtils.parseDouble(zetaField.getText().toString()));
        PipeRegistry.getPipe(currentIndex()).setKv(StringUtils.parseDouble(kvField.getText().toString()));

        // Copies the results of the last recalculation into the entry. The outputs below are read
        // from the entry, so this copy must come first.
        PipeRegistry.getPipe(currentIndex()).setSelectedIndex(PipeCalculator.getSelectedIndex());
        PipeRegistry.getPipe(currentIndex()).setHeatAmount(PipeCalculator.getHeatAmount());
        PipeRegistry.getPipe(currentIndex()).setFlowVelocity(PipeCalculator.getSpeed());
        PipeRegistry.getPipe(currentIndex()).setPressureOffset(PipeCalculator.getPressureOffset());
        PipeRegistry.getPipe(currentIndex()).setSectionDensity(PipeCalculator.getSectionDensity());
        PipeRegistry.getPipe(currentIndex()).setFriction(PipeCalculator.getFriction());
        PipeRegistry.getPipe(currentIndex()).setFlowRate(PipeCalculator.getFlowRate());
        PipeRegistry.getPipe(currentIndex()).setTotalPressure(PipeCalculator.getTotal());
        // The description combines "DN " with the selected pipe's diameter; a diameter of 20 gives
        // "DN 20".
        PipeRegistry.getPipe(currentIndex()).setDescription("DN " + PipeCalculator.getPipes().get(PipeCalculator.getSelectedIndex()).getDiameter());
        PipeRegistry.getPipe(currentIndex()).setUnitText(PipeCalculator.getPipes().get(PipeCalculator.getSelectedIndex()).getName());
        // Keeps stage equal to the index so that loadFromStore's setIndex(getStage()) lands on the
        // same entry.
        PipeRegistry.getPipe(currentIndex()).setStage(currentIndex());
        PipeRegistry.getPipe(currentIndex()).setCalculated(PipeCalculator.isCalculated());

        // The adapter is refreshed before the spinner is moved to the entry's stored pipe.
        pipeAdapter.notifyDataSetChanged();
        pipeSpinner.setSelection(PipeRegistry.getPipe(currentIndex()).getSelectedIndex());

        volumeLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getHeatAmount(), 2));
        velocityLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getFlowVelocity(), 2));
        // Pressure values are scaled by pressureFactor; the volume and velocity are not.
        pressureDropLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getPressureOffset() * pressureFactor, 2));
        rWertLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getSectionDensity() * pressureFactor, 2));
        zetaDpLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getFriction() * pressureFactor, 2));
        kvDpLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getFlowRate() * pressureFactor, 2));
        differentialPressureLabel.setText(StringUtils.formatDouble(PipeRegistry.getPipe(currentIndex()).getTotalPressure() * pressureFactor, 2));

        // The design number is one-based: index 0 shows the label followed by 1.
        designLabel.setText(getString(R.string.auslegung) + " " + String.valueOf(currentIndex() + 1));

        double flowVel = PipeCalculator.getSpeed();
        double threshold = 1.0;
        // Only speeds strictly above 1.0 turn red; 1.0 itself and 0.8 keep the other color.
        velocityLabel.setTextColor(flowVel > threshold ? Color.RED : Color.parseColor("#009C82"));
    }

    /**
     * The primary action does nothing on this page.
     */
    @Override
    protected void onPrimaryAction(int primaryActionCode, Object data) {}

    @Override
    public String getTitle() {
        return getString(R.string.rohrleitungsrechner);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_rohrrechner;
    }

    /**
     * loadPipes runs before getPipeRows so that the adapter is built from the loaded list.
     */
    @Override
    protected void onExecute(Object data) {
        PipeCalculator.loadPipes(getHost());
        pipeAdapter = new CustomSpinnerAdapter(getHost(), PipeCalculator.getPipeRows());
    }

    /**
     * Handles two request codes and hands any other to the superclass, returning before the
     * recalculation. A handled result that is not RESULT_OK returns without any change.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 45061) { // zeta calculator
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Zeta comes from the result, defaulting to 0.0. The entry's radius is replaced by the
            // "tagZetaPauschal" extra, which the spinner listener adds back onto the zeta.
            zetaField.setValue(getDoubleExtra(data, "tagZeta", 0.0));
            PipeRegistry.getPipe(currentIndex()).setRadius(getDoubleExtra(data, "tagZetaPauschal", 0.0));
        } else if (requestCode == 45062) { // selected section
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The chosen section index defaults to 0 when the extra is absent, and loadFromStore
            // then fills the fields from that entry.
            selection.setIndex(getIntExtra(data, "tagTeilstrecke", 0));
            loadFromStore();
        } else {
            super.onResult(requestCode, resultCode, data);
            return;
        }

        // Both handled results end here: a recalculation by pressure with the spinner position and
        // the entry's flag, followed by a save and redraw.
        PipeCalculator.recalculateByPressure(supplyTempField, returnTempField, powerField,
                zetaField, lengthField, kvField,
                pipeSpinner.getSelectedItemPosition(),
                PipeRegistry.getPipe(currentIndex()).isCalculated());
        saveAndRefresh();
    }

    /**
     * Binds every view, attaches the listeners, sets the adapter and makes sure an entry exists
     * before the first load, save and recalculation.
     */
    @Override
    protected void onSecondaryAction(int secondaryActionCode, Object data) {

        powerUnitLabel = findTextView(R.id.tvLeistungEinheit);
        supplyTempField = (EditText) findViewInLayout(R.id.etTemperaturenVorlauf);
        returnTempField = (EditText) findViewInLayout(R.id.etTemperaturenRuecklauf);
        flowField = (EditText) findViewInLayout(R.id.etVolumenstrom);
        powerField = (EditText) findViewInLayout(R.id.etLeistung);
        pipeSpinner = (Spinner) findViewInLayout(R.id.spRohr);
        lengthField = (EditText) findViewInLayout(R.id.etRohrlaenge);
        zetaField = (CsEditText) findViewInLayout(R.id.etZeta);
        kvField = (EditText) findViewInLayout(R.id.etKvWert);
        volumeLabel = (TextView) findViewInLayout(R.id.tvRohrvolumenWert);
        velocityLabel = (TextView) findViewInLayout(R.id.tvDruchflussgeschwWert);
        pressureDropLabel = (TextView) findViewInLayout(R.id.tvRohrdpWert);
        rWertLabel = (TextView) findViewInLayout(R.id.tvRwertWert);
        zetaDpLabel = (TextView) findViewInLayout(R.id.tvZetadpWert);
        kvDpLabel = (TextView) findViewInLayout(R.id.tvKvwertdpWert);
        differentialPressureLabel = (TextView) findViewInLayout(R.id.tvDifferenzdruckWert);
        zetaButton = (ImageButton) findViewInLayout(R.id.btnZeta);
        addButton = (ImageButton) findViewInLayout(R.id.btnAdd);
        editButton = (ImageButton) findViewInLayout(R.id.btnEdit);
        emailButton = (ImageButton) findViewInLayout(R.id.btnEmail);
        designLabel = (TextView) findViewInLayout(R.id.tvAuslegung);
        pipeDpUnitLabel = findTextView(R.id.tvRohrdpEinheit);
        zetaDpUnitLabel = findTextView(R.id.tvZetadpEinheit);
        kvDpUnitLabel = findTextView(R.id.tvKvwertdpEinheit);
        diffPressureUnitLabel = findTextView(R.id.tvDifferenzdruckEinheit);
        rWertUnitLabel = findTextView(R.id.tvRwertEinheit);

        // An empty power field is replaced by "0" before the recalculation so the text always
        // parses. Returning false leaves the editor action unconsumed.
        powerField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (powerField.getText().toString().equals("")) {
                    powerField.setText("0");
                }
                PipeCalculator.recalculateByDiameter(supplyTempField, returnTempField, powerField,
                        flowField, zetaField, lengthField, kvField, getHost(), pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
                return false;
            }
        });

        // Flow changes use recalculateByFlow, which takes the flow field before the power field,
        // unlike recalculateByDiameter.
        flowField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (flowField.getText().toString().equals("")) {
                    flowField.setText("0");
                }
                PipeCalculator.recalculateByFlow(supplyTempField, returnTempField, flowField,
                        powerField, zetaField, lengthField, kvField, getHost(), pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
                return false;
            }
        });

        // A supply temperature change recalculates by diameter, the same as a power change.
        supplyTempField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (supplyTempField.getText().toString().equals("")) {
                    supplyTempField.setText("0");
                }
                PipeCalculator.recalculateByDiameter(supplyTempField, returnTempField, powerField,
                        flowField, zetaField, lengthField, kvField, getHost(), pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
                return false;
            }
        });

        // A return temperature change follows the same path as the supply temperature: empty
        // becomes "0", then recalculateByDiameter and a save.
        returnTempField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (returnTempField.getText().toString().equals("")) {
                    returnTempField.setText("0");
                }
                PipeCalculator.recalculateByDiameter(supplyTempField, returnTempField, powerField,
                        flowField, zetaField, lengthField, kvField, getHost(), pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
                return false;
            }
        });

        // Re-selecting the entry's stored pipe clears its calculated flag, while picking a
        // different pipe sets the flag on both entry and calculator and stores the new index. The
        // calculator flag is left as it is in the first branch.
        pipeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == PipeRegistry.getPipe(currentIndex()).getSelectedIndex()) {
                    PipeRegistry.getPipe(currentIndex()).setCalculated(false);
                } else {
                    PipeRegistry.getPipe(currentIndex()).setCalculated(true);
                    PipeCalculator.setCalculated(true);
                    PipeRegistry.getPipe(currentIndex()).setSelectedIndex(position);
                    PipeCalculator.setSelectedIndex(position);
                }

                // The zeta field is reset from the per-pipe setting plus the entry's radius
                // whenever a pipe is selected, before the pressures are computed with it. Any
                // typed zeta is replaced; a setting of 2.0 and a radius of 0.5 give 2.5.
                zetaField.setValue(CalcSettings.sumSingleValues(getHost(), position)
                        + PipeRegistry.getPipe(currentIndex()).getRadius());

                // Recalculates with the listener's position rather than the spinner's current
                // item.
                PipeCalculator.recalculateByPressure(supplyTempField, returnTempField, powerField,
                        zetaField, lengthField, kvField, position,
                        PipeRegistry.getPipe(currentIndex()).isCalculated());

                saveAndRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // A length change recalculates by flow, as a flow change does.
        lengthField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (lengthField.getText().toString().equals("")) {
                    lengthField.setText("0");
                }
                PipeCalculator.recalculateByFlow(supplyTempField, returnTempField, flowField,
                        powerField, zetaField, lengthField, kvField, getHost(), pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
                return false;
            }
        });

        // Unlike the editor listeners, this one does not replace empty text with "0" before
        // recalculating.
        zetaField.setOnCsEditTextListener(new CsEditText.OnCsEditTextListener() {
            @Override
            public void onEditFinished(CsEditText editText, final String value) {
                PipeCalculator.recalculateByPressure(supplyTempField, returnTempField, powerField,
                        zetaField, lengthField, kvField, pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
            }
        });

        // Opens the zeta calculator with the entry's pipe index and radius. Its result comes back
        // through onResult's first branch.
        zetaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiSubpageActivity.openZetarechner(getHost(),
                        PipeRegistry.getPipe(currentIndex()).getSelectedIndex(),
                        PipeRegistry.getPipe(currentIndex()).getRadius());
            }
        });

        // A kv change recalculates by pressure, the same path as zeta and the spinner.
        kvField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (kvField.getText().toString().equals("")) {
                    kvField.setText("0");
                }
                PipeCalculator.recalculateByPressure(supplyTempField, returnTempField, powerField,
                        zetaField, lengthField, kvField, pipeSpinner.getSelectedItemPosition(),
                        PipeRegistry.getPipe(currentIndex()).isCalculated());
                saveAndRefresh();
                return false;
            }
        });

        // Strips markers from the spinner item's text, then cuts it at the first of
        // R.string.rohrKupfer, rohrGewinde, rohrStahl or rohrKunststoff found, checked in that
        // order. If none occurs, the stripped text is used whole.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pipeItem = pipeSpinner.getSelectedItem().toString();
                pipeItem = pipeItem.replace(getString(R.string.durchflussgeschindigkeit), "");
                pipeItem = pipeItem.replace("}", "");
                pipeItem = pipeItem.replace("{pd=:", "");
                pipeItem = pipeItem.replace("kb=", "");
                pipeItem = pipeItem.replace(",", "");

                if (pipeItem.contains(getString(R.string.rohrKupfer))) {
                    pipeItem = pipeItem.substring(pipeItem.indexOf(getString(R.string.rohrKupfer)), pipeItem.length());
                } else if (pipeItem.contains(getString(R.string.rohrGewinde))) {
                    pipeItem = pipeItem.substring(pipeItem.indexOf(getString(R.string.rohrGewinde)), pipeItem.length());
                } else if (pipeItem.contains(getString(R.string.rohrStahl))) {
                    pipeItem = pipeItem.substring(pipeItem.indexOf(getString(R.string.rohrStahl)), pipeItem.length());
                } else if (pipeItem.contains(getString(R.string.rohrKunststoff))) {
                    pipeItem = pipeItem.substring(pipeItem.indexOf(getString(R.string.rohrKunststoff)), pipeItem.length());
                }

                // The body quotes the field and label texts as shown, so the outputs are those of
                // the last refresh.
                String emailBody = "<html><body>"
                        + "tv: <b>" + supplyTempField.getText().toString() + "</b> °C <br />"
                        + "tr: <b>" + returnTempField.getText().toString() + "</b> °C <br />"
                        + getString(R.string.leistung) + ": <b>" + powerField.getText().toString() + "</b> W<br />"
                        + getString(R.string.volumenstrom) + ": <b>" + flowField.getText().toString() + "</b> m³/h <br /><br />"
                        + "<b>" + pipeItem + "</b><br /><br />"
                        + getString(R.string.rohrlaenge) + ": <b>" + lengthField.getText().toString() + "</b> m<br />"
                        + getString(R.string.zetawert) + ": <b>" + zetaField.getText().toString() + "</b><br />"
                        + getString(R.string.kvWert) + ": <b>" + kvField.getText().toString() + "</b> m³/h<br /><br />"
                        + getString(R.string.rohrvolumen) + ": <b><font color=\"#009C82\">" + volumeLabel.getText().toString() + "</font></b> l <br />"
                        + getString(R.string.durchflussgeschindigkeit) + ": <b><font color=\"#009C82\">" + velocityLabel.getText().toString() + "</font></b> m/s <br />"
                        + getString(R.string.rohrDP) + ": <b><font color=\"#009C82\">" + pressureDropLabel.getText().toString() + "</font></b> " + pressureUnit + " <br />"
                        + getString(R.string.rWert) + ": <b><font color=\"#009C82\">" + rWertLabel.getText().toString() + "</font></b> " + rWertUnit + " <br />"
                        + getString(R.string.zetaDP) + ": <b><font color=\"#009C82\">" + zetaDpLabel.getText().toString() + "</font></b> " + pressureUnit + " <br />"
                        + getString(R.string.kvWertdp) + ": <b><font color=\"#009C82\">" + kvDpLabel.getText().toString() + "</font></b> " + pressureUnit + " <br /><br />"
                        + getString(R.string.differenzdruck) + ": <b><font color=\"#009C82\">" + differentialPressureLabel.getText().toString() + "</font></b> " + pressureUnit + " <br />"
                        + "</body></html>";

                // Sends the HTML body with an empty recipient string and the page title as
                // subject.
                IntentHelper.sendEmail(activity, "", getString(R.string.rohrleitungsrechner), emailBody, true);
            }
        });

        // Sets the index to the entry count (3 with three entries) before addEntry, so the new
        // entry copies the current inputs and results. The flag passed to the recalculation is
        // read from the entry at that index.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection.setIndex(PipeRegistry.pipes.size());
                addEntry();

                ViewUtils.showAlert(activity, getString(R.string.hinweis)
                        + "\n" + getString(R.string.neueAuslegungInfo));

                PipeCalculator.recalculateByFlow(supplyTempField, returnTempField, flowField,
                        powerField, zetaField, lengthField, kvField, getHost(),
                        pipeSpinner.getSelectedItemPosition(), hasCurrentPipe());

                saveAndRefresh();
            }
        });

        // Opens the section list; a chosen section returns through onResult's second branch.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiSubpageActivity.openRohrleitungsTeilstrecken(getHost());
            }
        });

        // pipeAdapter must already exist here, since onExecute creates it.
        pipeSpinner.setAdapter(pipeAdapter);

        // Guarantees an entry before loadFromStore and saveAndRefresh call getPipe on the current
        // index.
        if (PipeRegistry.pipes.isEmpty()) {
            addEntry();
        }
        loadFromStore();
        saveAndRefresh();

        // This recalculation runs after the save, so its calculator results reach the entry only
        // on a later saveAndRefresh.
        PipeCalculator.recalculateByFlow(supplyTempField, returnTempField, flowField,
                powerField, zetaField, lengthField, kvField, getHost(),
                pipeSpinner.getSelectedItemPosition(), hasCurrentPipe());
    }
}
