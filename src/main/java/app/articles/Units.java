/*
 * Groups unit enums for physical quantities, each with a factor that gives the base units in one
 * of its own units. convertBack multiplies by the factor (unit to base) and convert divides by it
 * (base to unit). To go from one unit to another, take the value to the base with the source's
 * convertBack, then to the target with convert. Temperature adds an offset, wind speed works on
 * text and has two scale-based units, and NumberSystem changes only the radix of whole numbers.
 */
package app.articles;

import android.content.Context;

import app.util.StringUtils;
import de.zentedor.zvplan.app.R;

/**
 * Units of the unit converter and the design pages. A unit's convertBack takes a value in that unit
 * to the common base unit of its kind, convert takes a base value to that unit.
 */
public final class Units {

    private Units() {
    }

    /** Base unit mbar. */
    public enum PressureUnit {
        /**
         * daUnconverted and daMbar both have factor 1, so both leave a millibar value as it is.
         */
        daUnconverted(1, 1),
        daMbar(1, 1),
        daPascal(0.01, 0),
        /**
         * One kPa is 10 mbar: convertBack(5) gives 50 mbar, and convert(50) gives 5 kPa again. The
         * same pair of steps holds for every constant.
         */
        daKPa(10, 2),
        daMmWs(0.0980665, 0),
        daMWs(98.0665, 3),
        daN_per_m2(0.01, 0),
        /**
         * Bar to hectopascal goes through the base: daBar.convertBack(2) gives 2000 mbar, then
         * daKPa.convert(2000) gives 200.
         */
        daBar(1000, 3),
        daKp_per_cm2(980.665, 3),
        daAt(980.665, 3),
        daAtm(1013.25, 3),
        daTorr(1.33322368, 1),
        daLb_per_in2(68.94757293168, 2),
        daPsi(68.94757293168, 2);

        /**
         * Base units (mbar) in one of this unit.
         */
        private final double factor;
        /**
         * Only handed out by decimals(); the conversions themselves never round.
         */
        private final int decimals;

        PressureUnit(double factor, int decimals) {
            this.factor = factor;
            this.decimals = decimals;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }

        /**
         * Static forms of the instance conversions, with the same results.
         */
        public static double convert(double value, PressureUnit unit) {
            return unit.convert(value);
        }

        public static double convertBack(double value, PressureUnit unit) {
            return unit.convertBack(value);
        }

        public static PressureUnit fromOrdinal(int ordinal) {
            // Ordinals follow declaration order, 0 to 13 here, so inserting or reordering
            // constants changes what a saved ordinal maps to. Anything outside that range gives
            // millibar.
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : daMbar;
        }

        public static int decimals(PressureUnit unit) {
            return unit.decimals;
        }
    }

    /** Base unit m³/h; mass flow counts water at 1 kg per litre. */
    public enum VolumeFlowUnit {
        /**
         * vsDefault and vsM3_per_h both have factor 1 and leave m³/h values unchanged.
         */
        vsDefault(1, 3),
        vsLiter_per_s(3.6, 3),
        vsLiter_per_min(0.06, 2),
        /**
         * 500 l/h convertBack gives 0.5 m³/h. vsKg_per_h has the same factor, because a litre of
         * water is counted as one kilogram.
         */
        vsLiter_per_h(0.001, 0),
        vsM3_per_h(1, 3),
        vsKg_per_h(0.001, 0),
        vsCuFt_per_min(1.69901079552, 2),
        vsLb_per_min(0.0272155422, 1),
        vsGal_per_minBrit(0.2727654, 2),
        vsGal_per_minAm(0.22712470704, 2);

        private final double factor;
        private final int decimals;

        VolumeFlowUnit(double factor, int decimals) {
            this.factor = factor;
            this.decimals = decimals;
        }

        /**
         * Unlike PressureUnit, this enum has only static conversions.
         */
        public static double convert(double value, VolumeFlowUnit unit) {
            return value / unit.factor;
        }

        public static double convertBack(double value, VolumeFlowUnit unit) {
            return value * unit.factor;
        }

        public static VolumeFlowUnit fromOrdinal(int ordinal) {
            // There are 10 constants, so 0 to 9 are valid. Out of range ordinals fall back to
            // litres per hour, not to the base unit.
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : vsLiter_per_h;
        }

        public static int decimals(VolumeFlowUnit unit) {
            return unit.decimals;
        }
    }

    /** Base unit J. */
    public enum EnergyUnit {
        /**
         * enJoule, enNm and enWs are all 1 J. enKWh convertBack(2) gives 7.2e6 J.
         */
        enJoule(1), enMj(1e6), enNm(1), enKpm(9.80665), enWs(1), enKWh(3.6e6), enCal(4.1868), enKcal(4186.8),
        enMcal(4.1868e6), enBtu(1055.05585262), enTherms(1.05505585262e8), enFt_lb(1.3558179483314004),
        enHph(2684519.537696172);

        private final double factor;

        EnergyUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit m². */
    public enum AreaUnit {
        flCm2(1e-4), flm2(1), flKm2(1e6), flha(1e4), fla(100), flSquareInch(0.00064516), flSquareFoot(0.09290304),
        flSquareYard(0.83612736), flSquareRod(25.29285264), flSqMileStat(2589988.110336), flAcre(4046.8564224);

        private final double factor;

        AreaUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit m/s. */
    public enum SpeedUnit {
        /**
         * 36 km/h convertBack gives 36 / 3.6 = 10 m/s.
         */
        geswM_s(1), geswm_min(1 / 60.0), geswkm_h(1 / 3.6), geswft_s(0.3048), geswft_min(0.00508), geswmile_h(0.44704),
        geswkn(1852 / 3600.0);

        private final double factor;

        SpeedUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit N. */
    public enum ForceUnit {
        kraftN(1), kraftKn(1000), kraftKp(9.80665), kraftkgm_s_2(1), kraftGrainWeight(6.35460230752e-4),
        kraftLbf(4.4482216152605), kraftpdl(0.138254954376), kraftTonWtLong(9964.01641818352),
        kraftTonWtShort(8896.443230521);

        private final double factor;

        ForceUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit m. */
    public enum LengthUnit {
        lMm(0.001), lCm(0.01), lm(1), lKm(1000), lInch(0.0254), lFoot(0.3048), lYard(0.9144), lRod(5.0292),
        lMileStatute(1609.344), lMileNautical(1852), lSeemeile(1852), lGeogrMeile(7420.54);

        private final double factor;

        LengthUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit W. */
    public enum PowerUnit {
        leiWatt(1), leiKw(1000), leiNm_s(1), leiKpm_s(9.80665), leiJ_s(1), leiMJ_h(1e6 / 3600), leiKcal_s(4186.8),
        /**
         * leiBtu uses the same joule factor as enBtu divided by 3600 s, so it counts that energy
         * per hour.
         */
        leiKcal_h(1.163), leiMcal_h(1163), leiGcal_h(1.163e6), leiBtu(1055.05585262 / 3600), leiHp(745.69987158227022),
        leiPs(735.49875);

        private final double factor;

        PowerUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit kg. */
    public enum MassUnit {
        mG(0.001), mKg(1), mT(1000), mKp_s_2_m(9.80665), mGrain(6.479891e-5), mOz(0.028349523125), mLb(0.45359237),
        mQuarter(12.70058636), mSlug(14.5939029372), mlong_ton(1016.0469088), mShort_ton(907.18474);

        private final double factor;

        MassUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit °C: base = (value - offset) * factor. */
    public enum TemperatureUnit {
        /**
         * Offsets are in each unit's own scale and are applied before the factor in convertBack.
         */
        tempCelsius(1, 0), tempKelvin(1, 273.15), tempFahrenheit(5 / 9.0, 32);

        private final double factor;
        private final double offset;

        TemperatureUnit(double factor, double offset) {
            this.factor = factor;
            this.offset = offset;
        }

        public double convert(double value) {
            // The base value is scaled first, then shifted: 100 °C in tempFahrenheit is 100 /
            // (5/9) + 32 = 212, and 0 °C in tempKelvin is 273.15.
            return value / factor + offset;
        }

        public double convertBack(double value) {
            // Reverse order of convert: 212 °F gives (212 - 32) * 5/9 = 100 °C.
            return (value - offset) * factor;
        }
    }

    /** Base unit m³. */
    public enum VolumeUnit {
        vCm_3(1e-6), vLiter(0.001), vM_3(1), vHl(0.1), vCu_in(1.6387064e-5), vCu_ft(0.028316846592),
        vCu_yard(0.764554857984), vRegister_ton(2.8316846592), vPetrolbarrel(0.158987294928), vPint(0.00056826125),
        vQuart_brit(0.0011365225), vGallon_brit(0.00454609), vBushel_brit(0.03636872), vBarrel_brit(0.16365924),
        vQuarter_brit(0.29094976), vGallon_am(0.003785411784);

        private final double factor;

        VolumeUnit(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /** Base unit s; a year is 365.25 days. */
    public enum TimeUnit2 {
        /**
         * zeitA is 365.25 * 86400 = 31,557,600 s.
         */
        zeitSec(1), zeitMin(60), zeitH(3600), ZeitD(86400), zeitA(31557600);

        private final double factor;

        TimeUnit2(double factor) {
            this.factor = factor;
        }

        public double convert(double value) {
            return value / factor;
        }

        public double convertBack(double value) {
            return value * factor;
        }
    }

    /**
     * Wind speed as text; the common base text is a speed in m/s. Beaufort numbers follow
     * v = 0.836 * B^1.5 m/s, the names are the string array unit_beaufort_names.
     */
    public enum WindSpeedUnit {
        /**
         * wsBeaufort and wsBezeichnung have factor 0, which is never used. Both text conversions
         * send them through the Beaufort table instead.
         */
        wsM_s(1), wsKm_h(1 / 3.6), wsMp_h(0.44704), wsKnoten(1852 / 3600.0), wsBeaufort(0), wsBezeichnung(0);

        /** Lowest speed in m/s of Beaufort 1 to 12. */
        private static final double[] beaufortLimits = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};

        private final double factor;

        WindSpeedUnit(double factor) {
            this.factor = factor;
        }

        private static int beaufortOf(double speed) {
            // This counts the limits at or below the speed. For 9 m/s, the limits 0.3 to 8.0 pass
            // and 10.8 stops the loop, giving 5. Any speed of 32.7 or more gives 12, and speeds
            // under 0.3, negatives included, give 0.
            int number = 0;
            while (number < beaufortLimits.length && speed >= beaufortLimits[number]) {
                number++;
            }
            return number;
        }

        private static double speedOf(int beaufort) {
            // The number is clamped to 0 to 12 before the formula: 5 gives 0.836 * 5^1.5 ≈ 9.35
            // m/s, and 13 is treated as 12.
            int number = Math.max(0, Math.min(beaufortLimits.length, beaufort));
            return 0.836 * Math.pow(number, 1.5);
        }

        private static String[] names(Context context) {
            // The array needs an entry for each number from 0 to 12, since convertText indexes it
            // with beaufortOf.
            return context.getResources().getStringArray(R.array.unit_beaufort_names);
        }

        /** Base text (m/s) to the text of this unit. */
        public String convertText(Context context, String text) {
            double speed = StringUtils.parseDouble(text);
            switch (this) {
                case wsBeaufort:
                    return String.valueOf(beaufortOf(speed));
                case wsBezeichnung:
                    // A speed is shown as the name at its Beaufort index, 0 to 12.
                    return names(context)[beaufortOf(speed)];
                default:
                    return String.valueOf(speed / factor);
            }
        }

        /** Text of this unit to the base text (m/s); text that cannot be read counts as 0. */
        public String convertTextBack(Context context, String text) {
            switch (this) {
                case wsBeaufort:
                    // The text is rounded to a whole number first, so 4.6 is read as Beaufort 5
                    // and becomes about 9.35 m/s.
                    return String.valueOf(speedOf((int) Math.round(StringUtils.parseDouble(text))));
                case wsBezeichnung:
                    String[] names = names(context);
                    for (int i = 0; i < names.length; i++) {
                        // Names match ignoring case and surrounding spaces. The array index is
                        // taken as the Beaufort number.
                        if (names[i].equalsIgnoreCase(text.trim())) {
                            return String.valueOf(speedOf(i));
                        }
                    }
                    // An unknown name counts as calm, 0 m/s.
                    return String.valueOf(0.0);
                default:
                    return String.valueOf(StringUtils.parseDouble(text) * factor);
            }
        }
    }

    /** Whole numbers written in base 10, 2, 16 or 8. */
    public enum NumberSystem {
        zsDez(10), zsBin(2), zsHex(16), zsOktal(8);

        private final int radix;

        NumberSystem(int radix) {
            this.radix = radix;
        }

        public String format(int number) {
            // Negative numbers keep their minus sign, so -255 in zsHex gives "-FF". Upper case
            // only changes the letters of base 16.
            return Integer.toString(number, radix).toUpperCase();
        }

        /** Text that is no number of this system gives 0. */
        public int parse(String text) {
            try {
                // Text that does not fit in an int also throws NumberFormatException and so gives
                // 0. For example, "FF" gives 0 in zsBin and 255 in zsHex.
                return Integer.parseInt(text.trim(), radix);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
