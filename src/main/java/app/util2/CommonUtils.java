package app.util2;

import android.content.Context;
import android.content.res.Resources;

/**
 * Dimension resources read with a default.
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/** The dimension in pixels, or defaultValue when the resource is missing. */
	public static final int getDimensionOr(Context context, int resId, int defaultValue) {
		final Resources res = ContextUtils.getResources(context);
		if (res != null && resId != 0) {
			try {
				return res.getDimensionPixelSize(resId);
			} catch (Resources.NotFoundException e) {
				Logger.error(CommonUtils.class, e, true);
			}
		}
		return defaultValue;
	}
}
