/*
 * Returns |pressure / (heat capacity × density × (t1 − t2))|, with both properties looked up
 * between t1 and t2, or 0 when t1 equals t2.
 */
package app.articles;

public final class ClearanceCalculator {

    public final static double calcClearance(double pressure, double t1, double t2, int fluid) {
        final double srcDensity = SteamTables.interpolateDensity(fluid, t1, t2);
        final double srcHeat = SteamTables.interpolateHeatCapacity(fluid, t1, t2);
        double deltaT = t1 - t2;
        return Math.abs((t1 != t2) ? pressure / (srcHeat * deltaT * srcDensity) : 0);
    }

}
