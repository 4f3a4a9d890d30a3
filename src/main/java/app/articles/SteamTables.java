/*
 * Reads temperature-dependent properties from fixed per-region grids of 17 rows, one per region,
 * by 19 columns, where a temperature t selects column round(t/10) + 2. interpolateHeatCapacity and
 * interpolateDensity follow one path: region 0 becomes 1, the two temperatures are ordered and
 * capped at 160, each becomes a column with exact halves nudged downward, and when the
 * temperatures differ by more than a small tolerance the two entries are averaged. Only the
 * density path reads through the bounds-checked densityValue; heat capacity indexes its grid
 * directly. sqrtRatioScale is a separate square-root scaling helper, and every field is static and
 * final.
 */
package app.articles;

import app.util.MathUtils;
import app.util2.Logger;

public final class SteamTables {

    /**
     * Holds the same 17 values as columns 2 to 18 of the first viscosityGrid row.
     */
    @Deprecated
    private static final double[] viscosityTable = new double[]{1.75, 1.3, 1, 0.8, 0.656, 0.551, 0.471, 0.409, 0.361, 0.322, 0.291, 0.265, 0.244, 0.226, 0.211, 0.197, 0.186};

    /**
     * Same values as columns 2 to 18 of the first densityGrid row.
     */
    @Deprecated
    private static final double[] densityTable = new double[]{999.8, 999.7, 998.3, 995.7, 992.3, 988.0, 983.2, 977.7, 971.6, 965.2, 958.1, 950.7, 942.9, 934.6, 925.8, 916.8, 907.3};

    /**
     * Same values as columns 2 to 18 of the first heatCapacityGrid row.
     */
    @Deprecated
    private static final double[] heatCapacityTable = new double[]{4.217, 4.193, 4.182, 4.179, 4.179, 4.181, 4.185, 4.19, 4.197, 4.205, 4.216, 4.229, 4.245, 4.263, 4.285, 4.31, 4.339};

    //Preset region grid for viscosity, one row per region
    private static final double[][] viscosityGrid =
            {{0.0  ,  0.0, 1.75,    1.30,    1.0,    0.80,    0.656,  0.551,  0.471,  0.409,  0.361,  0.322,  0.291,  0.265,  0.244, 0.226, 0.211, 0.197, 0.186},    //Range 1
             {0.0  ,  5.1 , 3.493,  2.481,  1.841,  1.417,  1.127,  0.921,  0.771,  0.659,  0.574,  0.508,  0.456,  0.414,  0.380,  0.0,   0.0,   0.0,   0.0},     //Range 2
             {0.0  ,  6.5 , 4.453,  3.097,  2.258,  1.715,  1.348,  1.092,  0.907,  0.771,  0.669,  0.590,  0.528,  0.479,  0.440,  0.0,   0.0,   0.0,   0.0},     //Range 3
             {16.0 ,  9.0 , 5.666,  3.855,  2.760,  2.065,  1.604,  1.286,  1.061,  0.897,  0.774,  0.681,  0.608,  0.551,  0.506,  0.0,   0.0,   0.0,   0.0},     //Range 4
             {18.0 ,  12.0, 6.721,  4.498,  3.178,  2.351,  1.810,  1.442,  1.183,  0.995,  0.856,  0.751,  0.670,  0.607,  0.557,  0.0,   0.0,   0.0,   0.0},     //Range 5
             {22.5 ,  14.5, 7.968,  5.244,  3.654,  2.673,  2.039,  1.612,  1.314,  1.101,  0.944,  0.826,  0.736,  0.666,  0.611,  0.0,   0.0,   0.0,   0.0},     //Range 6
             {25.0 ,  16.0, 8.59 ,  5.69 ,  4.0  ,  2.95 ,  2.25 ,  1.78 ,  1.45 ,  1.21 ,  1.03 ,  0.90 ,  0.80 ,  0.72 ,  0.67 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 7
             {31.0 ,  18.0, 9.93 ,  6.49 ,  4.52 ,  3.30 ,  2.51 ,  1.97 ,  1.60 ,  1.33 ,  1.13 ,  0.98 ,  0.87 ,  0.78 ,  0.72 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 8
             {37.0 ,  20.5, 11.53 , 7.83 ,  5.12 ,  3.71 ,  2.80 ,  2.19 ,  1.77 ,  1.46 ,  1.24 ,  1.07 ,  0.95 ,  0.85 ,  0.77 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 9
             {0.0  ,  15.0, 8.44 ,  5.35 ,  3.60 ,  2.56 ,  1.90 ,  1.46 ,  1.17 ,  0.96 ,  0.81 ,  0.70 ,  0.61 ,  0.55 ,  0.50 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 10
             {40.0 ,  20.0, 11.29, 6.90 ,  4.51 ,  3.12 ,  2.27 ,  1.72 ,  1.36 ,  1.10 ,  0.92 ,  0.79 ,  0.69 ,  0.61 ,  0.55 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 11
             {48.0 ,  25.0, 14.3 , 8.47 ,  5.39 ,  3.66 ,  2.61 ,  1.96 ,  1.52 ,  1.23 ,  1.02 ,  0.87 ,  0.75 ,  0.67 ,  0.60 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 12
             {70.0 ,  33.0, 17.2 , 9.93 ,  6.19 ,  4.13 ,  2.91 ,  2.15 ,  1.66 ,  1.33 ,  1.09 ,  0.93 ,  0.81 ,  0.71 ,  0.64 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 13
             {90.0 ,  40.0, 21.73, 12.81, 8.16 ,  5.38 ,  3.65 ,  2.59 ,  1.93 ,  1.47 ,  1.14 ,  0.90 ,  0.77 ,  0.71 ,  0.57 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 14
             {143.0,  51.0, 24.64, 14.4 ,  9.11 ,  5.96 ,  3.99 ,  2.79 ,  2.05 ,  1.55 ,  1.19 ,  0.93 ,  0.79 ,  0.73 ,  0.59 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 15
             {190.0,  61.0, 29.76, 17.14, 10.74, 6.93 ,  4.56 ,  3.13 ,  2.25 ,  1.68 ,  1.27 ,  0.99 ,  0.83 ,  0.77 ,  0.61 , 0.0   , 0.0   , 0.0   , 0.0   },     //Range 16
             {0.0  ,   0.0, 13.2 , 14.1 , 15.0 , 15.95, 16.9 , 17.9 , 18.9 , 19.9 , 20.9 ,   0.0, 23.0 , 24.0 , 25.1 , 26.2 , 28.0 , 29.0 , 30.2 }};    //Range 17



    //Preset region grid for density
    private static final double[][] densityGrid =
            {{0.0   ,   0.0, 999.8,  999.7,  998.3,  995.7,  992.3,  988.0,  983.2,  977.7,  971.6,  965.2,  958.1,  950.7,  942.9,  934.6,  925.8,  916.8,  907.3 }, //Range 1
             {0.0   , 1039.5, 1039.0, 1037.0, 1035.0, 1031.0, 1026.0, 1022.0, 1016.0, 1010.0, 1004.0, 998.0,  991.0,  985.0,  978.0,  0.0,    0.0,    0.0,    0.0    }, //Range 2
             {0.0   , 1054.0, 1053.0, 1050.0, 1047.0, 1043.0, 1038.0, 1033.0, 1027.0, 1021.0, 1015.0, 1009.0, 1002.0, 995.0,  988.0,  0.0,    0.0,    0.0,    0.0    }, //Range 3
             {1068.5, 1067.0, 1066.0, 1063.0, 1059.0, 1054.0, 1049.0, 1043.0, 1037.0, 1031.0, 1025.0, 1019.0, 1012.0, 1005.0, 999.0,  0.0,    0.0,    0.0,    0.0    }, //Range 4
             {1078.0, 1076.0, 1075.0, 1071.0, 1067.0, 1062.0, 1056.0, 1051.0, 1045.0, 1038.0, 1032.0, 1026.0, 1019.0, 1012.0, 1006.0, 0.0,    0.0,    0.0,    0.0    }, //Range 5
             {1088.0, 1085.5, 1084.0, 1079.0, 1075.0, 1069.0, 1064.0, 1058.0, 1052.0, 1045.0, 1039.0, 1032.0, 1026.0, 1019.0, 1012.0, 0.0,    0.0,    0.0,    0.0    }, //Range 6
             {1095.0, 1091.0, 1088.0, 1084.0, 1079.0, 1074.0, 1068.0, 1063.0, 1056.0, 1050.0, 1043.0, 1036.0, 1029.0, 1022.0, 1014.0, 0.0,    0.0,    0.0,    0.0    }, //Range 7
             {1102.0, 1098.0, 1095.0, 1090.0, 1085.0, 1080.0, 1074.0, 1068.0, 1062.0, 1055.0, 1048.0, 1041.0, 1034.0, 1027.0, 1019.0, 0.0,    0.0,    0.0,    0.0    }, //Range 8
             {1111.0, 1105.0, 1101.0, 1096.0, 1091.0, 1085.0, 1079.0, 1073.0, 1067.0, 1060.0, 1053.0, 1046.0, 1039.0, 1031.0, 1024.0, 0.0,    0.0,    0.0,    0.0    }, //Range 9
             {0.0   , 1043.0, 1041.0, 1037.0, 1033.0, 1027.0, 1022.0, 1015.0, 1009.0, 1001.0, 994.0,  986.0,  978.0,  970.0,  961.0,  0.0,    0.0,    0.0,    0.0    }, //Range 10
             {1056.0, 1051.0, 1047.0, 1043.0, 1038.0, 1032.0, 1026.0, 1020.0, 1013.0, 1005.0, 998.0,  990.0,  982.0,  973.0,  965.0,  0.0,    0.0,    0.0,    0.0    }, //Range 11
             {1061.0, 1054.0, 1051.0, 1047.0, 1042.0, 1036.0, 1029.0, 1023.0, 1015.0, 1008.0, 1000.0, 992.0,  984.0,  976.0,  967.0,  0.0,    0.0,    0.0,    0.0    }, //Range 12
             {1066.0, 1061.0, 1054.0, 1050.0, 1044.0, 1038.0, 1031.0, 1025.0, 1017.0, 1010.0, 1002.0, 994.0,  986.0,  977.0,  969.0,  0.0,    0.0,    0.0,    0.0    }, //Range 13
             {1070.0, 1065.0, 1062.0, 1056.0, 1050.0, 1043.0, 1036.0, 1029.0, 1021.0, 1013.0, 1005.0, 997.0,  989.0,  980.0,  971.0,  0.0,    0.0,    0.0,    0.0    }, //Range 14
             {1073.0, 1067.0, 1064.0, 1058.0, 1052.0, 1045.0, 1038.0, 1031.0, 1023.0, 1015.0, 1007.0, 998.0,  990.0,  981.0,  973.0,  0.0,    0.0,    0.0,    0.0    }, //Range 15
             {1075.0, 1069.0, 1068.0, 1062.0, 1056.0, 1048.0, 1041.0, 1033.0, 1025.0, 1017.0, 1009.0, 1000.0, 992.0,  983.0,  974.0,  0.0,    0.0,    0.0,    0.0    }, //Range 16
             {0.0   ,   0.0, 1.275,   1.230,  1.188,  1.149,  1.112,  1.0785, 1.045,  1.0155, 0.9859, 0.9594, 0.9329, 0.9092, 0.8854, 0.8640, 0.8425, 0.8231, 0.8036}};//Range 17



    //Preset region grid for heat capacity
    private static final double[][] heatCapacityGrid =
            {{0.0 ,   0.0, 4.217, 4.193, 4.182, 4.179, 4.179, 4.181, 4.185, 4.190, 4.197, 4.205, 4.216, 4.229, 4.245, 4.263, 4.285, 4.310, 4.339},  //Range 1
             {0.0 ,   3.85, 3.888, 3.901, 3.915, 3.929, 3.942, 3.956, 3.970, 3.983, 3.997, 4.011, 4.025, 4.039, 4.053, 0.0,   0.0,   0.0,   0.0  },   //Range 2
             {0.0 , 3.735, 3.746, 3.764, 3.782, 3.800, 3.818, 3.836, 3.854, 3.872, 3.890, 3.909, 3.927, 3.945, 3.964, 0.0,   0.0,   0.0,   0.0  },   //Range 3
             {3.59, 3.60, 3.610, 3.622, 3.644, 3.666, 3.689, 3.711, 3.734, 3.756, 3.779, 3.801, 3.824, 3.847, 3.870, 0.0,   0.0,   0.0,   0.0  },   //Range 4
             {3.41, 3.480, 3.495, 3.520, 3.546, 3.571, 3.596, 3.622, 3.647, 3.673, 3.699, 3.724, 3.750, 3.776, 3.802, 0.0,   0.0,   0.0,   0.0  },   //Range 5
             {3.36, 3.38, 3.392, 3.420, 3.448, 3.477, 3.505, 3.534, 3.562, 3.591, 3.619, 3.648, 3.677, 3.705, 3.734, 0.0,   0.0,   0.0,   0.0  },   //Range 6
             {3.22, 3.28, 3.30, 3.33, 3.36, 3.39, 3.42, 3.46, 3.49, 3.52, 3.56, 3.59, 3.63, 3.66, 3.70, 0.0,   0.0,   0.0,   0.0  },   //Range 7
             {3.17, 3.20, 3.220, 3.250, 3.280, 3.320, 3.350, 3.390, 3.420, 3.460, 3.500, 3.530, 3.570, 3.610, 3.640, 0.0,   0.0,   0.0,   0.0  },  //Range 8
             {3.07, 3.11, 3.140, 3.170, 3.210, 3.250, 3.280, 3.320, 3.360, 3.400, 3.440, 3.470, 3.510, 3.550, 3.590, 0.0,   0.0,   0.0,   0.0  },  //Range 9
             {3.77, 3.80, 3.82, 3.84, 3.86, 3.88, 3.90, 3.92, 3.94, 3.960, 3.980, 4.0, 4.030, 4.050, 4.070, 0.0,   0.0,   0.0,   0.0  },  //Range 10
             {3.63, 3.690, 3.710, 3.730, 3.760, 3.780, 3.810, 3.840, 3.860, 3.890, 3.910, 3.940, 3.970, 4.0, 4.020, 0.0,   0.0,   0.0,   0.0  },  //Range 11
             {3.52, 3.590, 3.610, 3.640, 3.670, 3.70, 3.730, 3.760, 3.790, 3.82, 3.850, 3.880, 3.920, 3.950, 3.980, 0.0,   0.0,   0.0,   0.0  },  //Range 12
             {3.45, 3.50, 3.530, 3.560, 3.600, 3.630, 3.660, 3.700, 3.730, 3.760, 3.800, 3.830, 3.870, 3.90, 3.940, 0.0,   0.0,   0.0,   0.0  },  //Range 13
             {3.360, 3.40, 3.440, 3.480, 3.510, 3.550, 3.590, 3.620, 3.660, 3.70, 3.730, 3.770, 3.810, 3.850, 3.890, 0.0,   0.0,   0.0,   0.0  },  //Range 14
             {3.25, 3.320, 3.370, 3.410, 3.450, 3.490, 3.530, 3.570, 3.610, 3.650, 3.690, 3.730, 3.770, 3.810, 3.860, 0.0,   0.0,   0.0,   0.0  }, //Range 15
             {3.18, 3.21, 3.260, 3.310, 3.350, 3.390, 3.440, 3.480, 3.520, 3.570, 3.610, 3.650, 3.70, 3.740, 3.790, 0.0,   0.0,   0.0,   0.0  }, //Range 16
             {0.0 ,   0.0, 1.006, 1.007, 1.007, 1.007, 1.007, 1.008, 1.009, 1.0095, 1.010, 1.011, 1.012, 1.013, 1.014, 1.015, 1.016, 1.0175, 1.019}};//Range 17




    /**
     * Returns heat capacity for a region over two temperatures given in either order: each
     * temperature picks column round(t/10) + 2 of row aRegion - 1, entries are divided by 3.6, and
     * a gap above 0.01 averages the two. Example: region 1 with 20 and 40 reads 4.182 (column 4)
     * and 4.179 (column 6), giving 1.16167 and 1.16083, mean 1.16125.
     */
    public static final double interpolateHeatCapacity(int aRegion, double aHigherTemp, double aLowerTemp) {
        //Verify region setting
        if (aRegion == 0) {
            // Region 0 falls back to the first row; any other value is used as given, so a region
            // above 17 or below 0 makes the row access throw ArrayIndexOutOfBoundsException.
            aRegion = 1;
        }

        //Correct for unsorted inputs
        double myHigherTemp;
        double myLowerTemp;

        // Ordering the pair lets callers pass the temperatures either way round; equal values take
        // the else branch, which swaps nothing.
        if (aHigherTemp > aLowerTemp) {
            myHigherTemp = aHigherTemp;
            myLowerTemp = aLowerTemp;
        } else {
            myHigherTemp = aLowerTemp;
            myLowerTemp = aHigherTemp;
        }

        //Fix out of range inputs.
        if (myHigherTemp > 160) {
            // 160 gives index 16 and column 18, the last of each 19-column row; only the upper end
            // is capped, lower temperatures pass through unchanged.
            myHigherTemp = 160;
        }

        if (myLowerTemp > 160) {
            myLowerTemp = 160;
        }

        //Shift input to a kelvin-like scale.
        double myHigherTempK = myHigherTemp + 276;
        // The +276 shift cancels out: slope and delta both use differences of shifted values,
        // delta is half the temperature gap, so the interpolated result is the mean of the two
        // table entries up to rounding, whatever the offset.
        double myLowerTempK = myLowerTemp + 276;
        double myKelvinAverage = (myHigherTempK + myLowerTempK) / 2;

        //Parse to index value
        double myHigherTempIndexDouble = myHigherTemp / 10;
        // Each column covers 10 units of temperature, e.g. 37 gives 3.7, rounds to 4 and reads
        // column 6.
        double myLowerTempIndexDouble = myLowerTemp / 10;

        //Correct for rounding error when dealing with X.5 values
        if (MathUtils.fractionalPart(myHigherTempIndexDouble) == 0.5) {
            // An exact half such as 25/10 = 2.5 becomes 2.4, so it rounds to 2 and reads column 4,
            // the lower of the two neighbouring columns.
            myHigherTempIndexDouble -= 0.1;
        }

        if (MathUtils.fractionalPart(myLowerTempIndexDouble) == 0.5) {
            myLowerTempIndexDouble -= 0.1;
        }

        //Extract value from table, offset by 2 columns
        double myHigherValue = heatCapacityGrid[aRegion - 1][(int) MathUtils.roundTo(myHigherTempIndexDouble, 0) + 2] / 3.6;

        //Interpolate only when the temperatures differ
        if (Math.abs(myHigherTemp - myLowerTemp) > 0.01) {
            // The lower entry is read only when averaging; rows 2 to 16 hold 0.0 from column 15
            // on, so there an index rounding to 13 or more reads 0.
            double myLowerValue = heatCapacityGrid[aRegion - 1][(int) MathUtils.roundTo(myLowerTempIndexDouble, 0) + 2] / 3.6;

            //Interpolate from kelvin values
            double mySlope = (myHigherValue - myLowerValue) / (myHigherTempK - myLowerTempK);
            double myDelta = myKelvinAverage - myLowerTempK;

            myHigherValue = (mySlope * myDelta) + myLowerValue;
        }

        // Within 0.01 of each other, the higher temperature's entry is returned on its own.
        return myHigherValue;
    }




    /**
     * Returns density with the same column rule as interpolateHeatCapacity, but without the 3.6
     * divisor, averaging only when the temperatures differ by more than 0.1, and reading through
     * densityValue so a bad row or column gives 0 instead of throwing. Example: region 1 with 20
     * and 40 reads 998.3 (column 4) and 992.3 (column 6); slope -6/20 = -0.3, delta 10, result
     * 998.3 - 3 = 995.3, their mean.
     */
    public static final double interpolateDensity(int aRegion, double aHigherTemp, double aLowerTemp) {
        //Correct for unsorted inputs
        double myHigherTemp;
        double myLowerTemp;

        if (aHigherTemp > aLowerTemp) {
            myHigherTemp = aHigherTemp;
            myLowerTemp = aLowerTemp;
        } else {
            myHigherTemp = aLowerTemp;
            myLowerTemp = aHigherTemp;
        }

        //Fix out of range inputs.
        if (myHigherTemp > 160.0) {
            // Same cap of 160, keeping columns at most 18.
            myHigherTemp = 160.0;
        }

        if (myLowerTemp > 160.0) {
            myLowerTemp = 160.0;
        }

        //Shift input to a kelvin-like scale.
        double myHigherTempK = myHigherTemp + 276;
        double myLowerTempK = myLowerTemp + 276;
        double myKelvinAverage = (myHigherTempK + myLowerTempK) / 2;

        //Parse to index value
        double myHigherTempIndexDouble = myHigherTemp / 10;
        double myLowerTempIndexDouble = myLowerTemp / 10;

        //Correct for rounding error when dealing with X.5 values
        if (MathUtils.fractionalPart(myHigherTempIndexDouble) == 0.5) {
            // Math.round rounds halves up, so 2.5 would read column 5; lowering it to 2.4 reads
            // column 4.
            myHigherTempIndexDouble -= 0.1;
        }

        if (MathUtils.fractionalPart(myLowerTempIndexDouble) == 0.5) {
            myLowerTempIndexDouble -= 0.1;
        }

        if (MathUtils.fractionalPart(myHigherTempIndexDouble) == 0.5) {
            myHigherTempIndexDouble -= 0.1;
        }

        if (MathUtils.fractionalPart(myLowerTempIndexDouble) == 0.5) {
            myLowerTempIndexDouble -= 0.1;
        }

        //Verify region setting
        if (aRegion == 0) {
            // Region 0 maps to the first row here as well; negative or above-17 regions reach
            // densityValue's range check and read 0.
            aRegion = 1;
        }

        //Extract values from the table, offset by 2 columns
        double myHigherValue = densityValue(aRegion-1, (int)Math.round(myHigherTempIndexDouble) + 2);
        // Both entries are read even when only the lower one is returned; a zero entry still
        // enters the mean, e.g. region 2 with 120 and 150 reads 978.0 (column 14) and 0.0 (column
        // 17), giving 489.0.
        double myLowerValue =  densityValue(aRegion-1, (int)Math.round(myLowerTempIndexDouble) + 2);

        //Interpolate between the two table values
        if (Math.abs(myHigherTemp - myLowerTemp) > 0.1) {
            double mySlope = (myHigherValue - myLowerValue) / (myHigherTempK - myLowerTempK);
            double myDelta = myKelvinAverage - myLowerTempK;

            // myLowerValue is returned either way: the lower temperature's entry when within 0.1,
            // otherwise the mean.
            myLowerValue += (mySlope * myDelta);
        }

        // Checking the flag first builds the message string only when logging is on.
        if (Logger.enabled) {
            Logger.log(SteamTables.class, "getRo(" + aRegion + "," + myHigherTemp + "," + myLowerTemp + ") = " + myLowerValue);
        }

        return myLowerValue;
    }


    /**
     * Reads densityGrid with aRegion as the 0-based row; a row or column outside the grid yields 0
     * instead of an exception, and the caller returns or averages that 0 like any entry.
     */
    private static final double densityValue(int aRegion, int aColumn) {
        //Safety net for out of range data.
        if (aRegion >= densityGrid.length || aRegion < 0) {
            return 0;
        }

        if (aColumn >= densityGrid[aRegion].length || aColumn < 0) {
            return 0;
        }

        return densityGrid[aRegion][aColumn];
    }


    /**
     * Scales aInitialPV by the square root of aRefDensity / aComparisonDensity, e.g. 10 with 1000
     * and 250 gives 10 × 2 = 20; a comparison density of zero or less returns 0 instead of
     * dividing by it.
     */
    public static final double sqrtRatioScale(double aInitialPV, double aRefDensity, double aComparisonDensity) {
        if (aComparisonDensity <= 0) {
            return 0;
        }
        return aInitialPV * Math.sqrt(aRefDensity / aComparisonDensity);
    }

}
