/*
 * Integer constants for two color resource ids.
 */
package app.units2;

public final class ColorIds {
    public static final int color7f0500a3 = 2131034275;
    public static final int color7f0500a4 = 2131034276;
}
