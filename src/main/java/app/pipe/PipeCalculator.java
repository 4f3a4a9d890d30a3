/*
 * Connects the pipe sizing form to FlowCalculator and keeps every list and result in static
 * fields, so all callers share one calculation state. loadPipes must run first: it fills the pipe
 * list and the matching display rows, and recalculateByPressure indexes that list.
 * recalculateByFlow and recalculateByDiameter convert between heat value and flow using the two
 * temperature fields. Each then calls recalculateByPressure, updateVelocity and pruneSelection in
 * its own order. Callers read results through the static getters, and each recalculation
 * overwrites the previous one.
 */
package app.pipe;

import android.app.Activity;
import android.widget.EditText;

import app.util2.FileUtils;
import app.util2.PlistReader;
import app.util2.StreamUtils;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.zvplan.app.R;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Anbindung Heizungskalkulation an Oberfläche berechnet alle Varianten der Strangdimensionierung
 * <p/>
 */
public class PipeCalculator {

    /**
     * recalculateByPressure overwrites these values on each run. pressureGradient is also written
     * by FlowCalculator.calculatePressureDrop, and dynamicPressure briefly holds a parsed field
     * value during that run.
     */
    private static double
            heatAmount = 0,
            sectionDensity = 0,
            friction = 0,
            lossFactor = 0,
            pressureOffset = 0,
            flowRate = 0,
            dynamicPressure = 0,
            total = 0,
            speed = 0,
            pressureGradient = 0,
            radius = 0;

    private static boolean
            calculated = false;

    private static int
            selectedValue = 0;

    /**
     * loadPipes fills both lists together, so row i of list describes pipe i of data;
     * updateVelocity relies on this alignment.
     */
    private static List< PipeSpec> data = null;
    private static List< HashMap< String, String > > list = null;
    private static PlistReader plist = null;

    private static InputStream is = null;

    public static final void setPressureGradient( double pressureGradient ) {
        PipeCalculator.pressureGradient = pressureGradient;
    }

    public static final void setRadius( double radius ) {
        PipeCalculator.radius = radius;
    }

    public static final void setTotal( double total ) {
        PipeCalculator.total = total;
    }

    public static final void setSpeed( double index ) {
        PipeCalculator.speed = index;
    }

    public static final void setSectionDensity( double value ) {
        PipeCalculator.sectionDensity = value;
    }

    public static final void setPressureOffset( double value ) {
        PipeCalculator.pressureOffset = value;
    }

    public static final void setHeatAmount( double value ) {
        PipeCalculator.heatAmount = value;
    }

    public static final void setLossFactor( double value ) {
        PipeCalculator.lossFactor = value;
    }

    public static final void setFriction( double value ) {
        PipeCalculator.friction = value;
    }

    private static final double getDynamicPressure() {
        return dynamicPressure;
    }

    public static final double getFlowRate() {
        return flowRate;
    }

    public static final boolean isCalculated() {
        return calculated;
    }

    public static final List< PipeSpec > getPipes() {
        return data;
    }

    /**
     * Opens the resource on every call but parses it only while data is null, so later calls keep
     * the first result. If openRaw returns null, nothing is loaded and data stays null.
     */
    public static final void loadPipes( final Activity activity ) {
        is = FileUtils.openRaw( activity, R.raw.plist_material_datensatz_rohre );

        if ( null != is ) {


            if ( data == null  ) {
                data = new ArrayList<>();
                list = new ArrayList<>();

                plist = new PlistReader( is );

                for ( int i = 0; i < plist.getRoot().size(); i++ ) {
                    // Skip entries flagged as inactive
                    if ( !plist.getRoot().getChildAt( i ).getChildAt( 8 ).asBoolean() ) {
                        HashMap< String, String > map = new HashMap<>();
                        // This local data shadows the static list of the same name, which is why
                        // the add below is written as PipeCalculator.data.
                        final PipeSpec data = new PipeSpec();
                        List< Double > values = new ArrayList<>();
                        List< Double > secondary = new ArrayList<>();

                        // Children 0 to 15 map to setters by position, and the accessor names do
                        // not follow the child meaning. For example, child 2 goes in through
                        // setDiameter and comes back from getDiameter, and child 5 goes through
                        // setName and getName.
                        data.setNominalSize( plist.getRoot().getChildAt( i ).getChildAt( 0 ).asInt() );
                        data.setPressureRating( plist.getRoot().getChildAt( i ).getChildAt( 1 ).asInt() );
                        // Skip entries without a diameter
                        if ( plist.getRoot().getChildAt( i ).getChildAt( 2 ).asInt() != 0 ) {
                            data.setDiameter( plist.getRoot().getChildAt( i ).getChildAt( 2 ).asInt() );
                            for ( int j = 0; j < plist.getRoot().getChildAt( i ).getChildAt( 3 ).size(); j++ ) {
                                values.add( plist.getRoot().getChildAt( i ).getChildAt( 3 ).getChildAt( j ).asDouble() );
                            }
                            data.setFlowValues( values );
                            data.setEnabled( plist.getRoot().getChildAt( i ).getChildAt( 4 ).asBoolean() );
                            data.setName( plist.getRoot().getChildAt( i ).getChildAt( 5 ).asString() );
                            data.setLabel( plist.getRoot().getChildAt( i ).getChildAt( 6 ).asString() );
                            data.setSpeed( plist.getRoot().getChildAt( i ).getChildAt( 7 ).asDouble() );
                            // Child 8 is stored negated; entries with true there were already
                            // skipped, so every kept spec holds true.
                            data.setActive( !plist.getRoot().getChildAt( i ).getChildAt( 8 ).asBoolean() );
                            for ( int j = 0; j < plist.getRoot().getChildAt( i ).getChildAt( 9 ).size(); j++ ) {
                                secondary.add( plist.getRoot().getChildAt( i ).getChildAt( 9 ).getChildAt( j ).asDouble() );
                            }
                            data.setSecondaryValues( secondary );
                            data.setRatio( plist.getRoot().getChildAt( i ).getChildAt( 10 ).asInt() );
                            data.setCount( plist.getRoot().getChildAt( i ).getChildAt( 11 ).asInt() );
                            data.setUnit( plist.getRoot().getChildAt( i ).getChildAt( 12 ).asString() );
                            data.setNote( plist.getRoot().getChildAt( i ).getChildAt( 13 ).asString() );
                            data.setOrder( plist.getRoot().getChildAt( i ).getChildAt( 14 ).asInt() );
                            data.setPressure( plist.getRoot().getChildAt( i ).getChildAt( 15 ).asDouble() );

                            // kb is child 5 trimmed, then " - DN", then child 2. For example,
                            // "Pipe " with 20 becomes "Pipe - DN20".
                            map.put( "kb", data.getName().trim() + " - DN" + data.getDiameter() );
                            // A new spec has no velocity yet, so each row starts at 0.00 m/s until
                            // updateVelocity replaces the pd text. Newlines are stripped from the
                            // string resource so the label stays on one line.
                            if ( data.getVelocity() == null ) {
                                map.put( "pd", activity.getString( R.string.durchflussgeschindigkeit ).replace( "\n", "" ) + ": 0.00 m/s" );
                            } else {
                                map.put( "pd", activity.getString( R.string.durchflussgeschindigkeit ).replace( "\n", "" ) + ": " + data.getVelocity() + " m/s" );
                            }

                            PipeCalculator.data.add( data );
                            list.add( map );
                        }
                    }
                }
            }
            // Each call opens a new stream, so the stream is closed whether or not parsing ran.
            StreamUtils.closeQuietly( is );
        }
    }

    public static final List< HashMap< String, String > > getPipeRows() {
        return list;
    }

    public static final int getSelectedIndex() {
        return selectedValue;
    }

    public static final double getPressureGradient() {
        return pressureGradient;
    }

    public static final double getTotal() {
        return total;
    }

    public static final double getSpeed() {
        return speed;
    }

    public static final double getSectionDensity() {
        return sectionDensity;
    }

    public static final double getPressureOffset() {
        return pressureOffset;
    }

    public static final double getHeatAmount() {
        return heatAmount;
    }

    public static final double getLossFactor() {
        return lossFactor;
    }

    public static final double getFriction() {
        return friction;
    }

    /**
     * Turns a decimal comma into a point so Double.parseDouble reads "1,5" as 1.5. Grouped input
     * such as "1.000,5" becomes "1.000.5" and still throws NumberFormatException.
     */
    private static final String normalizeDecimal( String value ) {
        return value.replace( ",", "." );
    }

    public static final void setSelectedIndex( int selectedIndex ) {
        PipeCalculator.selectedValue = selectedIndex;
    }

    private static final void setDynamicPressure( double value ) {
        PipeCalculator.dynamicPressure = value;
    }

    public static final void setFlowRate(double flowRate ) {
        PipeCalculator.flowRate = flowRate;
    }

    public static final void setCalculated( boolean calculated ) {
        PipeCalculator.calculated = calculated;
    }

    /**
     * Derives the flow from the heat value in flow_output as Q / (cp · ΔT · ρ) and rewrites every
     * pipe's velocity and pd row, taking the diameter from the first flow value / 1000. Example: Q
     * 1000 at 70 °C and 50 °C gives 1000 / (1.16264 · 20 · 982.85) ≈ 0.0438. A first value of 20
     * then gives ≈ 0.0387, shown as 0.04.
     */
    private static final void updateVelocity( EditText flow_temp1, EditText flow_temp2, EditText flow_output, Activity activity, boolean isSingleCalculation ) {

        double
                temp1, temp2, flow_rho, flow_cp, flow;
        final FlowCalculator flowCal = new FlowCalculator();

        // Fill up the list view
        temp1 = Double.parseDouble( normalizeDecimal( flow_temp1.getText().toString() ) );
        temp2 = Double.parseDouble( normalizeDecimal( flow_temp2.getText().toString() ) );
        flow_rho = flowCal.waterDensity( 0, temp1, temp2 );
        flow_cp = flowCal.specificHeatWater( 0, temp1, temp2 );
        // Only |ΔT| and the symmetric property means enter, so swapping the two temperature fields
        // gives the same flow.
        flow = ( ( temp1 == temp2 ) ? ( 0 ) : ( Double.parseDouble( normalizeDecimal( flow_output.getText().toString() ) ) / ( flow_cp * flowCal.abs( temp1 - temp2 ) * flow_rho ) ) );
        for ( int i = 0; i < PipeCalculator.getPipes().size(); i++ ) {
            List< Double > values = PipeCalculator.getPipes().get( i ).getFlowValues();
            // DecimalFormat follows the default locale, so the text may contain a comma; in the
            // code here it is only shown in the row, never parsed back.
            DecimalFormat dformat = new DecimalFormat( "#.##" );
            PipeCalculator.getPipes().get( i ).setVelocity( dformat.format( flowCal.velocityFromFlow( flow, values.get( 0 ) / 1000 ) ) );
            PipeCalculator.getPipeRows().get( i ).remove( "pd" );
            PipeCalculator.getPipeRows().get( i ).put( "pd", activity.getString( R.string.durchflussgeschindigkeit ).replace( "\n", "" ) + ": " + PipeCalculator.getPipes().get( i ).getVelocity() + " m/s" );
        }
    }

    /**
     * Without isSingleCalculation, walks the pipes in list order and selects the first whose
     * velocity is below 0.5, then recalculates with it. Example: velocities 1.2, 0.8 and 0.4
     * select index 2. If none is below 0.5, nothing is selected or recalculated. With
     * isSingleCalculation, the first pass recalculates with the current selection and stops, and
     * an empty list does nothing.
     */
    private static final void pruneSelection( EditText flow_temp1, EditText flow_temp2, EditText flow_output, CsEditText flow_register, EditText flow_lengthPressure, EditText flow_lengthInclination, int registers, boolean isSingleCalculation ) {

        double
                temp1, temp2, flow_rho, flow_cp, flow, tmp;
        final FlowCalculator flowCal = new FlowCalculator();
        List< Double > values;

        temp1 = Double.parseDouble( normalizeDecimal( flow_temp1.getText().toString() ) );
        temp2 = Double.parseDouble( normalizeDecimal( flow_temp2.getText().toString() ) );
        flow_rho = flowCal.waterDensity( 0, temp1, temp2 );
        flow_cp = flowCal.specificHeatWater( 0, temp1, temp2 );
        flow = ( ( temp1 == temp2 ) ? ( 0 ) : ( Double.parseDouble( normalizeDecimal( flow_output.getText().toString() ) ) / ( flow_cp * flowCal.abs( temp1 - temp2 ) * flow_rho ) ) );
        for ( int i = 0; i < data.size(); i++ ) {
            values = data.get( i ).getFlowValues();
            tmp = flowCal.velocityFromFlow( flow, values.get( 0 ) / 1000 );
            if ( ( ( 0.5 > tmp ) && ( !isSingleCalculation ) ) ) {
                setSelectedIndex( i );
                // The new selection replaces the registers argument, so the static results now
                // describe the selected pipe.
                PipeCalculator.recalculateByPressure( flow_temp1, flow_temp2, flow_output, flow_register, flow_lengthPressure, flow_lengthInclination, getSelectedIndex(), isSingleCalculation );
                break;
            } else if ( isSingleCalculation ) {
                PipeCalculator.recalculateByPressure( flow_temp1, flow_temp2, flow_output, flow_register, flow_lengthPressure, flow_lengthInclination, getSelectedIndex(), isSingleCalculation );
                break;
            }
        }
    }

    /**
     * Treats flow_input as a flow and writes the matching heat value Q = flow · cp · ΔT · ρ into
     * flow_output. Example: 0.0438 at 70 °C and 50 °C gives ≈ 1000. It then recalculates for the
     * given index and refreshes all velocities. Unless isSingleCalculation is set, pruneSelection
     * may then pick another pipe and recalculate.
     */
    public static final void recalculateByFlow( EditText flow_temp1, EditText flow_temp2, EditText flow_input, EditText flow_output, CsEditText flow_register, EditText flow_lengthPressure, EditText flow_lengthInclination, Activity activity, int registers, boolean isSingleCalculation ) {

        double
                temp1, temp2, flow_rho, flow_cp, flow_raw, flow;
        final FlowCalculator flowCal = new FlowCalculator();


        temp1 = Double.parseDouble( normalizeDecimal( flow_temp1.getText().toString() ) );
        temp2 = Double.parseDouble( normalizeDecimal( flow_temp2.getText().toString() ) );
        flow_rho = flowCal.waterDensity( 0, temp1, temp2 );
        flow_cp = flowCal.specificHeatWater( 0, temp1, temp2 );

        flow_raw = Double.parseDouble( normalizeDecimal( flow_input.getText().toString() ) );
        flow = flow_raw * flow_cp * flowCal.abs( temp1 - temp2 ) * flow_rho;


        DecimalFormat dformat = new DecimalFormat( "#.##" );
        // Rounded to two decimals, in W as labelled in every locale. This text, not flow, is what
        // the following steps read back.
        flow_output.setText( String.valueOf( dformat.format( flow ) ) );

        recalculateByPressure( flow_temp1, flow_temp2, flow_output, flow_register, flow_lengthPressure, flow_lengthInclination, registers, isSingleCalculation );
        updateVelocity( flow_temp1, flow_temp2, flow_output, activity, isSingleCalculation );
        if ( !isSingleCalculation ) {
            pruneSelection( flow_temp1, flow_temp2, flow_output, flow_register, flow_lengthPressure, flow_lengthInclination, registers, isSingleCalculation );
        }

    }


    /**
     * Computes everything for pipe index registers, which must be valid in the loaded list. Each
     * call overwrites speed, total, flowRate, friction, dynamicPressure, pressureOffset,
     * sectionDensity and heatAmount, and pressureGradient through calculatePressureDrop.
     */
    public static final void recalculateByPressure( EditText flow_temp1, EditText flow_temp2, EditText flow_output, CsEditText flow_register, EditText flow_lengthPressure, EditText flow_lengthInclination, int registers, boolean isSingleCalculation ) {
        double
                temp1, temp2, flow_alpha, flow_RD, flow_rho, flow_cp, flow_raw, flow, tmp;
        final FlowCalculator flowCal = new FlowCalculator();
        List< Double > values;


        // Getting the reference values first
        temp1 = Double.parseDouble( normalizeDecimal( flow_temp1.getText().toString() ) );
        temp2 = Double.parseDouble( normalizeDecimal( flow_temp2.getText().toString() ) );
        // The register value serves twice: as the loss coefficient inside calculatePressureDrop
        // and as the coefficient for friction below.
        flow_alpha = flow_RD = flow_register.getDoubleValue();
        tmp = Double.parseDouble( normalizeDecimal( flow_lengthPressure.getText().toString() ) );

        flow_rho = flowCal.waterDensity( 0, temp1, temp2 );
        flow_cp = flowCal.specificHeatWater( 0, temp1, temp2 );

        flow_raw = Double.parseDouble( normalizeDecimal( flow_output.getText().toString() ) );
        // Equal temperatures give 0 instead of dividing by zero.
        flow = ( ( temp1 == temp2 ) ? ( 0 ) : ( flow_raw / ( flow_cp * flowCal.abs( temp1 - temp2 ) * flow_rho ) ) );

        values = data.get( registers ).getFlowValues();
        // The first flow value / 1000 is the diameter for velocity and Reynolds number. The second
        // / 1000 becomes calculatePressureDrop's innerDiameter, which that method uses as
        // roughness.
        double nominalSize = values.get( 0 ) / 1000;
        double innerDiameter = values.get( 1 ) / 1000;

        setSpeed( flowCal.velocityFromFlow( flow, nominalSize ) );
        // getPressureGradient is evaluated before calculatePressureDrop runs, so it passes the
        // previous gradient; the call then stores the new one.
        setTotal( flowCal.calculatePressureDrop( flow, tmp, nominalSize, innerDiameter, flow_alpha, flow_rho, temp1, temp2, getPressureGradient() ) );

        // dynamicPressure first holds the parsed flow_lengthInclination value, which velocityHead
        // uses as its divisor; it is overwritten a few lines below.
        setDynamicPressure( Double.parseDouble( normalizeDecimal( flow_lengthInclination.getText().toString() ) ) );
        setFlowRate( flowCal.velocityHead( flow, getDynamicPressure(), flow_rho ) );
        setTotal( getTotal() + getFlowRate() );
        // This is the same ρv²/200 · coefficient term that calculatePressureDrop added into total,
        // so it can be separated out again.
        setFriction( flow_RD * ( Math.pow( getSpeed(), 2 ) * flow_rho / 200 ) );
        if ( getFriction() > 0 ) {
            // Friction is checked for being positive first, which keeps the square root from
            // dividing by zero.
            setDynamicPressure( flow * Math.sqrt( ( flow_rho * 1000 ) / ( getFriction() * 999.1 ) ) );
        } else {
            setDynamicPressure( 0 );
        }
        // With a positive register value, total minus friction minus flowRate leaves the
        // length-friction part. The clamp keeps rounding or a negative coefficient from pushing it
        // below 0.
        setPressureOffset( getTotal() - getFriction() - getFlowRate() );
        if ( getPressureOffset() < 0 ) {
            setPressureOffset( 0 );
        }

        setSectionDensity( getPressureGradient() );
        // Computes heatAmount as (first flow value / 100)² · π · length · 10 / 4. Example: 20 and
        // length 10 give 0.04 · π · 100 / 4 ≈ 3.14.
        setHeatAmount( Math.pow( values.get( 0 ) / 100, 2 ) * Math.PI * Double.parseDouble( normalizeDecimal( flow_lengthPressure.getText().toString() ) ) * 10 / 4 );

    }

    /**
     * Treats flow_input as a heat value and shows the derived flow in flow_output with three
     * decimals. It then passes flow_input, not flow_output, to the later steps as their heat
     * field. Unlike recalculateByFlow, it runs pruneSelection even with isSingleCalculation, where
     * that call recalculates with the current selection, and it refreshes velocities last.
     */
    public static final void recalculateByDiameter( EditText flow_temp1, EditText flow_temp2, EditText flow_input, EditText flow_output, CsEditText flow_register, EditText flow_lengthPressure, EditText flow_lengthInclination, Activity activity, int registers, boolean isSingleCalculation ) {
        double
                temp1, temp2, flow_rho, flow_cp, flow;
        final FlowCalculator flowCal = new FlowCalculator();


        temp1 = Double.parseDouble( normalizeDecimal( flow_temp1.getText().toString() ) );
        temp2 = Double.parseDouble( normalizeDecimal( flow_temp2.getText().toString() ) );
        flow_rho = flowCal.waterDensity( 0, temp1, temp2 );
        flow_cp = flowCal.specificHeatWater( 0, temp1, temp2 );
        flow = ( ( temp1 == temp2 ) ? ( 0 ) : ( Double.parseDouble( normalizeDecimal( flow_input.getText().toString() ) ) / ( flow_cp * flowCal.abs( temp1 - temp2 ) * flow_rho ) ) );
        DecimalFormat dformat = new DecimalFormat( "#.###" );
        flow_output.setText( String.valueOf( dformat.format( flow ) ) );

        recalculateByPressure( flow_temp1, flow_temp2, flow_input, flow_register, flow_lengthPressure, flow_lengthInclination, registers, isSingleCalculation );
        pruneSelection( flow_temp1, flow_temp2, flow_input, flow_register, flow_lengthPressure, flow_lengthInclination, registers, isSingleCalculation );
        updateVelocity( flow_temp1, flow_temp2, flow_input, activity, isSingleCalculation );

    }

}
