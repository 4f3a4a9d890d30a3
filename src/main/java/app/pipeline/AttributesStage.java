package app.pipeline;

import app.common.AppException;
import app.ui.base.UndefinedObjectException;
import app.task2.Interruptible;

/**
 * A pipeline stage that produces output based on a set of pre-defined attributes.
 *
 * <p>The attributes are provided at construction time and passed to the
 * {@link #computeWith(Interruptible, Object)} method when the stage executes.
 * The attributes are cleared before computation to allow garbage collection
 * and prevent accidental reuse.</p>
 *
 * @param <CallerType> the type of the caller used for interruption checks
 * @param <Output> the type of value produced by this stage
 * @param <Attributes> the type of attributes required for computation
 *
 * @see ValueStage
 */
public abstract class AttributesStage<CallerType extends Interruptible, Output, Attributes>
    extends ValueStage<CallerType, Output>
{
    /** The attributes used for computing the output. Set to null once they are used. */
    private Attributes attributes;

    /**
     * Constructs a new AttributesStage with the given attributes.
     *
     * @param attributes the attributes required for computation (must not be null)
     */
    protected AttributesStage(final Attributes attributes)
    {
        // Null is accepted here but rejected when compute runs.
        this.attributes=attributes;
    }

    /** Releases resources held by this stage, including clearing attributes. */
    @Override
    protected void release2()
    {
        // Drops attributes that were never used because the stage was released before compute.
        attributes = null;
        super.release2();
    }

    /**
     * Computes the output value using the stage's attributes.
     *
     * <p>The attributes are cleared, validated and then used once to compute the result.</p>
     *
     * @param checker the caller used for interruption checks
     * @return the computed output value
     * @throws AppException if an error occurs during computation
     */
    @Override
    protected final Output compute(final CallerType checker) throws AppException
    {
        final Attributes attributes = this.attributes; //use a local variable to access the attributes
        this.attributes = null; //clear the attributes for garbage collection and prevent object reuse
        // The field is cleared before the check, so a second compute, or one after release, sees
        // null and fails here instead of reusing the attributes.
        UndefinedObjectException.checkDefined(attributes);
        return computeWith(checker,attributes);
    }

    /**
     * Computes the final output using the provided attributes.
     *
     * @param checker the caller used for interruption checks
     * @param attributes the attributes for computation
     * @return the computed output value
     * @throws AppException if an error occurs during computation
     */
    protected abstract Output computeWith(
            CallerType checker,
            Attributes attributes
    ) throws AppException;
}
