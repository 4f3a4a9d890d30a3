package app.progress;

/**
 * Provides an array of ints.
 */
public interface IntArrayProvider {
    /**
     * Provide the raw int array.
     */
    int[] getValues();
}
