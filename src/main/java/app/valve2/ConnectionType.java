/*
 * Converts connection types to and from integer codes. Codes 20 through 58 match, one to one,
 * every constant after btUnknown in declaration order, so each such constant's code is its ordinal
 * plus 19; btUnknown has code 0. fromCode sends any code without a case, including 0, to
 * btUnknown, so toCode(fromCode(c)) gives c back for 20 to 58 and 0 for anything else.
 */
package app.valve2;

public
enum ConnectionType
{
	btUnknown, btNothing, btEck, btRgEck, btEckAg, btDurchgang, btRgDurchgang, btAxial, btAxialAg, btWeRe, btWeLi,
	btWeAgRe, btWeAgLi, btUkEck, btUkDg, btUkAxial, btVhk, btAgMitKlemmring, btPressanschluss, bt3WegRechts, bt3WegLinks,
	btDurchgangAg, btMuffe, btVerschraubung, btAussengewinde, btInnengewinde, btFlansch, btThKopf, btHandkappe, btDgBogen,
	btRollnut, btStellantrieb, btLoettuelle, bt52, bt53, bt54, bt55, bt56, bt57, bt58;

	/**
	 * Example: 21 returns btEck, while 19 or 59 returns btUnknown.
	 */
	public static
	final ConnectionType fromCode(int code)
	{
		ConnectionType connectionType;

		// The mapping is written out case by case rather than taken from ordinals, so a new
		// constant needs a case here and a matching one in toCode.
		switch (code)
		{
			case 20:
				connectionType = btNothing;
				break;

			case 21:
				connectionType = btEck;
				break;

			case 22:
				connectionType = btRgEck;
				break;

			case 23:
				connectionType = btEckAg;
				break;

			case 24:
				connectionType = btDurchgang;
				break;

			case 25:
				connectionType = btRgDurchgang;
				break;

			case 26:
				connectionType = btAxial;
				break;

			case 27:
				connectionType = btAxialAg;
				break;

			case 28:
				connectionType = btWeRe;
				break;

			case 29:
				connectionType = btWeLi;
				break;

			case 30:
				connectionType = btWeAgRe;
				break;

			case 31:
				connectionType = btWeAgLi;
				break;

			case 32:
				connectionType = btUkEck;
				break;

			case 33:
				connectionType = btUkDg;
				break;

			case 34:
				connectionType = btUkAxial;
				break;

			case 35:
				connectionType = btVhk;
				break;

			case 36:
				connectionType = btAgMitKlemmring;
				break;

			case 37:
				connectionType = btPressanschluss;
				break;

			case 38:
				connectionType = bt3WegRechts;
				break;

			case 39:
				connectionType = bt3WegLinks;
				break;

			case 40:
				connectionType = btDurchgangAg;
				break;

			case 41:
				connectionType = btMuffe;
				break;

			case 42:
				connectionType = btVerschraubung;
				break;

			case 43:
				connectionType = btAussengewinde;
				break;

			case 44:
				connectionType = btInnengewinde;
				break;

			case 45:
				connectionType = btFlansch;
				break;

			case 46:
				connectionType = btThKopf;
				break;

			case 47:
				connectionType = btHandkappe;
				break;

			case 48:
				connectionType = btDgBogen;
				break;

			case 49:
				connectionType = btRollnut;
				break;

			case 50:
				connectionType = btStellantrieb;
				break;

			case 51:
				connectionType = btLoettuelle;
				break;

			case 52:
				connectionType = bt52;
				break;

			case 53:
				connectionType = bt53;
				break;

			case 54:
				connectionType = bt54;
				break;

			case 55:
				connectionType = bt55;
				break;

			case 56:
				connectionType = bt56;
				break;

			case 57:
				connectionType = bt57;
				break;

			case 58:
				connectionType = bt58;
				break;

			// Unlisted codes, including the 0 that toCode gives btUnknown, fall back to btUnknown
			// instead of failing.
			default:
				connectionType = btUnknown;
				break;
		}

		return (connectionType);
	}

	/**
	 * Inverse of fromCode for every listed constant: btEck gives 21, and fromCode(21) gives btEck
	 * again. A null argument throws NullPointerException at the switch.
	 */
	public static
	final int toCode(ConnectionType connectionType)
	{
		int code;

		switch (connectionType)
		{
			// The default label lets code count as assigned on every path, since Java does not
			// treat a switch statement on an enum as exhaustive; it also encodes any constant
			// lacking a case as 0.
			default:
			case btUnknown:
				code = 0;
				break;

			case btNothing:
				code = 20;
				break;

			case btEck:
				code = 21;
				break;

			case btRgEck:
				code = 22;
				break;

			case btEckAg:
				code = 23;
				break;

			case btDurchgang:
				code = 24;
				break;

			case btRgDurchgang:
				code = 25;
				break;

			case btAxial:
				code = 26;
				break;

			case btAxialAg:
				code = 27;
				break;

			case btWeRe:
				code = 28;
				break;

			case btWeLi:
				code = 29;
				break;

			case btWeAgRe:
				code = 30;
				break;

			case btWeAgLi:
				code = 31;
				break;

			case btUkEck:
				code = 32;
				break;

			case btUkDg:
				code = 33;
				break;

			case btUkAxial:
				code = 34;
				break;

			case btVhk:
				code = 35;
				break;

			case btAgMitKlemmring:
				code = 36;
				break;

			case btPressanschluss:
				code = 37;
				break;

			case bt3WegRechts:
				code = 38;
				break;

			case bt3WegLinks:
				code = 39;
				break;

			case btDurchgangAg:
				code = 40;
				break;

			case btMuffe:
				code = 41;
				break;

			case btVerschraubung:
				code = 42;
				break;

			case btAussengewinde:
				code = 43;
				break;

			case btInnengewinde:
				code = 44;
				break;

			case btFlansch:
				code = 45;
				break;

			case btThKopf:
				code = 46;
				break;

			case btHandkappe:
				code = 47;
				break;

			case btDgBogen:
				code = 48;
				break;

			case btRollnut:
				code = 49;
				break;

			case btStellantrieb:
				code = 50;
				break;

			case btLoettuelle:
				code = 51;
				break;

			case bt52:
				code = 52;
				break;

			case bt53:
				code = 53;
				break;

			case bt54:
				code = 54;
				break;

			case bt55:
				code = 55;
				break;

			case bt56:
				code = 56;
				break;

			case bt57:
				code = 57;
				break;

			case bt58:
				code = 58;
				break;
		}

		return (code);
	}
}

/* EOF */
