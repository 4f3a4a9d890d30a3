package app.progress;

/**
 * Observes progress for a source object.
 *
 * @param <SourceType> type of the observed source
 */
public interface ProgressListener<SourceType> {
    /**
     * Called with the current progress of a source.
     *
     * @param source producer of the progress events
     * @param progress numeric progress value
     * @param total total value
     */
    void onProgress(SourceType source, long progress, long total);
}
