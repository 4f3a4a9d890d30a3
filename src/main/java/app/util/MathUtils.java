/*
 * Stateless numeric helpers: guarded division and remainder, clamping, linear range mapping,
 * rounding and decimal-string formatting. formatDecimal relies on roundTo, and each clamp overload
 * relies on the matching min and max overloads. Most helpers return 0 instead of failing on a zero
 * divisor, null points or an empty array.
 */
package app.util;

import android.graphics.PointF;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathUtils
{
    public static final String formatBoolean(boolean b, boolean intFormat) { return (intFormat ? (b ? "1" : "0") : (b ? "true" : "false")); }

    public static final double distance(double x1, double y1, double x2, double y2)
    {
        return Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
    }

    /**
     * A null on either side yields a distance of 0 instead of throwing.
     */
    public static final double distance(PointF a, PointF b)
    {
        return ((a != null) && (b != null) ? distance(a.x, a.y, b.x, b.y) : 0.0);
    }

    /**
     * A zero divisor yields 0 instead of Infinity or NaN; the float overload lets the caller
     * choose that value.
     */
    public static final double safeDivide(double a, double b) { return (b != 0) ? a / b : 0.0; }

    public static final float safeDivide(float a, float b) { return safeDivide(a, b, 0); }

    public static final float safeDivide(float a, float b, float valOnDivByZero) { return (b != 0) ? a / b : valOnDivByZero; }

    public static final int safeDivide(int a, int b) { return (b != 0) ? a / b : 0; }

    public static final String formatDecimal(double value, int fracDigits) { return formatDecimal(value, fracDigits, true); }

    // When isSigned is false, trailing zeros and a trailing decimal point are stripped.
    public static final String formatDecimal(double value, int fracDigits, boolean isSigned)
    {
        String ret;

        // With fracDigits of 0 or less the value is rounded to a whole number by Math.round, so
        // 2.5 gives "3".
        if (fracDigits > 0)
        {
            final double val = MathUtils.roundTo(value, fracDigits);

            int iVal = (int) val;
            String strVal;

            // Rounds first with roundTo, then fixes the scale with BigDecimal, so 2.5 with two
            // digits becomes "2.50". NaN and infinities bypass BigDecimal, which would throw on
            // them.
            strVal = (Double.isNaN(val) || Double.isInfinite(val)) ? "" + val : BigDecimal.valueOf(val).setScale(fracDigits, RoundingMode.HALF_UP).toPlainString();
            // Pads with zeros until the text is as long as the integer part, the point and
            // fracDigits together.
            while (strVal.length() < ("" + iVal).length() + 1 + fracDigits)
              strVal += "0";

            ret = strVal;
            if (!isSigned)
            {
                int l = -1;

                // Strips trailing zeros; afterwards l indexes the last remaining character, so the
                // next check can drop a dangling point, as in "3.00" to "3." to "3".
                while (((l = ret.length() - 1) >= 0) && (ret.charAt(l) == '0'))
                    ret = ret.substring(0, l);

                if ((l >= 0) && (ret.charAt(l) == '.'))
                    ret = ret.substring(0, l);

                // Falls back to "0" if stripping removed every character.
                if (ret.length() <= 0)
                    ret = "0";
            }
        }
        else
            ret = "" + Math.round(value);

        return ret;
    }

    /**
     * The cast truncates toward zero, so -2.75 gives -0.75 rather than 0.25.
     */
    public static final double fractionalPart(double val) { return val - (long) val; }

    public static final boolean isBetween(int value, int a, int b) { return value >= a && value <= b; }

    public static final double mapRange(double value, double inMin, double inMax, double outMin, double outMax, boolean clipValue)
    {
        // The range test accepts inMin and inMax in either order. When clipValue is true, values
        // outside the range are still mapped linearly, so the result can lie beyond
        // outMin..outMax.
        if (((value >= inMin) && (value <= inMax)) || ((value >= inMax) && (value <= inMin)) || clipValue)
        {
            if (inMin != inMax)
                return (outMin + ((outMax - outMin) / 100.0 * (100.0 / (inMax - inMin) * (value - inMin))));
            else
                return outMin;
        }
        else
            return value > inMin ? Math.max(outMin, outMax) : Math.min(outMin, outMax);
    }

    public static final int unbox(Integer value, int defaultValue)
    {
      return (value != null) ? value : defaultValue;
    }

    public static final double max(double a, double b) { return (a > b) ? a : b; }

    public static final float max(float a, float b) { return (a > b) ? a : b; }

    public static final int max(int a, int b) { return (a > b) ? a : b; }

    public static final double min(double a, double b) { return (a < b) ? a : b; }

    public static final float min(float a, float b) { return (a < b) ? a : b; }

    public static final int min(int a, int b) { return (a < b) ? a : b; }

    /**
     * Returns 0 for a null or empty argument list; otherwise it returns the smallest element.
     */
    public static final int min(int ... a)
    {
        int ret = 0;

        if ((a != null) && (a.length > 0))
        {
            ret = a[0];
            for (int i = 1; i < a.length; i++)
                if (a[i] < ret)
                    ret = a[i];
        }

        return ret;
    }

    public static final int remainder(int a, int b) { return (b != 0) ? a % b : 0; }

    /**
     * The range ends may come in either order; clamp(15, 10, 0) swaps them to 0..10 and returns
     * 10.
     */
    public static final double clamp(double valueToClamp, double rangeMP1, double rangeMP2)
    {
        double from = rangeMP1;
        double to = rangeMP2;

        if (from > to)
        {
            from = rangeMP2;
            to = rangeMP1;
        }

        return min(max(valueToClamp, from), to);
    }

    public static final float clamp(float valueToClamp, float rangeMP1, float rangeMP2)
    {
        float from = rangeMP1;
        float to = rangeMP2;

        if (from > to)
        {
            from = rangeMP2;
            to = rangeMP1;
        }

        return min(max(valueToClamp, from), to);
    }

    public static final int clamp(int valueToClamp, int rangeMP1, int rangeMP2)
    {
        int from = rangeMP1;
        int to = rangeMP2;

        if (from > to)
        {
            from = rangeMP2;
            to = rangeMP1;
        }

        return min(max(valueToClamp, from), to);
    }

    public static final double roundTo(double value, int digits)
    {
        final double multFac = Math.pow(10, digits);
        // Scales by 10^digits, rounds to a long and scales back, so roundTo(2.345, 2) multiplies
        // to 234.5, rounds to 235 and divides to 2.35. The zero check covers a factor that
        // underflows for a very negative digits value.
        return (multFac != 0) ? (double) Math.round(value * multFac) / multFac : 0;
    }

    public static final float roundTo(float value, int digits)
    {
        final float multFac = (float) Math.pow(10, digits);
        return (multFac != 0) ? (float) Math.round(value * multFac) / multFac : 0;
    }

    public static final String intToString(int val) { return Integer.toString(val); }
}
