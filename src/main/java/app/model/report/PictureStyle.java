/*
 * Picture placement modes for report images, plus a normalize helper that maps a value onto one of
 * these constants.
 */
package app.model.report;

import app.util.EnumHelper;

public enum PictureStyle {
	psNormal,
	psScaleProportional,
	psCenter,
	psStretch,
	psAutoSize;
	
	/**
	 * Returns whichever PictureStyle EnumHelper.findNearestEnum picks from all values for ps.
	 */
	public static final PictureStyle normalize(final PictureStyle ps) {
		return EnumHelper.findNearestEnum(PictureStyle.values(), ps);
	}
}
