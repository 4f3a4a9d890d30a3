/*
 * Pairs each unit category with a StringIds code and the UnitValue array that UnitDefinitions
 * holds for it; getCode and getUnits return these. Declaration order sets the order of values().
 */
package app.units3;

import app.units2.StringIds;
import app.units2.UnitDefinitions;
import app.units2.UnitValue;

public enum UnitCategory
{
	ctDruck(StringIds.categoryPressure, UnitDefinitions.pressureUnits), 
	ctEnergie(StringIds.categoryEnergy, UnitDefinitions.energyUnits), 
	ctFlaeche(StringIds.categoryArea, UnitDefinitions.areaUnits), 
	ctGeschwindigkeit(StringIds.categorySpeed, UnitDefinitions.speedUnits), 
	ctKraft(StringIds.categoryForce, UnitDefinitions.forceUnits), 
	ctLaenge(StringIds.categoryLength, UnitDefinitions.lengthUnits), 
	ctLeistung(StringIds.categoryPower, UnitDefinitions.powerUnits), 
	ctMasse(StringIds.categoryMass, UnitDefinitions.massUnits), 
	ctTemperatur(StringIds.categoryTemperature, UnitDefinitions.temperatureUnits), 
	ctVolumen(StringIds.categoryVolume, UnitDefinitions.volumeUnits), 
	ctVolumenstrom(StringIds.categoryVolumeFlow, UnitDefinitions.flowUnits), 
	ctWindstaerke(StringIds.categoryWindSpeed, UnitDefinitions.windSpeedUnits), 
	ctZeit(StringIds.categoryTime, UnitDefinitions.timeUnits), 
	ctZahlensystem(StringIds.categoryNumberSystem, UnitDefinitions.numberSystemUnits),
	/**
	 * This semicolon ends the constant list; new categories go above it, each with a code and a
	 * units array.
	 */
	;                                           

	private final int code;
	/**
	 * The array is assigned once in the constructor and not reassigned here.
	 */
	private UnitValue[] units;

	UnitCategory(int code, UnitValue[] units)
	{
		this.code = code;
		this.units = units;
	}

	public final UnitValue[] getUnits()
	{
		// The stored array reference itself is returned, so writing to its elements changes what
		// every later caller of getUnits sees.
		return units;
	}
	
	public final int getCode()
	{
		return code;
	}
}
