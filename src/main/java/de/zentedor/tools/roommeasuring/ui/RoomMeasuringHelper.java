package de.zentedor.tools.roommeasuring.ui;

/**
 * Klasse für wiederverwendbare            Funktionen
 */
public final class RoomMeasuringHelper {
    /**
     * There are no fields or methods, so an instance carries no state.
     */
    public RoomMeasuringHelper() { }
}
