/*
 * Derives a valve setting and a pressure drop for a target flow from a valve's design points,
 * reading each point as setting, Kv, pressure drop and step setting. interpolateCurve picks the
 * smooth, step or linear strategy. Each strategy writes into the caller's NumberBox pair: the
 * first box for the setting, the second for the pressure drop. The null-safe point accessors make
 * a missing bound read as zero, which the strategies use as their not-found test. interpolateValue
 * separately scales a flow through SteamTables density lookups.
 */
package app.articles;

import app.prefs.NumberBox;
import app.util.MathUtils;
import app.valve.ValveSelector.CurvePoint;
import app.valve.ValveSelector.Valve;

public final class CurveInterpolator {

    /**
     * Looks up a density with fluid index 0 between origDensity and origPressure, then has
     * SteamTables.sqrtRatioScale scale flow by it and density1.
     */
    public static final double interpolateValue(double flow, double density1, double origDensity, double origPressure) {
        double density = SteamTables.interpolateDensity(0, origDensity, origPressure);
        return SteamTables.sqrtRatioScale(flow, density, density1);
    }

    /**
     * Each accessor returns 0 for a null point, so an unset bound such as lo, hi, pOCK or pUCK
     * reads as zero in every field.
     */
    private static final double pointX(CurvePoint pt) {
        return (pt != null) ? pt.getSetting() : 0.0D;
    }

    private static final double pointY(CurvePoint pt) {
        return (pt != null) ? pt.getKv() : 0.0D;
    }

    private static final double pointSlope(CurvePoint pt) {
        return (pt != null) ? pt.getDeltaP() : 0.0D;
    }

    private static final double pointWeight(CurvePoint pt) {
        return (pt != null) ? pt.getStepSetting() : 0.0D;
    }

    static final double interpolateSegment(double x, double x1, double x2, double y1, double y2, boolean truncLow) {
        return MathUtils.mapRange(x, x1, x2, y1, y2, truncLow);
    }

    /**
     * The grid flag wins over the special flag; otherwise special valves use the step strategy and
     * all others the linear one.
     */
    public static final void interpolateCurve(NumberBox outFlow, NumberBox outPressure, boolean traceGrid, Valve valve, int count, double flow) {
        if (traceGrid) {
            interpolateSmooth(outFlow, outPressure, valve.getDesignPoints(), count, flow);
        } else if (valve.isSpecial()) {
            interpolateStep(outFlow, outPressure, valve.getDesignPoints(), count, flow);
        } else {
            interpolateLinear(outFlow, outPressure, valve.getDesignPoints(), count, flow);
        }
    }

    /**
     * A bracketing pair is a point with Kv at or above the flow followed by one at or below it.
     * With any step setting the setting is interpolated, otherwise the pressure drop is. A count
     * of 0 writes the boxes back unchanged.
     */
    static final void interpolateSmooth(NumberBox x1, NumberBox x2, CurvePoint[] curve, final int count, final double flow) {
        double out1 = x1.getDouble(), out2 = x2.getDouble();
        if (count > 0) {
            int i;
            boolean fInterpolateByGrid = false;
            // any point with a step setting selects interpolation of the setting
            for (i = 0; !fInterpolateByGrid && i < count; i++) {
                if (pointWeight(curve[i]) > 0.0D) {
                    fInterpolateByGrid = true;
                }
            }
            // find operating range around given flow value
            CurvePoint lo = null, hi = null;
            for (i = 0; i < count; i++) {
                // The i >= count - 2 test accepts any point with enough Kv near the end and keeps
                // curve[i + 1] inside the array. The last matching pair wins, and a match on the
                // final point leaves hi as it was.
                if (pointY(curve[i]) >= flow && (i >= (count - 2) || pointY(curve[i + 1]) <= flow)) {
                    lo = curve[i];
                    if (i + 1 <= count - 1) {
                        hi = curve[i + 1];
                        // the upper point of the range is skipped
                        i++;
                    }
                }
            }
            double minOut = pointY(lo);
            double range = pointY(hi) - minOut;
            final double delta1;
            if (fInterpolateByGrid) {
                // Example: lo at setting 2 with Kv 4, hi at setting 3 with Kv 2, flow 3: range is
                // -2, delta1 = (3 - 4) * (3 - 2) / -2 = 0.5, so the setting is 2.5. With no pair
                // found both points are null and both results are 0.
                delta1 = (Math.abs(range) > 0.0D) ? ((flow - minOut) * (pointX(hi) - pointX(lo)) / range) : 0.0D;
                out1 = pointX(lo) + delta1;
                out2 = pointSlope(lo);
            } else {
                delta1 = (Math.abs(range) > 0.0D) ? ((flow - minOut) * (pointSlope(hi) - pointSlope(lo)) / range + pointSlope(lo)) : 0.0D;
                out2 = delta1;
                out1 = pointX(lo);
            }
        }
        x1.setValue(out1);
        x2.setValue(out2);
    }

    /**
     * The pressure-drop box is always set to 0. The setting comes from the last point whose Kv is
     * at or below the flow, and it stays as it was when no point qualifies.
     */
    static void interpolateStep(NumberBox x1, NumberBox x2, CurvePoint[] curve, final int count, final double flow) {
        int chosen = -1;
        x2.setValue(0);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (pointY(curve[i]) <= flow) {
                    if (i > 0) {
                        final double delta1 = flow - pointY(curve[i]), delta2 = pointY(curve[i - 1]) - flow;
                        x1.setValue(pointY(curve[(delta1 < delta2) ? i : (i - 1)]));
                        chosen = i;
                    } else {
                        // left border settings
                        chosen = i;
                        x1.setValue(pointX(curve[i]));
                    }
                }
            }
            // interpolate the setting between the chosen point and its predecessor
            if (chosen > 0) {
                // A match on the first point keeps that point's own setting. Otherwise the flow is
                // mapped from the Kv span of the chosen point and its predecessor onto their
                // settings, replacing the value the loop wrote.
                x1.setValue(interpolateSegment(flow, pointY(curve[chosen]), pointY(curve[chosen - 1]), pointX(curve[chosen]), pointX(curve[chosen - 1]), true));
            }
        }
    }

    /**
     * The incoming pressure-drop box value filters the choice of pOCK (Kv at or above the flow)
     * and pUCK (Kv below it). The result is either a setting, optionally snapped to step
     * increments, or an interpolated pressure drop.
     */
    static final void interpolateLinear(NumberBox x1, NumberBox x2, CurvePoint[] curve, final int count, final double flow2) {
        double out1 = x1.getDouble(), out2 = x2.getDouble();
        if (count > 0) {
            boolean fByGrid = false, fStep = false, fUseGrid = false;
            // check whether the points carry step settings and pressure drops
            for (int i = 0; i < count; i++) {
                if (pointWeight(curve[i]) > 0.0D) {
                    fByGrid = true;
                }
                if (pointSlope(curve[i]) > 0.0D) {
                    fStep = true;
                }
            }
            CurvePoint pOCK = null, pUCK = null;
            if (fByGrid) {
                // With no pressure drops in the data, the filter is forced to 0 so the equality
                // tests below can match.
                if (!fStep) {
                    out2 = 0.0D;
                }
                // points above and below the flow value with the current pressure drop
                for (int i = 0; i < count; i++) {
                    // pOCK ends as the last match and pUCK as the first, since pUCK is only
                    // replaced while it still reads zero Kv.
                    if (pointY(curve[i]) >= flow2 && pointSlope(curve[i]) == out2) {
                        pOCK = curve[i];
                    }
                    if ((pointY(curve[i]) < flow2) && pointSlope(curve[i]) == out2 && pointY(pUCK) == 0) {
                        pUCK = curve[i];
                    }
                }
                // No upper point was found. Fall back to curve[0] when its Kv exceeds pUCK's;
                // otherwise, when curve[1] shares pUCK's setting, use pUCK as the upper point and
                // curve[1] as the lower.
                if (pointY(pOCK) == 0) {
                    if (pointY(curve[0]) > pointY(pUCK)) {
                        pOCK = curve[0];
                        if (pointX(pOCK) != pointX(pUCK)) {
                            fUseGrid = true;
                        }
                    } else if (pointX(curve[1]) == pointX(pUCK)) {
                        pOCK = pUCK;
                        pUCK = curve[1];
                    } else {
                        fUseGrid = true;
                    }
                } else {
                    fUseGrid = true;
                }
            } else {
                int pass = 1;
                // the second pass ignores the pressure drop limit
                do {
                    for (int i = 0; i < count; i++) {
                        // Pass 1 caps the upper point's pressure drop at the current value and the
                        // lower point's strictly below it. It keeps the lower point that shares
                        // the upper point's setting and has the highest pressure drop. Pass 2
                        // drops the cap when both bounds still read zero Kv.
                        if (pointY(curve[i]) >= flow2 && (pointSlope(curve[i]) <= out2 || pass > 1)) {
                            pOCK = curve[i];
                        }
                        if ((pointY(curve[i]) < flow2)
                                && (pointSlope(curve[i]) < out2 || pass > 1)
                                && pointX(curve[i]) == pointX(pOCK) // same grid value
                                && (pointSlope(curve[i]) >= pointSlope(pUCK))) {
                            pUCK = curve[i];
                        }
                    }
                    pass++;
                } while (pass <= 2 && pointY(pOCK) <= 0 && pointY(pUCK) <= 0);
            }
            if ((pointY(pOCK) == 0)
                    && (pointY(null) < pointY(pOCK))
                    && (pointY(null) <= flow2)
                    && (pointX(null) == pointX(pOCK))) {
                pUCK = null;
            }
            if (fUseGrid) {
                if (Math.abs(pointY(pUCK) - pointY(pOCK)) > 0.0D) {
                    if (pointWeight(pOCK) >= 0.1D) {
                        double bestFlow = 0.0D;
                        out1 = pointX(pOCK);
                        if (pointY(pOCK) - 0.001D <= flow2) {
                            bestFlow = pointY(pOCK);
                        }
                        double grid = pointX(pOCK);
                        // step down through the settings and keep the highest flow not above the target
                        while ((grid -= pointWeight(pOCK)) >= pointX(pUCK) - 0.001D) {
                            double flow = interpolateSegment(grid, pointX(pOCK), pointX(pUCK), pointY(pOCK), pointY(pUCK), true);
                            if (flow <= flow2 && flow > bestFlow) {
                                out1 = grid;
                                bestFlow = flow;
                            }
                        }
                    } else {
                        // Example: upper point Kv 10 at setting 4, lower point Kv 6 at setting 2,
                        // flow 8: (8 - 10) * (2 - 4) / (6 - 10) + 4 = 3.
                        out1 = (flow2 - pointY(pOCK)) * (pointX(pUCK) - pointX(pOCK)) / (pointY(pUCK) - pointY(pOCK))
                                + pointX(pOCK);
                    }
                } else {
                    out1 = pointX(pOCK);
                }
                out2 = pointSlope(pOCK);
            } else if (Math.abs(pointY(pUCK) - pointY(pOCK)) > 0.0D) {
                // interpolate the pressure drop
                out2 = (flow2 - pointY(pOCK)) * (pointSlope(pUCK) - pointSlope(pOCK))
                        / (pointY(pUCK) - pointY(pOCK)) + pointSlope(pOCK);
                out1 = pointX(pOCK);
            } else {
                // Equal Kv on both points: use the upper point's pressure drop and setting if it
                // has one, else zero the pressure drop and keep the incoming setting.
                if (pointSlope(pOCK) > 0.0D) {
                    out2 = pointSlope(pOCK);
                    out1 = pointX(pOCK);
                } else {
                    out2 = 0.0D;
                }
            }
        }
        x2.setValue(out2);
        x1.setValue(out1);
    }

}
