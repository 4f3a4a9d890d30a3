package app.util2;

import android.content.Context;
import android.content.res.Resources;

/**
 * Small shared helpers for toString output and dimension resources.
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/** The simple class name that starts a toString, e.g. "Pair2". */
	public static final String toStringPrefix(Object value) {
		return value == null ? "null" : value.getClass().getSimpleName();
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
