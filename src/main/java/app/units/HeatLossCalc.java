/*
 * Estimates a room's heat loss from building-period factors, the temperature difference and the
 * room types above and below. calcTransmissionLoss sums ceiling, side, floor and a final area
 * term. Each term is proportional to the room-to-outside temperature difference.
 */
package app.units;

import heating.BuildingPeriodFactors;

final class HeatLossCalc {

  static final double calcTransmissionLoss(double roomTemperature, int buildingPeriod, int windowInsulationVersion, double netFloorSpace, double netCubicSpaceDeciMeter, double internalGain, double cubicSpaceVolume, double airChangeRate, UpperRoomType upperRoomType, LowerRoomType lowerRoomType, double externalTemperature)
  {
    double TransmissionsVerluste = 0.0;
    double LuftVerluste;
    // Every term scales with this difference, so an outside temperature above room temperature
    // makes the result negative.
    double DifferenzAussenTemperatur = roomTemperature - externalTemperature;
    int buildingPeriodIndex = BuildingPeriodFactors.findPeriodIndex(buildingPeriod);
    double factorRoof = BuildingPeriodFactors.getRoofFactor(buildingPeriodIndex);
    double factorWall = BuildingPeriodFactors.getWallFactor(buildingPeriodIndex);
    double factorWindow = BuildingPeriodFactors.getWindowFactor(buildingPeriodIndex, windowInsulationVersion);
    double factorFloor = BuildingPeriodFactors.getFloorFactor(buildingPeriodIndex);

    double _NomGFLACHE    = netFloorSpace * 1.25;
    // internalGain is subtracted here and multiplied by the window factor below; this volume is
    // clamped at zero.
    double _NomVOLUMEN    = (cubicSpaceVolume * netCubicSpaceDeciMeter * 1.25 - internalGain);
    if ( _NomVOLUMEN < 0.0) {
      _NomVOLUMEN = 0.0;
    } // keine negativen Werte
    double _NomLWWRT      = airChangeRate * netCubicSpaceDeciMeter * 1.25;

    // --- Verluste nach oben ---

    switch ( upperRoomType )
    {
    // Unheated above weighs 0.5, heated 0.3 and outside air 1.0; any other type adds nothing, and
    // a null type throws NullPointerException.
    case UeberDemRaumUnbeheizt:
      TransmissionsVerluste += factorRoof * _NomGFLACHE * DifferenzAussenTemperatur * 0.5;
      break;
    case UeberDemRaumBeheizt:
      TransmissionsVerluste += factorRoof * _NomGFLACHE * DifferenzAussenTemperatur * 0.3;
      break;
    case UeberDemRaumAussenluft:
      TransmissionsVerluste += factorRoof * _NomGFLACHE * DifferenzAussenTemperatur;
      break;
    default:
      break;
    }

		// --- seitliche Verluste ---

		TransmissionsVerluste = TransmissionsVerluste
		+ internalGain * factorWindow * DifferenzAussenTemperatur

		+ _NomVOLUMEN * factorWall * DifferenzAussenTemperatur

		+ _NomLWWRT * 2.0 * DifferenzAussenTemperatur * 0.3;

		// --- Verluste nach unten ---

		switch ( lowerRoomType )
		{
    // Heated and earth below share weight 0.3; unheated weighs 0.5.
    case UnterDemRaumUnbeheizt:
      LuftVerluste = factorFloor * _NomGFLACHE * DifferenzAussenTemperatur * 0.5;
      TransmissionsVerluste += LuftVerluste;
      break;
    case UnterDemRaumBeheizt:
    case UnterDemRaumErdreich:
      LuftVerluste = factorFloor * _NomGFLACHE * DifferenzAussenTemperatur * 0.3;
      TransmissionsVerluste += LuftVerluste;
      break;
    default:
      break;
		}

		// Example: room 20 and outside -10 give a difference of 30, so each term is its factor
		// product times 30.
		return TransmissionsVerluste + _NomGFLACHE * 0.5 * netCubicSpaceDeciMeter * 0.34 * DifferenzAussenTemperatur;
  }
}
