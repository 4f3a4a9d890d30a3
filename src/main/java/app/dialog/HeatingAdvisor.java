/*
 * Turns one scored questionnaire page about heating equipment into a short German advice text.
 * buildAdvice scores the page with ScoreCalculator, then picks texts from a fixed table by page
 * type. It compares the score with a threshold for each type and, for some types, reads further
 * answers from the page's form. Several page types come in pairs that share one rule, and the
 * second member of a pair reads the guidSecond questions. Unknown types and unmet thresholds give
 * an empty string.
 */
package app.dialog;

import app.protocol.ProtocolConstants;
import app.util.StringUtils;

public class HeatingAdvisor {
	/**
	 * Indexed by buildAdvice, with the trailing numbers marking each position; some positions
	 * repeat the same text under separate indexes.
	 */
	private String[] adviceTexts = new String[] {
			"Wartung oder Instandsetzung.", //0
			"Prüfung der Kesseldämmung, bei geringer Raumtemperatur Öffnungen im Aufstellraum prüfen.", //1
			"Prüfung Einbau Luftabschluss/Abgasklappe.", //2
			"Prüfung auf technische Fehler und Überprüfung Systemtemperaturen.", //3
			"bei Kesseltausch: Brennwertgerät empfehlen mit Prüfung Absenkung der Systemtemperaturen.", //4
			"bei Kesseltausch: Brennwertgerät empfehlen.", //5
			"bei Kesseltausch korrekt dimensionieren.", //6
			"Prüfung nachträgliche Dämmung vor Rohrleitung und Komponenten.", //7
			"Austausch prüfen, Prüfung Absenkung der Systemtemperaturen.", //8
			"Prüfung Nachrüstung Pufferspeicher.", //9
			"Bei Austausch drehzahlgeregelte Wärmepumpe.", //10
			"Prüfung Kesseltausch unter Einsatz von Biomasse.", //11
			"Prüfung der Kesseldämmung, bei geringer Raumtemperatur Öffnungen im Aufstellraum prüfen.", //12
			"Prüfung Nachrüstung Pufferspeicher.", //13
			"Nachrüstung Dämmung.", //14
			"Prüfung Kesseltausch: Brennwertgerät empfehlen.", //15
			"Ggf. Nachrüstung Regelung, Austausch Wärmeerzeuger.", //16
			"Empfehlung Einbau Speicher mit Dämmung nach EnEV.", //17
			"Empfehlung bei notwendigem Austausch: Gas-Kombi-Gerät mit nicht ständig brennender Zündflamme.", //18
			"Prüfung Umrüstung auf TWE über Wärmeerzeuger (indirekt beheizter Speicher).", //19
			"Empfehlung bei notwendigem Austausch: Gas-Durchlauferhitzer mit nicht ständig brennender Zündflamme.", //20
			"Empfehlung bei notwendigem Austausch: elektronisch gesteuerter Durchlauferhitzer.", //21
			"Hydraulischen Abgleich durchführen, ggf. Einrichtungen dafür nachrüsten.", //22
			"Pumpe korrekt einstellen bzw. Austausch durch Hocheffizienzpumpe.", //23
			"Bei Austausch Einsatz einer Hocheffizienzpumpe.", //24
			"Korrekt einstellen mit hydraulischem Abgleich.", //25
			"Dämmung entsprechend EnEV.", //26
			"Prüfen der Möglichkeit der Absenkung der Systemtemperaturen (beispielsweise infolge durchgeführter Dämmmaßnahmen an der Gebäudehülle/Fenstertausch). Bei Austausch Heizflächen: Auslegung für abgesenkte Systemtemperaturen.", //27
			"Austausch durch Thermostatventile mit Messstrombegrenzung oder bessere Regler.", //28
			"Austausch durch Einzelraumregler, ggf. mit Zeitprogramm.", //29
			"Prüfung Einsatz erneuerbarer Energien.", //30
	}; 

	public static String getAdvice(FormPage page) {
		// Creates a fresh instance for each call, so callers never share the table.
		return (new HeatingAdvisor()).buildAdvice(page);
	}
	
	public final String buildAdvice(FormPage page) {
		// Starts empty, so the cases that append with a newline still work when no base text was
		// chosen.
		String result = "";
		// Computed once up front and used by the thresholds below; some cases decide on form
		// answers alone.
		final int points = ScoreCalculator.scoreItem(page);
		switch (page.getType()) {
		// Cases listed together apply one rule to both page types; a single threshold check
		// against points picks at most one text.
		case 0:
		case 21:
			if (points >= 10)
				result = adviceTexts[0];
			break;
		case 1:
		case 22:
			if (points >= 3)
				result = adviceTexts[1];
			break;
		case 2:
		case 23:
			if (points >= 2)
				result = adviceTexts[2];
			break;
		case 3:
		case 24:
		{
			final int type;
			final int heatType;
			if (page.getType() == 3) {
				// These unboxing casts require the questions to hold non-null Integer values: a
				// null value throws NullPointerException, and a value of another type throws
				// ClassCastException.
				type = (Integer) page.getForm().getQuestion(ProtocolConstants.guidHeatType).getValue();
				heatType = (Integer) page.getForm().getQuestion(ProtocolConstants.guidBoilerType).getValue();
			} else {
				type = (Integer) page.getForm().getQuestion(ProtocolConstants.guidSecondHeatType).getValue();
				heatType = (Integer) page.getForm().getQuestion(ProtocolConstants.guidSecondBoilerType).getValue();
			}
			// Only type 0 or 1 gives advice here. heatType 2 picks text 4 and heatType 3 or 4
			// picks text 5 regardless of the score, while heatType 0 or 1 needs at least 3 points
			// for text 3.
			if (type == 0 || type == 1) {
				if (heatType == 0 || heatType == 1) {
					if (points >= 3) 
						result = adviceTexts[3];
				} else if (heatType == 2) {
					result = adviceTexts[4];					
				} else if (heatType == 3 || heatType == 4) {
					result = adviceTexts[5];
				}
			}
		} break;
		case 4:
		case 25:
			if (points > 0)
				result = adviceTexts[6];
			break;
		case 5:
			if (points >= 10)
				result = adviceTexts[16];
			break;
		case 6:
			if (points >= 1)
				result = adviceTexts[22];
			break;
		case 8:
		{
			int ufhProduct = (Integer) page.getForm().getQuestion(ProtocolConstants.guidUfhProduct).getValue();
			int existingFloorHeating = (Integer) page.getForm().getQuestion(ProtocolConstants.guidExistingFloorHeating).getValue();
			// This case ignores the score. Products 0 and 1 always give advice: text 23 without
			// existing floor heating and text 24 with it. Products 2 and 3 give text 25 only when
			// existingFloorHeating is 0.
			if (ufhProduct == 0 || ufhProduct == 1) {
				result = existingFloorHeating == 0 ? adviceTexts[23] : adviceTexts[24]; 
			} else if (ufhProduct == 2 || ufhProduct == 3) {
				if (existingFloorHeating == 0)
					result = adviceTexts[25];
			}
		} break;
		case 9:
			if (points>= 5)
				result = adviceTexts[26];
			break;
		case 10:
			if (points >= 8)
				result = adviceTexts[28];
			break;
		case 11:
			if (points >= 15)
				result = adviceTexts[29];
			break;
		case 15:
		case 26:
			if (points >= 6)
				result = adviceTexts[7];
			break;
		case 17:
		case 27:
		{
			final int heatType;
			boolean thermostat;
			boolean roomThermostat;
			boolean measureCapacity;
			if (page.getType() == 17) {
				page.getForm().getQuestion(ProtocolConstants.guidSecondHeatType).getValue();
				heatType = (Integer) page.getForm().getQuestion(ProtocolConstants.guidHeatType).getValue();
				thermostat = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidThermostat).getValue();
				roomThermostat = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidRoomThermostat).getValue();
				measureCapacity = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidMeasureCapacity).getValue();
			} else {
				heatType = (Integer) page.getForm().getQuestion(ProtocolConstants.guidSecondHeatType).getValue();
				thermostat = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidSecondThermostat).getValue();
				roomThermostat = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidSecondRoomThermostat).getValue();
				measureCapacity = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidSecondMeasureCapacity).getValue();
			}
			// Only heatType 3 gets advice, and the texts accumulate. For example, 10 points with
			// measureCapacity false and both thermostats present gives a leading newline plus text
			// 9, which the final trimBoth reduces to text 9 alone.
			if (heatType == 3) {
				if (points >= 15)
					result = adviceTexts[8];
				if (!measureCapacity)
					result += "\n" + adviceTexts[9];
				if (!thermostat || !roomThermostat) 
					result += "\n" + adviceTexts[10];
			}
		} break;
		case 18:
		case 28:
			// The comparison is strictly greater: 20 points gives nothing and 21 gives text 11.
			if (points > 20)
				result = adviceTexts[11]; 
			break;
		case 19:
		case 29:
			if (points >= 3)
				result = adviceTexts[12];
			break;
		case 20:
		case 30:
		{
			// Text 14 is appended independently of the score, so it can appear alone when points
			// stay below 5.
			if (points >= 5) {
				result = adviceTexts[13];
			}
			boolean isGasTap;
			int heaterType;
			if (page.getType() == 20) {
				heaterType = (Integer) page.getForm().getQuestion(ProtocolConstants.guidHeatType).getValue();
				isGasTap = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidGasTap).getValue();
			} else {
				heaterType = (Integer) page.getForm().getQuestion(ProtocolConstants.guidSecondHeatType).getValue();
				isGasTap = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidSecondGasTap).getValue();
			}
			if (heaterType == 4 && isGasTap)
				result += "\n" + adviceTexts[14];
		} break;
		case 31:
		{
			int pipeSizeClass = (Integer) page.getForm().getQuestion(ProtocolConstants.guidPipeSizeClass).getValue();
			int ceilinInsulation = (Integer) page.getForm().getQuestion(ProtocolConstants.guidCeilingInsulation).getValue();
			// Pipe size classes other than 0, 1 and 2 give no advice. Class 2 ignores the score
			// and maps ceiling insulation 0 or 1 to text 19, 2 to text 20, and 4 to 6 to text 21;
			// 3 and any other value give nothing.
			switch (pipeSizeClass) {
			case 0:
				if (points >= 2)
					result = adviceTexts[17];
				break;
			case 1:
				if (points >= 10)
					result = adviceTexts[18];
				break;
			case 2:
				if (ceilinInsulation == 0 || ceilinInsulation == 1)
					result = adviceTexts[19];
				else if (ceilinInsulation == 2)
					result = adviceTexts[20];
				else if (ceilinInsulation == 4 || ceilinInsulation == 5 || ceilinInsulation == 6)
					result = adviceTexts[21];
				break;
			}
			break;
		}
		case 32:
			if (points >= 2)
				result = adviceTexts[27];
			break;
		case 33:
			if (points >= 15)
				result = adviceTexts[30];
			break;
		case 34:
		case 35:
			if (points >= 15)
				result = adviceTexts[15];
			break;
		default:
			break;
		}
		// Trimming removes the leading newline left when a case appends to an empty result.
		return StringUtils.trimBoth(result);
	}
}
