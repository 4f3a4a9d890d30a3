/*
 * Computes water properties and pipe friction losses for the pipe sizing in PipeCalculator.
 * Density, specific heat and kinematic viscosity come from tables in 10 °C rows, and each returns
 * the mean of the rows for the two given temperatures. calculatePressureDrop turns a flow into a
 * velocity, a Reynolds number and a friction factor, and frictionFactor picks the formula through
 * flowRegime. As a side effect it writes the per-length gradient into PipeCalculator's static
 * state, so each call replaces the previous gradient.
 */
package app.pipe;

/**
 * Hydraulic formulas for water flowing through pipes
 * <p/>
 */
public class FlowCalculator {

    /**
     * Calculate pressure drop
     */
    public double calculatePressureDrop( double flow, double length, double nominalDiameter, double innerDiameter, double nominalSize, double density, double innerTemperature, double outerTemperature, double pressureDifference ) {
        // Resetting first keeps the gradient at 0 whenever flow, diameter or length is not
        // positive, instead of leaving the previous call's value.
        PipeCalculator.setPressureGradient( 0 );

        double totalPressure = 0.00000000;
        double lossFactor;
        double heightLength;

        if ( ( flow > 0.00000000 ) && ( nominalDiameter > 0.00000000 ) ) {
            lossFactor = velocityFromFlow( flow, nominalDiameter ); // In m/s
            // heightLength is ρv²/200, the dynamic pressure ρv²/2 divided by 100. Example: v =
            // 0.884 and density 1000 give 0.7818 · 1000 · 0.005 ≈ 3.91.
            heightLength = Math.pow( lossFactor, 2.00000000 ) * density * 0.005000000;
            totalPressure = 0.00000000;
            if ( length > 0.00000000 ) {
                // Friction loss along the pipe length
                double reynolds = ( lossFactor * nominalDiameter ) / ( kinematicViscosity( 1, innerTemperature, outerTemperature ) );
                // This is the Darcy–Weisbach form: friction factor times length over diameter
                // times heightLength. innerDiameter is passed to frictionFactor as its roughness
                // argument.
                totalPressure = frictionFactor( reynolds, nominalDiameter, innerDiameter ) * length / nominalDiameter * heightLength;
                // This is loss per unit length; recalculateByPressure later copies it into
                // sectionDensity.
                PipeCalculator.setPressureGradient( totalPressure / length );
            }
            // Additional loss proportional to the dynamic pressure
            if ( nominalSize > 0.00000000 ) {
                // nominalSize acts as a loss coefficient here. recalculateByPressure passes its
                // register value in this slot and later splits the same ρv²/200 · coefficient term
                // out again as friction.
                totalPressure = totalPressure + ( heightLength * nominalSize );
            }
        }

        return totalPressure;
    }

    /**
     * Returns (first / second)² · density, or 0 when the divisor is zero or negative. Example: 2
     * and 4 with density 1000 give 0.25 · 1000 = 250.
     */
    public double velocityHead( double totalHeatTransfer, double innerDiameter, double waterDensity ) {
        double velocityHeight;

        if ( innerDiameter <= 0 ) {
            velocityHeight = 0;
        } else {
            velocityHeight = ( totalHeatTransfer / innerDiameter );
            velocityHeight = velocityHeight * velocityHeight * waterDensity;
        }

        return velocityHeight;
    }

    public double abs( double flow ) {
        return ( ( flow < 0 ) ? ( flow * ( -1 ) ) : flow );
    }

    public double velocityFromFlow( double flow, double innerDiameter ) {
        // Divides the flow by 3600 and by the circle area πd²/4. Example: flow 1 and d = 0.02 give
        // 4 / 3600 / π / 0.0004 ≈ 0.884. Diameters of 1e-5 or less return 0 rather than dividing
        // by almost zero.
        return ( ( innerDiameter > 0.00001 ) ? ( ( flow * 4 / 3600 / Math.PI / Math.pow( innerDiameter, 2 ) ) ) : ( 0 ) );
    }


    // Specific heat of water (cp) divided by 3.6. Temperature input in °C.
    public double specificHeatWater( int method, double innerTemperature, double outerTemperature ) {
        // Rows are 10 °C apart and the index is round(t / 10). Clamping to 160 keeps the index at
        // 16 or below, so the trailing null is never parsed. Temperatures below about -5 °C give a
        // negative index and throw.
        String[] array = {"4.217", "4.193", "4.182", "4.179", "4.179", "4.181", "4.185", "4.190", "4.197", "4.205", "4.216", "4.229", "4.245", "4.263", "4.285", "4.310", "4.339", null};
        double contentA, contentB, tempTK, temp1TK, tempUTK;

        contentA = 0;
        contentB = 0;

        if ( outerTemperature > innerTemperature ) {
            contentA = outerTemperature;
            contentB = innerTemperature;
        } else {
            contentA = innerTemperature;
            contentB = outerTemperature;
        }

        if ( contentA > 160 ) {
            contentA = 160;
        }
        if ( contentB > 160 ) {
            contentB = 160;
        }

        // The +276 offset cancels in the interpolation below. Because tempUTK lies halfway
        // between, the result for distinct temperatures is (heatA + heatB) / 2.
        tempTK = contentA + 276;
        temp1TK = contentB + 276;
        tempUTK = ( tempTK + temp1TK ) / 2;

        double heatA = Double.parseDouble( array[ (int) Math.round( contentA / 10 ) ] ) / 3.6;
        double heatB = Double.parseDouble( array[ (int) Math.round( contentB / 10 ) ] ) / 3.6;

        // Example: 70 °C and 50 °C pick 4.190 and 4.181, which become 1.16389 and 1.16139 after
        // dividing by 3.6 and average to ≈ 1.16264. Within 0.01 °C the higher temperature's row is
        // returned unchanged.
        if ( abs( contentA - contentB ) > 0.01 ) {
            heatA = ( ( heatA - heatB ) / ( tempTK - temp1TK ) * ( tempUTK - temp1TK ) ) + heatB;
        }

        return heatA;
    }


    // Kinematic viscosity of water. Temperature input in °C. Output in [m^2/s]
    public double kinematicViscosity( int method, double innerTemperature, double outerTemperature ) {
        String[] array = {"1.75", "1.30", "1.00", "0.800", "0.656", "0.551", "0.471", "0.409", "0.361", "0.322", "0.291", "0.265", "0.244", "0.226", "0.211", "0.197", "0.186", null};
        double contentA, contentB, tempTK, temp1TK, tempUTK;

        contentA = 0;
        contentB = 0;

        if ( outerTemperature > innerTemperature ) {
            contentA = outerTemperature;
            contentB = innerTemperature;
        } else {
            contentA = innerTemperature;
            contentB = outerTemperature;
        }

        if ( contentA > 160 ) {
            contentA = 160;
        }
        if ( contentB > 160 ) {
            contentB = 160;
        }

        tempTK = contentA + 276;
        temp1TK = contentB + 276;
        tempUTK = ( tempTK + temp1TK ) / 2;

        // Rounding picks the nearest 10 °C row: 40 °C and 41 °C both give index 4. Values are
        // scaled by 1e-6 to m²/s. Temperatures below about -5 °C give a negative index and throw.
        contentA = Float.parseFloat( array[ (int) Math.round( contentA / 10 ) ] );
        contentA *= 0.000001;
        contentB = Float.parseFloat( array[ (int) Math.round( contentB / 10 ) ] );
        contentB *= 0.000001;

        // div is zero only when both clamped temperatures are equal, and either branch gives the
        // mean of the two rows. Example: 70 °C and 50 °C give (0.409 + 0.551) / 2 · 1e-6 = 0.48e-6
        // m²/s. The rows are parsed as float, so they carry float precision.
        double div = ( tempTK - temp1TK ) * ( tempUTK - temp1TK );
        if ( div == 0 ) {
            contentA = ( contentA + contentB ) / 2;
        } else {
            contentA = ( ( contentA - contentB ) / ( tempTK - temp1TK ) * ( tempUTK - temp1TK ) ) + contentB;
        }

        return contentA;
    }


    // Density of water. Temperature input in °C. Output in [kg/m^3]
    public double waterDensity( int meth, double innerTemperature, double outerTemperature ) {
        // Uses the same rows, rounding and clamping as the other tables, and again returns the
        // mean. Example: 70 °C and 50 °C give (977.7 + 988.0) / 2 = 982.85. Within 0.1 °C the
        // lower temperature's row is used.
        String[] array = {"999.8", "999.7", "998.3", "995.7", "992.3", "988.0", "983.2", "977.7", "971.6", "965.2", "958.1", "950.7", "942.9", "934.6", "925.8", "916.8", "907.3", null};
        double valueA, valueB, tempTK, temp1TK, tempUTK;

        if ( outerTemperature > innerTemperature ) {
            valueA = outerTemperature;
            valueB = innerTemperature;
        } else {
            valueA = innerTemperature;
            valueB = outerTemperature;
        }

        if ( valueA > 160 ) {
            valueA = 160;
        }
        if ( valueB > 160 ) {
            valueB = 160;
        }

        tempTK = valueA + 276;
        temp1TK = valueB + 276;
        tempUTK = ( tempTK + temp1TK ) / 2;

        double densityA = Double.parseDouble( array[ (int) Math.round( valueA / 10 ) ] );
        double densityB = Double.parseDouble( array[ (int) Math.round( valueB / 10 ) ] );

        if ( abs( valueA - valueB ) > 0.1 ) {
            densityA = ( ( densityA - densityB ) / ( tempTK - temp1TK ) * ( tempUTK - temp1TK ) ) + densityB;
        } else {
            densityA = densityB;
        }

        return densityA;
    }

    /**
     * The regime depends on Reynolds · roughness / diameter, so roughness decides the formula as
     * much as the Reynolds number does. Smooth pipes are further split at Reynolds 2320, 100000
     * and 1000000.
     */
    public double frictionFactor( double reynolds, double nominalSize, double roughness ) {
        double lambda = 0.0;

        byte method = flowRegime( reynolds, roughness, nominalSize );

        switch ( method ) {
            case 1:
                // Hydraulically smooth pipes
                if ( reynolds < 2320 ) {
                    // Laminar
                    lambda = 64 / reynolds;
                } else if ( reynolds < 100000 ) {
                    // Turbulent
                    lambda = blasiusFriction( reynolds );
                } else if ( reynolds <= 1000000 ) {
                    // Turbulent, higher Reynolds numbers
                    lambda = frictionFactorHighRe( reynolds );
                } else {
                    // Very high Reynolds numbers
                    lambda = prandtlSmooth( reynolds );
                }
                break;

            // The rough-pipe formula, 1 / (2 log10(diameter / roughness) + 1.138)², does not
            // depend on the Reynolds number.
            case 2:
                // Hydraulically rough pipes
                lambda = frictionFactorSmooth( nominalSize, roughness );
                break;

            case 3:
                // Transition between both regimes
                lambda = colebrookRough( reynolds, nominalSize, roughness );
                break;

            default:
                // Unknown regime
                lambda = 0;
        }

        return lambda;
    }

    public double frictionFactorHighRe( double reynolds ) {
        // Example: Reynolds 1e6 gives 0.221 · 1e6^-0.237 + 0.0032 ≈ 0.221 · 0.0378 + 0.0032 ≈
        // 0.0116.
        return powerLaw( reynolds, -0.237 ) * 0.221 + 0.0032;
    }

    public double frictionFactorSmooth( double nominalSize, double roughness ) {
        return 1 / Math.pow( ( 2 * Math.log10( nominalSize / roughness ) + 1.138 ), 2 );
    }

    public double powerLaw( double x, double exponent ) {
        // Computes x^exponent as exp(exponent · ln x). Zero or negative x returns 0 instead of the
        // NaN or infinity that the logarithm would produce.
        return ( ( x <= 0.0 ) ? 0.0 : Math.exp( exponent * Math.log( x ) ) );
    }

    public double prandtlSmooth( double reynolds ) {
        double lambda1 = 0.02; // Starting value
        double lambda2 = 0.0;
        double delta = 0.00001;
        boolean run = false;

        do {
            // Solves Prandtl's smooth-pipe law 1/√λ = 2 log10(Re √λ) − 0.8 by putting the previous
            // λ into the right-hand side.
            lambda2 = 1 / ( Math.pow( ( 2 * Math.log10( Math.sqrt( lambda1 ) * reynolds ) - 0.8 ), 2 ) );
            // Fixed-point iteration from 0.02 with no step limit. It stops once successive values
            // differ by less than 1e-5.
            if ( abs( lambda1 - lambda2 ) < delta ) {
                run = true;
            } else {
                run = false;
                lambda1 = lambda2;
            }
        } while ( !run );

        return lambda2;

    }

    /**
     * Example: Reynolds 10000 gives 0.3164 · 10000^-0.25 = 0.3164 · 0.1 = 0.03164.
     */
    public  double blasiusFriction( double reynolds ) {
        return powerLaw( reynolds, -0.25 ) * 0.3164;
    }

    public double colebrookRough( double reynolds, double nominalSize, double roughness ) {
        double lambda1 = 0.02; // Starting value
        double lambda2 = 0.0;
        double delta = 0.00001;
        boolean run = false;

        do {
            // Solves the Colebrook–White equation 1/√λ = −2 log10(2.51 / (Re √λ) + k / (3.71 d))
            // by iteration from λ = 0.02.
            lambda2 = 1 / ( Math.pow( ( -2 * Math.log10( ( 2.51 / reynolds / Math.sqrt( lambda1 ) ) + ( roughness / nominalSize / 3.71 ) ) ), 2 ) );
            // Stops once successive values differ by less than 1e-5, with no step limit.
            if ( abs( lambda1 - lambda2 ) < delta ) {
                run = true;
            } else {
                run = false;
                lambda1 = lambda2;
            }
        } while ( !run );

        return lambda2;

    }


    public byte flowRegime( double reynolds, double roughness, double nominalSize ) {

        byte method = 4;

        // What regime do we have?
        double KD = ( reynolds * roughness ) / nominalSize;

        // Example: Reynolds 50000, roughness 0.00005 and diameter 0.02 give 125, which lies
        // between 65 and 1300 and selects 3. A NaN value fails both comparisons and also ends in
        // 3.
        if ( KD > 1300 ) {
            method = 2; // Hydraulically rough pipes
        } else if ( KD < 65 ) {
            method = 1; // Hydraulically smooth pipes
        } else {
            method = 3; // Transition between both regimes
        }

        return method;
    }


}
