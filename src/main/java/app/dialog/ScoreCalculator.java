/*
 * Turns the answers held in a Project into points. scoreItem sends each FormPage, by its type
 * code, to one static scorer; that scorer reads answers through page.getForm().getQuestion and
 * returns a whole number of points. The instance methods loop over the pages of the store given to
 * the constructor and sum scoreItem results, either over all pages or over pages whose type is in
 * one of the ProtocolConstants code sets. They compare the total with maxScore, which is built
 * from the same answers. When the guidY answer is true, totalScore blends two groups of page
 * points with a factor from weight(), which passes a value from guidBCap or guidCCap through a
 * fixed polynomial curve; nothing is cached, so every call rereads the current answers.
 */
package app.dialog;

import android.content.Context;

import app.AppStrings;
import app.form2.BooleanField;
import app.form2.DoubleField;
import app.form2.IntegerField;
import app.form2.RadioField;
import app.protocol.ProtocolConstants;
import app.util.MathUtils;
import app.util.StringUtils;

public class ScoreCalculator {
	/**
	 * Project whose pages and answers every instance method reads; the static scorers cannot reach
	 * it and use the Project returned by page.getForm() instead.
	 */
	private Project store;

	/**
	 * Keeps the given Project by reference, so answers changed later are seen by the next call.
	 */
	public ScoreCalculator(Project store) {
		this.store = store;
	}

	/**
	 * Scores one page found by id with the same type dispatch the totals use, before any guidY
	 * weighting is applied.
	 */
	public int scoreAt(int pageId) {
		FormPage page = store.findPageById(pageId);

		return scoreItem(page);
	}

	/**
	 * Sums page points into three buckets and then combines them. Membership is tested in order: a
	 * type in codeSetB3 goes to halitosisBonusTotal and is never tested against codeSetC3, so a
	 * type in both sets counts as bonus. A type only in codeSetC3 goes to weightedPointsTotal, and
	 * every other type, including types in no set, goes to basePointsTotal.
	 */
	public int totalScore() {
		int basePointsTotal = 0;
		int halitosisBonusTotal = 0;
		int weightedPointsTotal = 0;

		for (int i = 0; i < store.getPageCount(); i++) {
			FormPage page = store.getPage(i);

			boolean isHalitosisType = containsType(
					page.getType(), ProtocolConstants.codeSetB3);

			if (isHalitosisType) {
				halitosisBonusTotal += scoreItem(page);
			}

			else {
				boolean isWeightedType = containsType(
					page.getType(), ProtocolConstants.codeSetC3);

				int points = scoreItem(page);

				if (isWeightedType) {
					weightedPointsTotal += points;
				}

				else {
					basePointsTotal += points;
				}
			}
		}

		// guidY is unboxed directly, so a null answer throws NullPointerException here. When it is
		// true, bonus points are scaled by weight() and weighted points by its complement: base
		// 40, bonus 10, weighted 20 and weight 0.25 give 40 + 2.5 + 15 = 57.5, which Math.round
		// makes 58.
		boolean useNonWeighted = (Boolean) store.getQuestion(
				ProtocolConstants.guidY).getValue();

		int finalTotal = 0;

		if (useNonWeighted) {
			double weight = weight();

			finalTotal = (int) Math.round(basePointsTotal +
				halitosisBonusTotal * weight +
				weightedPointsTotal * (1 - weight));
		}

		else {
			// Without weighting, weightedPointsTotal is left out entirely rather than added at
			// full value, so pages typed in codeSetC3 contribute nothing in this branch.
			finalTotal = basePointsTotal + halitosisBonusTotal;
		}

		return finalTotal;
	}

	/**
	 * Sums scoreItem over pages whose type is in codeSetH3. Each of the four subtotals tests its
	 * own set independently, so a type listed in several sets is counted in each, and none of them
	 * applies weight().
	 */
	public int subtotalA() {
		int points = 0;

		for (int i = 0; i < store.getPageCount(); i++) {
			FormPage page = store.getPage(i);

			boolean countsAsA = containsType(
					page.getType(), ProtocolConstants.codeSetH3);

			if (countsAsA) {
				points += scoreItem(page);
			}
		}

		return points;
	}

	/**
	 * Same loop as subtotalA, filtered by codeSetF3; returns 0 when the store has no pages or no
	 * page matches.
	 */
	public int subtotalB() {
		int points = 0;

		for (int i = 0; i < store.getPageCount(); i++) {
			FormPage page = store.getPage(i);

			boolean countsAsB = containsType(
					page.getType(), ProtocolConstants.codeSetF3);

			if (countsAsB) {
				points += scoreItem(page);
			}
		}

		return points;
	}
	/**
	 * Same loop filtered by codeSetG3, with no weighting.
	 */
	public int subtotalC() {
		int points = 0;

		for (int i = 0; i < store.getPageCount(); i++) {
			FormPage page = store.getPage(i);

			boolean countsAsC = containsType(
					page.getType(), ProtocolConstants.codeSetG3);

			if (countsAsC) {
				points += scoreItem(page);
			}
		}

		return points;
	}

	/**
	 * Same loop filtered by codeSetE3, with no weighting.
	 */
	public int subtotalD() {
		int points = 0;

		for (int i = 0; i < store.getPageCount(); i++) {
			FormPage page = store.getPage(i);

			boolean countsAsD = containsType(
					page.getType(), ProtocolConstants.codeSetE3);

			if (countsAsD) {
				points += scoreItem(page);
			}
		}

		return points;
	}

	// wie totalScore, aber nur für Seiten aus codeSetD3
	public int filteredTotalScore() {
		int basePointsTotal = 0;
		int halitosisBonusTotal = 0;
		int weightedPointsTotal = 0;

		for (int i = 0; i < store.getPageCount(); i++) {
			FormPage page = store.getPage(i);

			if (containsType(page.getType(), ProtocolConstants.codeSetD3)) {
				boolean isHalitosisType = containsType(
						page.getType(), ProtocolConstants.codeSetB3);

				if (isHalitosisType) {
					halitosisBonusTotal += scoreItem(page);
				}

				else {
					boolean isWeightedType = containsType(
						page.getType(), ProtocolConstants.codeSetC3);

					int points = scoreItem(page);

					if (isWeightedType) {
						weightedPointsTotal += points;
					}

					else {
						basePointsTotal += points;
					}
				}
			}
		}

		boolean useNonWeighted = (Boolean) store.getQuestion(
				ProtocolConstants.guidY).getValue();

		int finalTotal = 0;

		if (useNonWeighted) {
			double weight = weight();

			finalTotal = (int) Math.round(basePointsTotal +
				halitosisBonusTotal * weight +
				weightedPointsTotal * (1 - weight));
		}

		else {
			finalTotal = basePointsTotal + halitosisBonusTotal;
		}

		return finalTotal;
	}

	/**
	 * Linear scan with ==. An empty set never matches and duplicate entries change nothing, so
	 * each total costs pages times set length comparisons.
	 */
	private boolean containsType(int type, int[] typeSet) {
		for (int currentType : typeSet) {
			if (currentType == type) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a two-line text from three label strings, the rounded percentage and the raw points.
	 * max is never zero because maxScore always adds at least 10 from maxBase, 47 from maxSecond
	 * and 15 from maxConstant. The arithmetic is in float, so Math.round returns an int: 93 points
	 * of 155 give 100 / 155 × 93 = 60.0, shown as 60%.
	 */
	public final String summaryText(Context context) {
		int score = totalScore();
		int max = maxScore();
		int percent = Math.round(100.0F / max * score);

		return StringUtils.getStringOrEmptyById(context, AppStrings.resultLabel) + ": " + percent + "%\n\n"
				+ StringUtils.getStringOrEmptyById(context, AppStrings.pointsLabel) + " ("
				+ StringUtils.getStringOrEmptyById(context, AppStrings.pointsDetailLabel) + "): " + score + "/" + max;
	}

	/**
	 * Exposes hasPrimary for this store; maxSecond and scoreNine use the same guidB2/guidF2 test
	 * to choose between their two scoring paths.
	 */
	public boolean isPrimary() {
		return hasPrimary(store);
	}

	/**
	 * Buckets ratio() with strict greater-than tests, checked from the top. 0.55 yields "F",
	 * exactly 0.5 falls through to "E", and anything at or below 0.01, including a negative ratio,
	 * yields "A".
	 */
	public String gradeLetter() {
		double value = ratio();

		return value > 0.7 ? "H"
			: value > 0.6 ? "G" : value > 0.5 ? "F" : value > 0.4 ? "E"
			: value > 0.3 ? "D" : value > 0.2 ? "C" : value > 0.01 ? "B" : "A";
	}

	// gibt maximale Punktzahl zurück
	public int maxScore() {
		// Sum of five independent caps, each read from the current answers. Tracing every branch,
		// the result lies between 72 (10 + 47 + 0 + 0 + 15) and 155 (50 + 55 + 20 + 15 + 15).
		int score = 0;

		score += maxBase();
		score += maxSecond();
		score += maxThird();
		score += maxFirst();
		score += maxConstant();

		return score;
	}

	/**
	 * Float division of the current total by the current maximum. Both are recomputed, so each
	 * call walks all pages once, and the denominator is at least 72.
	 */
	public float ratio() {
		return (float) totalScore() / (float) maxScore();
	}

	/**
	 * Caps at 15 when guidW is 0, 1, 3 or 4, and at 0 for guidW 2 or any other value; the
	 * add-then-subtract gives the same result as a plain choice.
	 */
	int maxFirst() {
		int score = 0;

		score += 15;

		int patient = (Integer) store.getQuestion(ProtocolConstants.guidW).getValue();

		boolean hasPatient = patient == 0 || patient == 1 || patient == 3 || patient == 4;

		if (!hasPatient) {
			score -= 15;
		}

		return score;
	}

	/**
	 * Uses the same guidB2/guidF2 condition as hasPrimary. When it holds, guidV2 picks 40 or 34,
	 * otherwise 32; the trailing 15 is added in every case, so the result is 55, 49 or 47.
	 */
	int maxSecond() {
		int score = 0;

		int therapy = (Integer) store.getQuestion(ProtocolConstants.guidB2).getValue();
		int denticon = (Integer) store.getQuestion(ProtocolConstants.guidF2).getValue();

		boolean includeHalitosisItems = therapy == 0 || therapy == 1 ||
			denticon == 0 || denticon == 1;

		boolean isShow = (Boolean) store.getQuestion(
				ProtocolConstants.guidV2).getValue();

		if (includeHalitosisItems) {
			if (isShow) {
				score += 40;
			}

			else {
				score += 34;
			}
		}

		else {
			score += 32;
		}

		score += 15;

		return score;
	}

	/**
	 * guidB2 0 gives 3 and 1 gives 10. guidB2 2 looks up guidF2: 0–1 give 20, 2–3 give 10, 4–8
	 * give 12 and anything else 0. Any other guidB2 gives 0. These are the same two questions
	 * scoreTier reads as therapy and treatmentCount.
	 */
	int maxThird() {
		int score = 0;

		int therapy = (Integer) store.getQuestion(ProtocolConstants.guidB2).getValue();
		int treatments = (Integer) store.getQuestion(ProtocolConstants.guidF2).getValue();

		if (therapy == 0) {
			score = 3;
		}

		else if (therapy == 1) {
			score = 10;
		}

		else if (therapy == 2) {
			switch (treatments) {
				case 0:
				case 1:
					score = 20;
				break;

				case 2:
				case 3:
					score = 10;
				break;

				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					score = 12;
				break;
			}
		}

		return score;
	}

	/**
	 * 40 for guidW 0, 1, 3 or 4, 12 for guidW 2 and 0 for other values; 10 is then always added,
	 * so the result is 50, 22 or 10.
	 */
	int maxBase() {
		int score = 0;
		int patient = (Integer) store.getQuestion(ProtocolConstants.guidW).getValue();

		if (patient == 0 || patient == 1 || patient == 3 || patient == 4) {
			score = 40;
		}

		else if (patient == 2) {
			score = 12;
		}

		score += 10;

		return score;
	}

	/**
	 * Fixed 15, independent of any answer.
	 */
	int maxConstant() {
		int score = 0;

		score += 15;

		return score;
	}

	/**
	 * Instance shortcuts to the static scorers, bound to this store or to a page supplied by the
	 * caller; they add no checks of their own.
	 */
	public int scoreByStoreA() {
		return scoreNineWith(store);
	}

	public int scoreByStoreB() {
		return scoreNineWithout(store);
	}

	public int flagsScore(FormPage page) {
		return scoreFlags(page);
	}

	public int ageLowScore(FormPage page) {
		return scoreAgeLow(page);
	}

	public int ageHighScore(FormPage page) {
		return scoreAgeHigh(page);
	}

	/**
	 * Dispatches on the page type code. Paired codes such as 0 and 21 share one scorer, which
	 * reads one set of question guids for the lower code and another set for the higher one. Codes
	 * 7, 12, 13, 14 and 16, any code above 35 and any negative code score 0.
	 */
	public static int scoreItem(FormPage page) {
		int delta = 0;

		// welcher Seitentyp ist page?
		int type = page.getType();

		switch (type) {
			case 0:
			case 21:
				delta = scoreTypeZero(page);
			break;

			case 1:
			case 22:
				delta = scoreRatio(page);
			break;

			case 2:
			case 23:
				delta = scoreGrade(page);
			break;

			case 3:
			case 24:
				delta = scoreChoice(page);
			break;

			case 4:
			case 25:
				delta = scoreSpacing(page);
			break;

			case 5:
				delta = scoreSlots(page);
			break;

			case 6:
				delta = scoreVariant(page);
			break;

			case 8:
				delta = scoreCount(page);
			break;

			case 9:
				delta = scoreNine(page);
			break;

			case 10:
				delta = scoreDiscount(page);
			break;

			case 11:
				delta = scoreTwelve(page);
			break;

			case 15:
			case 26:
				delta = scoreLevel(page);
			break;

			case 17:
			case 27:
				delta = scoreCombined(page);
			break;

			case 18:
			case 28:
				delta = scoreEighteen(page);
			break;

			case 19:
			case 29:
				delta = scoreNineteen(page);
			break;

			case 20:
			case 30:
				delta = scoreKindTwenty(page);
			break;

			case 31:
				delta = scoreTier(page);
			break;

			case 32:
				delta = scoreWeight(page);
			break;

			case 33:
				delta = scoreFifteen(page);
			break;

			case 34:
			case 35:
				delta = scoreRating(page);
			break;

			default:
				delta = 0;
			break;
		}

		return delta;
	}

	/**
	 * Scores only when the patient answer (guidW, or guidICap for type 21) is 0 or 1, the
	 * after-bed flag is false and the value is at least 1.
	 */
	public static int scoreTypeZero(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		boolean isAfterBed = false;

		double ageScore = 0.0;

		if (page.getType() == 0) {
			patientScore = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();

			isAfterBed = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidX).getValue();

			ageScore = (Double) page.getForm().getQuestion(ProtocolConstants.guidLCap).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			isAfterBed = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidJCap).getValue();

			ageScore = (Double) page.getForm().getQuestion(
				ProtocolConstants.guidS0Cap).getValue();
		}

		boolean includeItem = (patientScore == 0 || patientScore == 1) && !isAfterBed;

		if (includeItem && !(ageScore < 1)) {
			// Between 1 and 12 the value is scaled by 15/11, so 12 reaches exactly 15, matching
			// the flat cap above 12. For example, 5 gives 4 × 1.3636 = 5.45, rounded to 5.
			if (ageScore > 12.0) {
				delta = 15;
			}

			else { 
				delta = (int) Math.round((ageScore - 1) * 1.3636363636363635);
			}
		}

		return delta;
	}

	/**
	 * Returns 0 unless patientScore is 0 or 1 and isNoProphylaxe is false. After that, a nonzero
	 * qadCount selects a measured path, while qadCount 0 lets q0, q1 and q2 select a fixed score.
	 */
	public static int scoreRatio(FormPage page) {
		int patientScore = 0;
		int sides = 0;

		boolean isNoProphylaxe = false;

		int qadCount = 0;
		int q0 = 0;
		int q1 = 0;
		int q2 = 0;

		double zeroPoint = 0.0;
		double stringB = 0.0;
		double stringP = 0.0;
		double stringC = 0.0;
		double stringA = 0.0;
		double stringT = 0.0;
		double stringI = 0.0;

		double baseOffset = 0.0;

		double referenceValue = 0.0;

		if (page.getType() == 1) {
			patientScore = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();
			sides = (Integer) page.getForm().getQuestion(ProtocolConstants.guidU).getValue();

			isNoProphylaxe = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidX).getValue();

			qadCount = (Integer) page.getForm().getQuestion(ProtocolConstants.guidMCap).getValue();

			q0 = (Integer) page.getForm().getQuestion(ProtocolConstants.guidNCap).getValue();
			q1 = (Integer) page.getForm().getQuestion(ProtocolConstants.guidOCap).getValue();
			q2 = (Integer) page.getForm().getQuestion(ProtocolConstants.guidPCap).getValue();

			zeroPoint = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidQCap)).getValue();

			stringB = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidRCap)).getValue();

			stringP = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidSCap)).getValue();

			stringC = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidTCap)).getValue();

			stringA = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidUCap)).getValue();

			stringT = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidVCap)).getValue();

			stringI = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidWCap)).getValue();

			baseOffset = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidXCap)).getValue();

			referenceValue = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidYCap)).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			sides = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidGCap).getValue();

			isNoProphylaxe = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidJCap).getValue();

			qadCount = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidT0Cap).getValue();

			q0 = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidU0Cap).getValue();

			q1 = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidV0Cap).getValue();

			q2 = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW0Cap).getValue();

			zeroPoint = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidX0Cap)).getValue();

			stringB = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidY0Cap)).getValue();

			stringP = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidZ0Cap)).getValue();
			
			stringC = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidA1)).getValue();
			
			stringA = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidB1)).getValue();

			stringT = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidC1)).getValue();

			stringI = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidD1)).getValue();

			baseOffset = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidE1)).getValue();

			referenceValue = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidF1)).getValue();
		}

		boolean isHalitosisPatient = patientScore == 0 || patientScore == 1;

		if (isHalitosisPatient && !isNoProphylaxe) {
			// qadCount 2 maps referenceValue from 1..4 onto 0..5 through MathUtils.mapRange; any
			// other nonzero count first computes meanValue from the eight measurements.
			if (qadCount != 0) {
				double meanScore;

				if (qadCount == 2) {
					meanScore = MathUtils.mapRange(
						referenceValue, 1.0, 4.0, 0.0, 5.0, false);
				}

				else {
					// sides feeds the divisor below, and double division by 0 would yield an
					// infinity or NaN, so zero sides returns 0 first.
					if (sides == 0) {
						return 0;
					}

					// k0t0 is shared by the first and third terms. With zeroPoint 0, stringB,
					// stringP and stringC all 1, the four readings all 2 and sides 1, each term is
					// 20, so meanValue = 80 / 1000 × 100 = 8.
					double k0t0 = stringP * stringC * 10d;

					double meanValue = ((stringA - zeroPoint) * k0t0
						+ stringP * stringB * 10d * (stringT - zeroPoint)
						+ k0t0 * (stringI - zeroPoint)
						+ stringB * stringC * 10d * (baseOffset - zeroPoint)) / (sides * 1000.0) * 100.0;

					// Mittelwert zwischen 1 und 4 auf 0 bis 5 Punkte abbilden
					meanScore = MathUtils.mapRange(
						meanValue, 1.0, 4.0, 0.0, 5.0, false);
				}

				// Math.round rounds halves up, so a mapped 2.5 becomes 3.
				return (int) Math.round(meanScore);
			}

			// When qadCount is 0, q0 decides. q0 0 scores nothing; q0 1 gives 5 when q1 is 0 and 3
			// otherwise. Any other q0 gives 5 when q2 is 0, 3 when q2 is 1 and 0 otherwise.
			if (q0 != 0) {
				if (q0 != 1) {
					if (q2 == 0) {
						return 5;
					}

					if (q2 != 1) {
						return 0;
					}
				}

				else if (q1 == 0) {
					return 5;
				}

				return 3;
			}
		}
		
		return 0;
	}

	/**
	 * Table on guidM2 and guidN2. guidM2 0 or 1 gives 10 or 7, guidM2 2 gives 7 or 5, and guidM2 3
	 * gives 3 or 0, the first value in each pair applying when guidN2 is 0. Other guidM2 values
	 * give 0.
	 */
	public static int scoreCount(FormPage page) {
		int delta = 0;

		int patientScore = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidM2).getValue();

		int bruxismus = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidN2).getValue();

		if (patientScore == 0 || patientScore == 1) {
			if (bruxismus == 0) {
				delta = 10;
			}

			else {
				delta = 7;
			}
		}

		else if (patientScore == 2) {
			if (bruxismus == 0) {
				delta = 7;
			}

			else {
				delta = 5;
			}
		}

		else if (patientScore == 3) {
			if (bruxismus == 0) {
				delta = 3;
			}
		}

		return delta;
	}

	/**
	 * patientScore comes from guidO2 and picks one of two tables; other values score 0. area reads
	 * guidM2, the question scoreCount treats as its patientScore.
	 */
	public static int scoreVariant(FormPage page) {
		int delta = 0;

		int patientScore = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidO2).getValue();

		int armHand = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidP2).getValue();

		int alcohol = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidQ2).getValue();

		int coffee = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidR2).getValue();

		int tobacco = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidS2).getValue();

		int area = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidM2).getValue();

		int dailyFrequency = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidT2).getValue();

		if (patientScore == 0) {
			if (armHand == 0) {
				delta = 7;
			}

			else if (armHand == 1) {
				delta = 3;
			}

			else if (armHand == 2) {
				delta = 1;
			}
		}

		else if (patientScore == 1) {
			// Below 2, alcohol is raised to coffee when coffee is larger. Alcohol 0 with coffee 1
			// then follows the alcohol 1 path, and coffee 2 or more leaves a value that scores 0.
			// An alcohol of 2 or more ignores coffee.
			if (alcohol < 2) {
				alcohol = Math.max(alcohol, coffee);
			}

			if (alcohol == 0) {
				delta = 6;
			}

			else if (alcohol == 1) {
				// With alcohol 1, tobacco 0 gives 4 above 10 per day and otherwise 3, 2 or 1 by
				// area (other areas 0). Tobacco 1 gives 3 or 2 and tobacco 2 gives 2 or 1, the
				// higher value applying above 10 per day.
				if (tobacco == 0) {
					if (dailyFrequency > 10) {
						delta = 4;
					}

					else {
						if (area == 0) {
							delta = 3;
						}

						else if (area == 1) {
							delta = 2;
						}

						else if (area == 2 || area == 3) {
							delta = 1;
						}
					}
				}

				else if (tobacco == 1) {
					if (dailyFrequency > 10) {
						delta = 3;
					}

					else {
						delta = 2;
					}
				}

				else if (tobacco == 2) {
					if (dailyFrequency <= 10) {
						delta = 1;
					}

					else {
						delta = 2;
					}
				}
			}
		}

		return delta;
	}

	/**
	 * Scores 5 or 0. currentMax is chosen by guidL from guidM, guidN or guidO; any other guidL
	 * leaves it 0, and the currentMax > 0 test then blocks points.
	 */
	public static int scoreSpacing(FormPage page) {
		int delta = 0;

		int patientScore = 0;

		boolean isImproved = false;

		int maxRuler = 0;

		int currentMax = 0;

		int h7 = 0;

		if (page.getType() == 4) {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW).getValue();

			maxRuler = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidR0).getValue();

			isImproved = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidS0).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			maxRuler = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidY1).getValue();

			isImproved = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidA1Cap).getValue();
		}

		h7 = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidL).getValue();

		switch (h7) {
			case 0:
				currentMax = (Integer) page.getForm().getQuestion(
					ProtocolConstants.guidM).getValue();
			break;

			case 1:
				currentMax = (Integer) page.getForm().getQuestion(
					ProtocolConstants.guidN).getValue();
			break;

			case 2:
				currentMax = (Integer) page.getForm().getQuestion(
					ProtocolConstants.guidO).getValue();
			break;
		}

		boolean include = patientScore == 0 || patientScore == 1;

		if (include) {
			// With isImproved, maxRuler must also exceed 30. For example, currentMax 10 and
			// maxRuler 20 pass the 1.5-times test (20 > 15) but score 5 only when isImproved is
			// false.
			if (isImproved) {
				if (maxRuler > (currentMax * 1.5) &&
					maxRuler > 30 &&
					currentMax > 0) {

					delta = 5;
				}
			}

			else if (maxRuler > (currentMax * 1.5) && currentMax > 0) {
				delta = 5;
			}
		}

		return delta;
	}

	/**
	 * Applies only when the after-bed flag is true, the opposite of scoreTypeZero and scoreGrade,
	 * which require it false. lts 2, 3 and 4 give 8, 15 and 25; other values give 0.
	 */
	public static int scoreRating(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		int lts = 0;

		boolean isAfterBed = false;

		if (page.getType() == 34) {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW).getValue();

			isAfterBed = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidX).getValue();

			lts = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidKCap).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			isAfterBed = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidJCap).getValue();

			lts = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidR0Cap).getValue();
		}

		boolean isCorrectPriorSource = patientScore == 0 || patientScore == 1;

		if (isCorrectPriorSource && isAfterBed) {
			switch (lts) {
				case 2:
					delta = 8;
				break;

				case 3:
					delta = 15;
				break;

				case 4:
					delta = 25;
				break;
			}
		}

		return delta;
	}

	public static int scoreGrade(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		boolean isAfterBed = false;

		boolean takeMedication = false;

		int frequency = 0;

		double medicationFrequency = 0.0;

		// The RadioField, BooleanField and DoubleField casts unwrap typed values, so a question of
		// another field class throws ClassCastException here.
		if (page.getType() == 2) {
			patientScore = ((RadioField) page.getForm().getQuestion(
				ProtocolConstants.guidW)).getValue().intValue();

			isAfterBed = ((BooleanField) page.getForm().getQuestion(
				ProtocolConstants.guidX)).getValue().booleanValue();

			frequency = ((RadioField) page.getForm().getQuestion(
					ProtocolConstants.guidF0)).getValue().intValue();

			medicationFrequency = ((DoubleField) page.getForm().getQuestion(
					ProtocolConstants.guidG0)).getValue().doubleValue();
		}

		else {
			patientScore = ((RadioField) page.getForm().getQuestion(
					ProtocolConstants.guidICap)).getValue().intValue();

			isAfterBed = ((BooleanField) page.getForm().getQuestion(
					ProtocolConstants.guidJCap)).getValue().booleanValue();

			frequency = ((RadioField) page.getForm().getQuestion(
					ProtocolConstants.guidM1)).getValue().intValue();

			medicationFrequency = ((DoubleField) page.getForm().getQuestion(
					ProtocolConstants.guidN1)).getValue().doubleValue();
		}

		takeMedication = frequency == 1;

		boolean isCorrectPriorSource = patientScore == 0 || patientScore == 1;

		// Points need patientScore 0 or 1, the after-bed flag false, frequency other than 1, and
		// medicationFrequency of at least 1.
		boolean doAddPoints = isCorrectPriorSource && !isAfterBed && !takeMedication &&
			!(medicationFrequency < 1);

		if (doAddPoints) {
			// From 1 to 4.5 the value is scaled by 10/7, so 4.5 reaches 5, matching the flat 5
			// above it. For example, 3 gives 2 × 1.4286 = 2.86, rounded to 3.
			delta = medicationFrequency > 4.5
				?
					5
				:
					(int) Math.round((medicationFrequency - 1.0) * 1.4285714285714286);
		}

		return delta;
	}

	public static int scoreSlots(FormPage page) {
		int delta = 0;

		int wears = (Integer) page.getForm().getQuestion(ProtocolConstants.guidZ1Cap).getValue();

		boolean tries = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidA2).getValue();

		int maxScore = 0;
		int maxBonus = 2;

		// guidZ1Cap 0 or 1 gives 10, 2 gives 7, 3 gives 5, 4 gives 2, and other values give 0.
		switch (wears) {
			case 0:
			case 1:
				maxScore = 10;
			break;

			case 2:
				maxScore = 7;
			break;

			case 3:
				maxScore = 5;
			break;

			case 4:
				maxScore = 2;
			break;
		}

		delta = maxScore;

		// The 2-point bonus for guidA2 needs guidZ1Cap above 1, so the result never exceeds 10;
		// guidZ1Cap 5 with guidA2 true still gives 2.
		if (wears > 1) {
			if (tries) {		
				delta += maxBonus;
			}
		}

		return delta;
	}

	public static int scoreLevel(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		int interval = 0;

		if (page.getType() == 15) {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW).getValue();

			interval = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidT0).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			interval = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidB1Cap).getValue();
		}

		// Scores only for patientScore 2, a value every 0-or-1 scorer here excludes; interval 0
		// gives 12, 1 gives 6, and anything else gives 0.
		boolean isPatient = patientScore == 2;

		if (isPatient) {
			switch (interval) {
				case 0:
					delta = 12;
				break;

				case 1:
					delta = 6;
				break;
			}
		}

		return delta;
	}

	public static int scoreNine(FormPage page) {
		int delta = 0;

		// Both the hasPrimary test and the scoring use the page's own Project, so the result
		// follows that form's answers, not a ScoreCalculator store.
		boolean isTherapy = hasPrimary(page.getForm());

		Project store = null;
		store = page.getForm();

		if (isTherapy) {
			delta = scoreNineWith(store);
		}

		else {
			delta = scoreNineWithout(store);
		}

		return delta;
	}

	/**
	 * guidV2 true gives 23 or 8 and false gives 17 or 6, for guidU2 0 or 1; any other guidU2 gives
	 * 0.
	 */
	public static int scoreNineWith(Project store) {
		int delta = 0;

		int dentition = (Integer) store.getQuestion(ProtocolConstants.guidU2).getValue();
		boolean tca = (Boolean) store.getQuestion(ProtocolConstants.guidV2).getValue();

		if (tca) {
			switch (dentition) {
				case 0:
					delta = 23;
				break;
				
				case 1:
					delta = 8;
				break;
			}
		}

		else {
			switch (dentition) {
				case 0:
					delta = 17;
				break;

				case 1:
					delta = 6;
				break;
			}
		}

		return delta;
	}

	/**
	 * 15 for guidU2 0, 5 for 1, else 0; guidV2 is not read on this path.
	 */
	public static int scoreNineWithout(Project store) {
		int delta = 0;

		int dentition = (Integer) store.getQuestion(ProtocolConstants.guidU2).getValue();		

		switch (dentition) {
			case 0:
				delta = 15;
			break;
			
			case 1:
				delta = 5;
			break;
		}

		return delta;
	}

	/**
	 * True when either guidB2 or guidF2 is 0 or 1. Both answers are read and unboxed before the
	 * test, so a null in either throws even when the other would already decide.
	 */
	public static boolean hasPrimary(Project project) {
		int therapyScore = 0;
		therapyScore = (Integer) project.getQuestion(ProtocolConstants.guidB2).getValue();

		int denticonScore = 0;
		denticonScore = (Integer) project.getQuestion(ProtocolConstants.guidF2).getValue();

		boolean result = therapyScore == 0 ||
			therapyScore == 1 ||
			denticonScore == 0 ||
			denticonScore == 1;
		
		return result;
	}

	public static int scoreFifteen(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		int acute = 0;
		int chronic = 0;

		patientScore = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidW).getValue();

		acute = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidF2Cap).getValue();

		chronic = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidG2Cap).getValue();

		// patientScore 0 or 1 scores on acute (0 gives 15, 1 gives 5); patientScore 4 gives 15
		// only when chronic is 0. Only type 33 reaches this method, so no alternate guid set is
		// read.
		if (patientScore == 0 || patientScore == 1) {
			if (acute == 0) {
				delta = 15;
			}

			else if (acute == 1) {
				delta = 5;
			}
		}

		else if (patientScore == 4 && chronic == 0) {
			delta = 15;
		}

		return delta;
	}

	public static int scoreTwelve(FormPage page) {
		int delta = 0;

		int state = 0;
		int quadrants = 0;
		int disease = 0;

		disease = (Integer) page.getForm().getQuestion(ProtocolConstants.guidD2Cap).getValue();

		quadrants = (Integer) page.getForm().getQuestion(ProtocolConstants.guidB2Cap).getValue();

		state = (Integer) page.getForm().getQuestion(ProtocolConstants.guidE2Cap).getValue();

		// disease 1 and 2 give base values 15 and 3; other values give 0.
		switch (disease) {
			case 1:
			delta = 15;
			break;

			case 2:
			delta = 3;
			break;
		}

		// With positive quadrants the base is scaled by state percent, minus 0.00001 so an exact
		// half rounds down: base 15 with state 50 gives 7.49999, rounded to 7. With quadrants 0 or
		// less the unscaled base is returned.
		if (quadrants > 0 && disease > 0) {
			delta = (int) Math.round(
					(((double) delta) / 100f) *
					((double) state) - 0.00001d
			);
		}

		return delta;
	}

	public static int scoreEighteen(FormPage page) {
		int delta = 0;

		boolean state = false;
		int year = 0;

		int patientScore = 0;
		double holes = 0;

		if (page.getType() == 18) {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW).getValue();

			state = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidC0Cap).getValue();

			holes = ((DoubleField) page.getForm().getQuestion(ProtocolConstants.guidD0Cap)).getValue();

			year = (Integer) page.getForm().getQuestion(ProtocolConstants.guidS).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			state = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidK1Cap).getValue();

			holes = ((DoubleField) page.getForm().getQuestion(ProtocolConstants.guidL1Cap)).getValue();

			year = (Integer) page.getForm().getQuestion(ProtocolConstants.guidECap).getValue();
		}

		// Only patientScore 4 scores. When state is true, holes go through mapRange from 6..19 to
		// 0..30 and the int cast truncates instead of rounding, so a mapped 14.9 becomes 14.
		if (patientScore == 4) {
			if (state) {
				delta = (int) MathUtils.mapRange(
					holes, 6.0, 19.0, 0.0, 30.0, false);
			}

			else if (year >= 1) {
				if (year < 1978) {
					delta = 30;
				}

				else if (year < 1995) {
					delta = 20;
				}

				else if (year < 2005) {
					delta = 10;
				}
			}
		}

		return delta;
	}

	public static int scoreNineteen(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		int sides = 0;
		int order = 0;
		int spacing = 0;

		double baseValue = 0.0;

		double work0 = 0.0;
		double work1 = 0.0;
		double work2 = 0.0;
		double work3 = 0.0;
		double work4 = 0.0;

		double val0 = 0.0;
		double val1 = 0.0;

		double referenceValue = 0.0;

		if (page.getType() == 19) {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW).getValue();

			sides = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidU).getValue();

			order = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidE0Cap).getValue();

			spacing = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidF0Cap).getValue();

			baseValue = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidG0Cap)).getValue();

			work0 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidH0Cap)).getValue();

			work1 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidI0Cap)).getValue();

			work2 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidJ0Cap)).getValue();

			work3 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidK0Cap)).getValue();

			work4 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidL0Cap)).getValue();

			val0 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidM0Cap)).getValue();

			val1 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidN0Cap)).getValue();

			referenceValue = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidO0Cap)).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			sides = (Integer) page.getForm().getQuestion(ProtocolConstants.guidGCap).getValue();

			order = (Integer) page.getForm().getQuestion(ProtocolConstants.guidM1Cap).getValue();

			spacing = (Integer) page.getForm().getQuestion(ProtocolConstants.guidN1Cap).getValue();

			baseValue = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidO1Cap)).getValue();

			work0 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidP1Cap)).getValue();

			work1 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidQ1Cap)).getValue();

			work2 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidR1Cap)).getValue();

			work3 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidS1Cap)).getValue();

			work4 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidT1Cap)).getValue();

			val0 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidU1Cap)).getValue();

			val1 = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidV1Cap)).getValue();

			referenceValue = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidW1Cap)).getValue();
		}

		// Only patientScore 4 scores. order 0 uses spacing (0 gives 5, 1 gives 3, else 0), and
		// order 2 maps referenceValue. Any other order computes a mean from nine measurements with
		// the same term layout as scoreRatio, using baseValue as the zero point.
		if (patientScore == 4) {
			if (order == 0) {
				if (spacing == 0) {
					delta = 5;
				}

				else if (spacing == 1) {
					delta = 3;
				}
			}

			else {
				double meanValue;

				if (order == 2) {
					meanValue = MathUtils.mapRange(
						referenceValue, 1.0, 4.0, 0.0, 5.0, false);
				}

				else {
					// sides * 1000 is the divisor below, so zero sides returns 0 before dividing.
					if (sides == 0) {
						return delta;
					}

					double mean2 = work1 * work2 * 10.0;
					double divisor = sides * 1000;

					// Mittelwert zwischen 1 und 4 auf 0 bis 5 Punkte abbilden
					meanValue = MathUtils.mapRange(
						((work3 - baseValue) * mean2
						+ work1 * work0 * 10.0 * (work4 - baseValue)
						+ mean2 * (val0 - baseValue)
						+ work0 * work2 * 10.0 * (val1 - baseValue)) / divisor * 100.0,
						1.0, 4.0, 0.0, 5.0, false);
				}

				delta = (int) Math.round(meanValue);
			}
		}

		return delta;
	}

	public static int scoreCombined(FormPage page) {
		int delta = 0;

		boolean state = false;
		int last = 0;

		int patientScore = 0;
		double age = 0.0;

		if (page.getType() == 17) {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW).getValue();

			state = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidU0).getValue();

			age = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidV0)).getValue();

			last = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidW0).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidICap).getValue();

			state = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidC1Cap).getValue();

			age = ((DoubleField) page.getForm().getQuestion(
				ProtocolConstants.guidD1Cap)).getValue();

			last = (Integer) page.getForm().getQuestion(
				ProtocolConstants.guidE1Cap).getValue();
		}

		// Only patientScore 3 scores. When state is true, age is scored directly; otherwise last
		// picks scoreAgeLow (0) or scoreAgeHigh (1), and scoreFlags is added in both cases.
		if (patientScore == 3) {
			if (state) {
				// Between 1.75 and 3.5, points fall by 20 per unit, since 35 / 1.75 is evaluated
				// in double. Age 2.5 gives 35 − 0.75 × 20 = 20, and 3.5 reaches 0, matching the
				// zero above it.
				if (age < 1.75d) {
					delta = 35;
				}

				else if (age > 3.5d) {
					// delta bleibt 0
				}

				else {
					// 3.5 entspricht 0 Punkten
					delta = (int) Math.round(35 -
						(age - 1.75) * (35 / 1.75));
				}
			}

			else {
				if (last == 0) {
					delta = scoreAgeLow(page);
				}

				else if (last == 1) {
					delta = scoreAgeHigh(page);
				}
			}

			// scoreFlags checks status 3 again and also requires page.isComplete(), so an
			// incomplete page gets no flag points.
			delta += scoreFlags(page);
		}

		return delta;
	}

	public static int scoreFlags(FormPage page) {
		int delta = 0;

		int status = 0;

		boolean check = false;
		boolean checkC = false;
		boolean checkS = false;
		boolean checkG = false;

		if (page.getType() == 17) {
			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();

			check = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidY0).getValue();

			checkS = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidZ0).getValue();

			checkG = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidA0Cap).getValue();

			checkC = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidB0Cap).getValue();
		}

		else {
			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidICap).getValue();

			check = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidG1Cap).getValue();

			checkS = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidH1Cap).getValue();

			checkG = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidI1Cap).getValue();

			checkC = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidJ1Cap).getValue();
		}

		// Only a complete page with status 3 scores. If any of check, checkS and checkG is false
		// the result is 5. If all three are true, it is 2 when checkC is also true and 0
		// otherwise.
		if (page.isComplete() && status == 3) {
			if (check && checkS && checkG) {
				if (checkC) {
					delta = 2;
				}
			}

			else {
				delta = 5;
			}
		}

		return delta;
	}

	public static int scoreAgeLow(FormPage page) {
		int delta = 0;

		int year = 0;
		int status = 0;

		double age = 0.0;

		if (page.getType() == 17) {
			year = (Integer) page.getForm().getQuestion(ProtocolConstants.guidS).getValue();

			age = ((DoubleField) page.getForm().getQuestion(ProtocolConstants.guidX0)).getValue();

			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();
		}

		else {
			year = (Integer) page.getForm().getQuestion(ProtocolConstants.guidECap).getValue();

			age = ((DoubleField) page.getForm().getQuestion(ProtocolConstants.guidF1Cap)).getValue();

			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidICap).getValue();
		}

		if (status == 3) {
			double maximumAge;
			double minimumAge;
			double maximumGradient;
			double minimumGradient;

			// year picks a band, and age above 45 picks the upper segment, with ages of 45 and
			// below using the lower one. mapRange gets the age endpoints high-first with matching
			// point values, so in the earliest band both segments pass 21.5 at age 45. In the
			// latest band, ages of 45 or less return 0 at once.
			if (year < 1994) {
				if (age > 45) {
					maximumAge = 55;
					minimumAge = 45;
					maximumGradient = 35;
					minimumGradient = 21.5;
				}

				else {
					maximumAge = 45;
					minimumAge = 35;
					maximumGradient = 21.5;
					minimumGradient = 13;
				}
			}

			else if (year < 2010) {
				if (age > 45) {
					maximumAge = 55;
					minimumAge = 45;
					maximumGradient = 20;
					minimumGradient = 8;
				}

				else {
					maximumAge = 45;
					minimumAge = 35;
					maximumGradient = 8;
					minimumGradient = 1;
				}
			}

			else if (age > 45) {
				maximumAge = 55;
				minimumAge = 45;
				maximumGradient = 11;
				minimumGradient = 0;
			}

			else {
				return 0;
			}

			// Alter linear zwischen den Grenzen auf Punkte abbilden
			double mapValue = MathUtils.mapRange(age, maximumAge, minimumAge,
				maximumGradient, minimumGradient, false);

			delta = (int) Math.round(mapValue);
		}

		return delta;
	}

	public static int scoreAgeHigh(FormPage page) {
		int delta = 0;

		int year = 0;
		int status = 0;

		double age = 0.0;

		if (page.getType() == 17) {
			year = (Integer) page.getForm().getQuestion(ProtocolConstants.guidS).getValue();

			age = ((DoubleField) page.getForm().getQuestion(ProtocolConstants.guidX0)).getValue();

			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();
		}

		else {
			year = (Integer) page.getForm().getQuestion(ProtocolConstants.guidECap).getValue();

			age = ((DoubleField) page.getForm().getQuestion(ProtocolConstants.guidF1Cap)).getValue();

			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidICap).getValue();
		}

		if (status == 3) {
			double maximumAge;
			double minimumAge;
			double maximumGradient;
			double minimumGradient;

			// Same band and segment choice as scoreAgeLow but with other point values. The
			// segments share 19 at age 45 in the earliest band and 2.5 in the middle band.
			if (year < 1994) {
				if (age > 45) {
					maximumAge = 55;
					minimumAge = 45;
					maximumGradient = 31d;
					minimumGradient = 19d;
				}

				else {
					maximumAge = 45;
					minimumAge = 35;
					maximumGradient = 19d;
					minimumGradient = 12.5d;
				}
			}

			else if (year < 2010) {
				if (age > 45) {
					maximumAge = 55;
					minimumAge = 45;
					maximumGradient = 13;
					minimumGradient = 2.5;
				}

				else {
					maximumAge = 45;
					minimumAge = 35;
					maximumGradient = 2.5d;
					minimumGradient = 0d;
				}
			}

			else if (age > 45) {
				maximumAge = 55;
				minimumAge = 45;
				maximumGradient = 9.5;
				minimumGradient = 0.0;
			}

			else {
				return 0;
			}

			// Alter linear zwischen den Grenzen auf Punkte abbilden
			double mapValue = MathUtils.mapRange(age, maximumAge, minimumAge,
				maximumGradient, minimumGradient, false);

			delta = (int) Math.round(mapValue);
		}

		return delta;
	}

	public static int scoreWeight(FormPage page) {
		int delta = 0;

		int therapy = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidU2).getValue();

		int halitosis = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidW2).getValue();

		int tciSlot = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidZ1Cap).getValue();

		// guidZ1Cap 0 or 1 gives the full 15 at once. Otherwise guidU2 0 or 1 selects the higher
		// table: guidW2 above 70 maps from 70..90 onto 6..15, and lower values map from 55..70
		// onto 0..6, so both segments end at 6 for 70. The other table uses 6 on 2..8 and 0..2,
		// meeting at 2.
		if (tciSlot == 0 || tciSlot == 1) {

			delta = 15;
		}

		else {
			if (therapy == 0 || therapy == 1) {

				if (halitosis > 70) {
					delta = (int) Math.round(
						MathUtils.mapRange(halitosis, 70, 90, 6, 15, false)
					);
				}

				else {
					delta = (int) Math.round(
						MathUtils.mapRange(halitosis, 55, 70, 0, 6, false)
					);
				}
			}

			else {
				if (halitosis > 70) {
					delta = (int) Math.round(
						MathUtils.mapRange(halitosis, 70, 90, 2, 8, false)
					);
				}

				else {
					delta = (int) Math.round(
						MathUtils.mapRange(halitosis, 55, 70, 0, 2, false)
					);
				}
			}
		}

		return delta;
	}

	public static int scoreTier(FormPage page) {
		int delta = 0;

		int therapy = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidB2).getValue();

		int year = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidC2).getValue();

		int denticone = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidD2).getValue();

		boolean endo = (Boolean) page.getForm().getQuestion(
				ProtocolConstants.guidE2).getValue();

		int treatmentCount = (Integer) page.getForm().getQuestion(
			ProtocolConstants.guidF2).getValue();

		// guidB2 0 takes the larger of a guidC2 score (3 or 2 below its two thresholds, else 0)
		// and a guidD2 score (3 for 0, 2 for 1, else 0), so the result is at most 3. guidB2 1
		// gives 10 when guidE2 is true. guidB2 2 maps guidF2 0 to 20; 1, 4 or 5 to 12; 2 to 10; 6
		// to 8; 7 to 4; and 3 or any other value to 0.
		switch (therapy) {
			case 0:
			int yearScore = year <= 1977 ? 3 : year <= 1986 ? 2 : 0;
			int denticoneScore = 2;

			if (denticone == 0) {
				denticoneScore = 3;
			}

			else if (denticone != 1) {
				denticoneScore = 0;
			}

			delta = Math.max(yearScore, denticoneScore);
			break;

			case 1:
			if (endo) {
				delta = 10;
			}
			break;

			case 2:
			switch (treatmentCount) {
				case 0:
				delta = 20;
				break;

				case 1:
				case 4:
				case 5:
				delta = 12;
				break;

				case 2:
				delta = 10;
				break;

				case 6:
				delta = 8;
				break;

				case 7:
				delta = 4;
				break;
			}
			break;
		}

		return delta;
	}

	public static int scoreKindTwenty(FormPage page) {
		int delta = 0;

		int status = 0;
		int level = 0;
		boolean accident = false;

		if (page.getType() == 20) {
			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();

			level = (Integer) page.getForm().getQuestion(ProtocolConstants.guidP0Cap).getValue();
		
			accident = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidQ0Cap).getValue();
		}

		else {
			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidICap).getValue();

			level = (Integer) page.getForm().getQuestion(ProtocolConstants.guidX1Cap).getValue();

			accident = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidY1Cap).getValue();	
		}

		// Only status 4 scores: level 0 gives 5, level 1 gives 2 and other levels give 0. Any
		// positive level adds 2 when accident is true, so level 3 with an accident gives 2.
		if (status == 4) {
			switch (level) {
				case 0:
				delta = 5;
				break;

				case 1:
				delta = 2;
				break;
			}

			if (level > 0) {
				if (accident) {
					delta += 2;
				}
			}
		}

		return delta;
	}

	public static int scoreDiscount(FormPage page) {
		int delta = 0;

		int teeth = (Integer) page.getForm().getQuestion(ProtocolConstants.guidB2Cap).getValue();

		boolean diseased = (Boolean) page.getForm().getQuestion(ProtocolConstants.guidC2Cap).getValue();

		int disease = (Integer) page.getForm().getQuestion(ProtocolConstants.guidD2Cap).getValue();

		int state = (Integer) page.getForm().getQuestion(ProtocolConstants.guidE2Cap).getValue();
		
		// teeth 1 or 2 give 15, 3 gives 13, 4 gives 8, 5 gives 2, and other values give 0. Teeth 3
		// or more add 2 when diseased, so teeth 6 with diseased true gives 2.
		switch (teeth) {
			case 1:
			case 2:
			delta += 15;
			break;

			case 3:
			delta += 13;
			break;

			case 4:
			delta += 8;
			break;

			case 5:
			delta += 2;
			break;
		}

		if (teeth >= 3) {
			if (diseased) {
				delta += 2;
			}
		}

		// A positive disease scales the sum by the remaining percentage (100 − state), whereas
		// scoreTwelve scales by state itself. 13 + 2 = 15 with state 40 gives 15 × 0.6 = 9.
		if (teeth > 0) {
			if (disease > 0) {
				delta = (int) Math.round(
					(double) delta / 100.0 * (100.0 - (double) state)
				);
			}
		}

		return delta;
	}

	public static int scoreChoice(FormPage page) {
		int delta = 0;

		int patientScore = 0;
		int status = 0;

		double percentage = 0;

		if (page.getType() == 3) {
			patientScore = (Integer) page.getForm().getQuestion(ProtocolConstants.guidW).getValue();

			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidI0).getValue();
		}

		else {
			patientScore = (Integer) page.getForm().getQuestion(ProtocolConstants.guidICap).getValue();

			status = (Integer) page.getForm().getQuestion(ProtocolConstants.guidP1).getValue();
		}

		final double watch = 100d;

		double score = 0;

		// Only patientScore 0 or 1 scores; status comes from guidI0 for type 3 and from guidP1 for
		// type 24.
		if (patientScore == 0 || patientScore == 1) {
				
			switch (status) {
				case 0:
					score = (patientScore == 0 ? 1.53 : 0.88) * 0.0d;

					if (score > 0d) {
						percentage = (watch / score) * 0.0d;

						if (percentage > 85) {
							delta = 0;
						}

						else if (percentage > 70) {
							delta = 1;
						}

						else if (percentage > 55) {
							delta = 2;
						}

						else if (percentage > 40) {
							delta = 3;
						}

						else if (percentage > 25) {
							delta = 4;
						}

						else {
							delta = 5;
						}
					}
				break;

				// status 1 to 4 give 3, 5, 8 and 10; values outside 0 to 4 give 0.
				case 1:
					delta = 3;
				break;

				case 2:
					delta = 5;
				break;

				case 3:
					delta = 8;
				break;

				case 4:
					delta = 10;
				break;
			}
		}

		return delta;
	}

	/**
	 * Reflects x about 4 (x + (4 − x) × 2 = 8 − x), evaluates one of two quartics chosen by guidZ,
	 * then divides by 100. For guidZ 0 and x 3, the argument is 5 and the polynomial gives about
	 * 76.85, so the result is about 0.768.
	 */
	private double curve(double x) {
		double scale = 100;
		int formulaType = (Integer) store.getQuestion(ProtocolConstants.guidZ).getValue();

		double factor = 2.0;
		double reducedComputationValue = x + (4 - x) * factor;

		double computationValue = 0.0;

		if (formulaType == 0) {
			computationValue = 
				(-0.000512d * Math.pow(reducedComputationValue, 4)) +
				(0.041995d * Math.pow(reducedComputationValue, 3)) -
				(1.2217d * Math.pow(reducedComputationValue, 2)) +
				(15.541d * reducedComputationValue) +
				24.757d;
		}

		else {
			computationValue = 

			(0.002297d * Math.pow(reducedComputationValue - 1, 4)) -
			(0.090653d * Math.pow(reducedComputationValue - 1, 3)) +
			(0.80363d * Math.pow(reducedComputationValue - 1, 2)) + 
			(6.7497d * (reducedComputationValue - 1)) +
			(2.905d);
		}

		double result = computationValue / scale;
		return result;
	}

	/**
	 * Reads guidY through a BooleanField cast, the same question totalScore unboxes; when it is
	 * false the factor is 1.0. guidACap 0 derives the input from the integer guidBCap, and any
	 * other value uses the double guidCCap directly.
	 */
	public final double weight() {
		boolean enabled = ((BooleanField) store.getQuestion(ProtocolConstants.guidY)).getValue().booleanValue();

		if (enabled) {
			int mode = ((RadioField) store.getQuestion(ProtocolConstants.guidACap)).getValue().intValue();

			if (mode == 0) {
				double result = computeOtherRate();

				return result;
			}

			else {
				double result = computeFixedRate();

				return result;
			}
		}

		return 1.0d;
	}

	/**
	 * Applies a linear transform before the curve: guidBCap 20 gives 20 × −0.2571 + 9.8406 =
	 * 4.6986, which curve reflects to 3.3014. A negative curve result is raised to 0 here.
	 */
	private final double computeOtherRate() {
		double result = (double) ((IntegerField) store.getQuestion(ProtocolConstants.guidBCap)).getValue();

		result *= -0.2571d;
		result += 9.8406d;

		result = curve(result);
		result = Math.max(0d, result);

		return result;
	}

	/**
	 * Passes guidCCap to curve unchanged; unlike computeOtherRate, this result is not raised to 0
	 * when negative.
	 */
	private double computeFixedRate() {
		double value = (double) ((DoubleField)
			store.getQuestion(ProtocolConstants.guidCCap)).getValue();

		double result = curve(value);

		return result;
	}
}
