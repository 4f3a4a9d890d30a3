package app.pipe;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

public class PipeRegistry {

    /**
     * One shared list for the whole process. getPipes returns it directly, so callers can change
     * it, and nothing here synchronizes access.
     */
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
        PipeResult result = new PipeResult();
        result.setTemperature( temperature );
        result.setViscosity( viscosity );
        result.setPressure( pressure );
        result.setPressureLoss( friction );
        result.setMassFlow( velocity );
        result.setRoughness( roughness );
        result.setDensity( density );
        result.setIndex( nominalSize );
        result.setFlow( innerDiameter );
        result.setVelocity( massFlow );
        result.setLength( length );
        result.setFrictionLoss( frictionLoss );
        result.setReynolds( reynolds );
        result.setFriction( heatFlow );
        result.setInnerDiameter( total );
        // For example, nominalDiameter 20 gives the description "DN 20".
        result.setDescription( "DN " + nominalDiameter );
        result.setUnitText( unitText );
        result.setValid( valid );
        result.setStage( stage );
        result.setTotal( index );
        // Adding at size() appends, so rows stay in insertion order.
        pipes.add( pipes.size(), result );
    }

    public static final boolean removePipe(int index ) {
        // Nothing is removed unless hasIndex accepts the index; otherwise false is returned
        // without touching the list.
        if ( CollectionUtils.hasIndex( pipes, index ) ) {
            PipeResult result = pipes.remove( index );
            return pipes.remove( result );
        } else {
            return false;
        }
    }
    public static final List<PipeResult> getPipes() {
        return pipes;
    }


    public static final PipeResult getPipe(int index ) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException.
        return pipes.get( index );
    }
}
