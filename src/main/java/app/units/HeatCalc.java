/*
 * Rescales radiator output with a power-law temperature model. calcEffectiveValue computes
 * ((spread / ln(flow excess / second-temperature excess)) / 59.44)^exponent. calcHeatTransfer and
 * getCorrectionFactor use that term to rescale an output to the 75/65/20 point.
 * solveTemperatureTarget searches for the temperature that yields a given value. setHeatOutputs
 * feeds a valve entry's capacity per flow into that search and stores the results in DoubleBox
 * objects.
 */
package app.units;

import heating.ValveTable.ValveEntry;

import app.prefs.DoubleBox;

import app.util.MathUtils;
import app.util.StringUtils;

public final class HeatCalc {

  public static final void setHeatOutput(DoubleBox dblBoxRadHeat, double flow, ValveEntry ve, double NomFlowTemp, int NomRmTemp) {
    setHeatOutputs(dblBoxRadHeat, null, flow, ve, NomFlowTemp, NomRmTemp);
  }

	public static final void setHeatOutputs(final DoubleBox dblBoxRadHeat, final DoubleBox dblBoxTransfer, double flow, ValveEntry ve, double NomFlowTemp, int NomRmTemp) {
		// A null radiator box also skips all work, which leaves both boxes unchanged.
		if (ve!=null && dblBoxRadHeat!=null) {         // valve entry must exist for output calculation
			double sourceCapacity = 0.0;
			if (flow > 0.0) { // no capacity without flow
				sourceCapacity = MathUtils.safeDivide(ve.getCapacity(), 1.0 * flow);
			}
			// solve temperature target
			dblBoxRadHeat.setValue(solveTemperatureTarget(sourceCapacity, NomFlowTemp, NomRmTemp));
			// optional second result
			if (dblBoxTransfer!=null){if ( (NomFlowTemp - dblBoxRadHeat.getValue()) >= 1.0 ){
			    // mean of flow and solved temperature above room temperature
			    double TermOrawaK = StringUtils.parseIntOrZero(ve.getLabel())     / 1000.0 *
			    StringUtils.parseIntOrZero(ve.getCode())      / 1000.0 *
			    ((NomFlowTemp+dblBoxRadHeat.getValue())/2.0-NomRmTemp);
			    // Set only when the solved temperature is at least 1 below the flow temperature,
			    // else 0.0; label and code are parsed as integers and each divided by 1000.
			    dblBoxTransfer.setValue(TermOrawaK);
			    } else { dblBoxTransfer.setValue(0.0); }
			}
		}
	}

	/**
	 * Divides ln((flow - room) / (return - room)) by the spread, multiplies by 49.83 and raises
	 * the result to 1.3; both divisions go through MathUtils.safeDivide.
	 */
	public static final double calcTemperatureTerm(double VorlaufTemp, double RuecklaufTemp, int RaumTemp) {
		return Math.pow(MathUtils.safeDivide(Math.log(MathUtils.safeDivide(VorlaufTemp - RaumTemp, RuecklaufTemp - RaumTemp)),
						VorlaufTemp - RuecklaufTemp) * 49.83, 1.3);
	}

	/**
	 * Searches downward from NomVorlaufTemp - 1 toward NomRaumTemp + 1 for the temperature whose
	 * calcEffectiveValue is closest to NomWaerme. Passes use steps of 1.0, then 0.1, then 0.01, each
	 * searching around the best value of the previous pass.
	 */
	private static final double solveTemperatureTarget(double NomWaerme, double NomVorlaufTemp, int NomRaumTemp) {
	    double  _dblKandidat      = 0;
	    // A pass that finds no deviation below 999 leaves _result at 0.
	    double  _dblApproxValue   = 999.0;
		double  _result           = 0;
		double  _returnCandidat   = 0;
		double  _temperatureValue = 0;
		double  _lowerBound       = 0;
		double  _step             = 0;

		_step             = 10.0;
	    // For flow 75 and room 20, the first pass (step 1.0) evaluates 74 down to 22.
	    _temperatureValue = (NomVorlaufTemp - 1.0);
	    _lowerBound       = NomRaumTemp + 1;

	    do {
        _step = _step / 10.0;
        _dblApproxValue = 999.0; // wert-zaehler wieder zuruecksetzen...
        _result         = 0;
        _returnCandidat = 0;
        do { // Temperaturen schrittweise absenken, kleinste Abweichung merken
          _dblKandidat = calcEffectiveValue(1.30, 1.00, NomVorlaufTemp, _temperatureValue, NomRaumTemp, true);
          _dblKandidat = _dblKandidat - NomWaerme;
          // Only strict improvements count, so on ties the higher, earlier temperature is kept.
          if (Math.abs (_dblKandidat) < _dblApproxValue ) {
          	_dblApproxValue = Math.abs(_dblKandidat);
          	_returnCandidat = _result;                // vorheriger bester Wert
            _result         = _temperatureValue;
          }
          _temperatureValue = _temperatureValue - _step;
        } while (_temperatureValue > _lowerBound);
        // If only the first candidate improved, there is no earlier best, so the next window
        // starts from the best itself.
        if (_returnCandidat == 0.0){
          _returnCandidat      = _result;
        }
        // naechste Runde mit feinerer Schrittweite um den besten Wert herum
        _temperatureValue      = _returnCandidat + 0.6 * _step;
        // Example: best 50 after an earlier best of 51 at step 1.0 makes the next pass run from
        // 51.6 down to just above 49 in 0.1 steps.
        _lowerBound            = _result - _step;
      } while (_step > 0.011);
	    return _result;
  }

	public static final double calcHeatTransfer(double NomWaerme, double NomVorlaufTemp, double NomRuecklaufTemp, int NomRaumTemp) {
	    // Gives NomWaerme times the 75/65/20 term, divided by the term at the given temperatures.
	    double _correction = getCorrectionFactor(true, 1.3);
	    double koeffK = calcEffectiveValue(1.3, NomWaerme, NomVorlaufTemp, NomRuecklaufTemp, NomRaumTemp, true);
	    return koeffK * _correction;
	}

  static final double getCorrectionFactor(boolean addCorrection, double exponent) {
      double  _correction = 0.0;
      if (addCorrection) {
          // At exponent 1.3: 10 / ln(55/45) ≈ 49.83, / 59.44 ≈ 0.838, ^1.3 ≈ 0.795; a non-positive
          // exponent falls back to 1.3.
          _correction =  calcEffectiveValue(exponent > 0.0 ? exponent : 1.3, 1.0,
          													/* 75/65 Wasser, 20 Raumtemperatur */
          													75, 65, 20, false);
        } else { _correction =1.0; }
      return _correction;
  }

  static final double calcEffectiveValue(double multiplicand, double divisor,
																				 double temp1, double temp2, int temp3, boolean doDivision) {

  	  if(temp3 == 0){ return 1; }	// Raumtemperatur 0: neutraler Wert

      double _temp1WithoutS  = temp1 - (double)temp3;   // Vorlauftemperatur ohne Raumtemperatur
      double _temp2WithoutS  = temp2 - (double)temp3;   // Ruecklauftemperatur ohne Raumtemperatur
      double _specificLoad  = temp1 - temp2;           // Temperaturspreizung

      // Clamping keeps the ratio finite when the second temperature reaches room temperature.
      if (_temp2WithoutS < 0.1) {
    	  _temp2WithoutS = 0.1;
      }
      if (_specificLoad < 1.00){
          _specificLoad = 1.00;     // Spreizung mindestens 1
      }
      _temp1WithoutS = _temp1WithoutS / _temp2WithoutS;
      if (_temp1WithoutS  <= 1.01) _temp1WithoutS  =  1.01; // Mindestwert fuer den Logarithmus

        // Example 70/50 at room 20: 20 / ln(50/30) ≈ 39.2, / 59.44 ≈ 0.659, ^1.3 ≈ 0.58.
        double _temperatureResult = (Math.pow(((_specificLoad / Math.log(_temp1WithoutS  )) / 59.440),
        																					 multiplicand));
      if (doDivision) {
          return _temperatureResult==0.0 ? 0.0 : divisor / _temperatureResult;
      } else {
      	return _temperatureResult * divisor;
      }
  }
}
