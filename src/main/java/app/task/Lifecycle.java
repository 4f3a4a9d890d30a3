package app.task;

/**
 * Marks the parts of a task pipeline whose resources are released with it.
 */
public interface Lifecycle {
}
