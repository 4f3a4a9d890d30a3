/*
 * Keeps a static, shared list of PipeResult rows: addPipe appends to it, and removePipe and
 * getPipe address rows by position. The list is public and getPipes returns it directly, so a
 * change through any path is seen by every reader.
 */
package app.pipe;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

public class PipeRegistry {

    public static final List< PipeResult > pipes = new ArrayList<>();

    public static final void addPipe(
            double total,
            double temperature,
            double viscosity,
            double pressure,
            double velocity,
            double friction,
            double density,
            int nominalSize,
            double innerDiameter,
            double massFlow,
            double heatFlow,
            double reynolds,
            double roughness,
            double frictionLoss,
            double length,
            int nominalDiameter,
            String unitText,
            boolean valid,
            int stage,
            double index

    ) {
        // Arguments reach PipeResult through setters whose names do not follow the parameters. For
        // example, temperature goes to setReturnTemp, total to setSupplyTemp and length to
        // setTotalPressure. Read each value back with the getter named like its setter.
        PipeResult result = new PipeResult();
        result.setReturnTemp( temperature );
        result.setPower( viscosity );
        result.setHeatAmount( innerDiameter );
        result.setFlowVelocity( massFlow );
        result.setLength( velocity );
        result.setPressureOffset( heatFlow );
        result.setKv( density );
        result.setSelectedIndex( nominalSize );
        result.setFlow( pressure );
        result.setZeta( friction );
        result.setTotalPressure( length );
        result.setFlowRate( frictionLoss );
        result.setSectionDensity( reynolds );
        result.setFriction( roughness );
        result.setSupplyTemp( total );
        result.setDescription( "DN " + nominalDiameter );
        result.setUnitText( unitText );
        result.setCalculated( valid );
        result.setStage( stage );
        result.setRadius( index );
        pipes.add( pipes.size(), result );
    }

    /**
     * Returns false and leaves the list unchanged when CollectionUtils.hasIndex rejects the index.
     * Otherwise it removes that row, and later rows shift down by one.
     */
    public static final boolean removePipe(int index ) {
        if ( CollectionUtils.hasIndex( pipes, index ) ) {
            PipeResult result = pipes.remove( index );
            return true;
        } else {
            return false;
        }
    }
    public static final List<PipeResult> getPipes() {
        return pipes;
    }


    /**
     * An index outside the list makes ArrayList.get throw IndexOutOfBoundsException; nothing
     * checks it first as removePipe does.
     */
    public static final PipeResult getPipe(int index ) {
        return pipes.get( index );
    }
}
