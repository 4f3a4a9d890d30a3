package app.pipeline;

import app.common.Factory;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;

/**
 * A pipeline stage that loads or constructs a value using a factory-style object
 * (a <b>loader</b>), while supporting deterministic cleanup of that loader.
 *
 * <p>The loader is responsible for producing the value, and is released once
 * the stage completes.</p>
 *
 * <p>Unlike {@link ValueStage}, the lifecycle of the loader must be explicitly
 * managed via {@link #releaseLoader(Object)}.</p>
 *
 * @param <CallerType> caller type used for interruption checks
 * @param <Output> produced value type
 * @param <Loader> loader/factory type responsible for creating the value
 */
public abstract class LoaderStage<CallerType extends Interruptible, Output, Loader>
    extends ValueStage<CallerType,Output>{
    /**
     * The factory/loader used to produce the value.
     *
     * <p>This reference is cleared once the stage is released.</p>
     */
    private Loader loader;

    /**
     * Constructs a new LoaderStage with a loader.
     *
     * @param loader responsible for producing the value
     */
    LoaderStage(
        final Loader loader
    ){
        // Package-private, so only classes in app.pipeline can extend LoaderStage directly.
        this.loader=loader;
    }

/**
 * Releases resources held by the loader before performing the base-class cleanup.
 *
 * <p>This method performs two responsibilities:</p>
 *
 * <ol>
 *   <li>Delegates cleanup of the loader to {@link #releaseLoader(Object)}
 *       so subclasses can release strongly typed loader resources.</li>
 *   <li>Clears the {@code loader} reference to allow garbage collection
 *       of the loader and any resources it references.</li>
 * </ol>
 *
 * <p>The loader is captured locally before the field is cleared so that
 * {@link #releaseLoader(Object)} receives a non-null reference without
 * relying on the instance field.</p>
 *
 * <p>Finally, {@code super.release2()} is invoked to allow the parent
 * class to complete its own cleanup.</p>
 */
@Override
protected final void release2() {

    // Capture loader locally so it can be safely released
    // even after the field is cleared.
    final Loader localLoader = loader;

    // Clear the reference early so the loader and any
    // objects it references are eligible for garbage collection.
    loader = null;

    // If a loader was set, allow it to perform any
    // implementation-specific cleanup.
    if (localLoader != null) {
        releaseLoader(localLoader);
    }

    super.release2();
}

    /**
     * Provides access to the underlying loader.
     *
     * @return the loader instance, or null once released
     */
    protected final Loader getLoader(){
        // Returns null after release2, so callers must handle a missing loader.
        return loader;
    }

    /**
     * Releases resources associated with the loader.
     *
     * <p>This method is invoked during cleanup.</p>
     *
     * @param loader loader instance (never null)
     */
    protected abstract void releaseLoader(final Loader loader);

    /**
     * Specialized stage used to run a loader in the context of a particular value.
     *
     * <p>The value is resolved from a <em>key</em> derived from the caller context.</p>
     *
     * @param <CallerType> caller type
     * @param <Output> produced value type
     * @param <GenericData> type used to extract the key from the caller
     */
    public static abstract class LoaderValueStage<CallerType extends Interruptible,
        Output, GenericData>
        extends LoaderStage<CallerType, Output, Factory<? extends Output,
        ? super GenericData>>{
        /**
         * Package-private like LoaderStage. ConstantStage is the public subclass.
         */
        LoaderValueStage(
            final Factory<? extends Output, ? super GenericData> loader
        ){
            super(loader);
        }

        /**
         * Creates the value using the loader and provided key.
         *
         * @param key input used to derive the value
         * @return created value, or null if the loader has been released
         */
        private final Output loadValue(final GenericData key){
            final Factory<? extends Output, ? super GenericData> loader2=
                getLoader();
            // A released loader yields null, which compute then rejects.
            return loader2==null? null: loader2.create(key);
        }

        /**
         * Computes the value using the key derived from the caller.
         *
         * <p>The loader must produce a non-null value.</p>
         *
         * @param checker interruption checker
         * @return created value
         */
        @Override
        protected final Output compute(final CallerType checker) {
            // keyOf runs before the loader is fetched. The created value must be non-null or the
            // check below fails.
            final Output value=loadValue(keyOf(checker));
            UndefinedObjectException.checkDefined(value);
            return value;
        }

        /**
         * Extracts the loader key from the caller context.
         *
         * @param checker interruption checker
         * @return key used to create the value
         */
        protected abstract GenericData keyOf(final CallerType checker);

        /**
         * No cleanup by default. The factory reference is simply dropped by release2.
         */
        @Override
        protected void releaseLoader(
            final Factory<? extends Output, ? super GenericData> loader
        ){
        }

        /**
         * Simplified loader stage where no input is required.
         *
         * <p>The stage itself is passed to the loader as the key.</p>
         *
         * @param <Output> produced value type
         */
        public static final class ConstantStage<Output> extends LoaderValueStage<Interruptible, Output, Object>{
            /**
             * Constructs a constant loader stage.
             *
             * @param loader loader used to create the value
             */
            public ConstantStage(
                final Factory<? extends Output, ? super Object> loader
            ){
                super(loader);
            }

            @Override
            protected final Object keyOf(final Interruptible checker){
                // The stage itself is the key, so the factory receives this stage instance and the
                // caller is not used.
                return this;
            }
        }
    }
}
