package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.context.ThemedContext;

import app.styles.AttrRes;

/**
 * Builds a {@link ThemedContext} for a view, deriving the theme overlay resource
 * from the style attributes and applying the optional theme attribute declared
 * on the view's tag.
 */
public class ThemeWrapper {

	/** Attributes that may carry the per-view theme resource. */
	private static final int[] THEME_ATTRS = { android.R.attr.theme, AttrRes.THEME };

	/** Attributes that may carry the per-view themeOverlay resource. */
	private static final int[] STYLE_ATTRS = { AttrRes.THEME_OVERLAY };

	/**
	 * Reads the per-view theme from the tag, checking android:theme before AttrRes.THEME. The
	 * first non-zero id wins, and 0 means neither is set.
	 */
	private static int resolveThemeStyle(final Context context, final AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
		final int themeAttr = a.getResourceId(0, 0);
		final int themeOverlayAttr = a.getResourceId(1, 0);
		a.recycle();
		return (themeAttr != 0) ? themeAttr : themeOverlayAttr;
	}

	/**
	 * Resolves the overlay through the usual chain of tag, defStyleAttr, then defStyleRes. Returns
	 * 0 when none of them sets it.
	 */
	private static int readStyleRes(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		final TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
		final int styleRes = a.getResourceId(0, 0);
		a.recycle();
		return styleRes;
	}

	/**
	 * Wrap the parent context if necessary.
	 *
	 * @param context the parent context
	 * @param attrs the view attributes
	 * @param defStyleAttr the default style attribute
	 * @param defStyleRes the default style resource
	 * @return The original context or a wrapped context
	 */
	public static Context wrap(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		final int themeOverlay = readStyleRes(context, attrs, defStyleAttr, defStyleRes);
		// A ThemedContext that already carries this overlay is reused instead of being wrapped a
		// second time.
		final boolean isSame = (context instanceof ThemedContext) ? ((ThemedContext) context).getThemeResId() == themeOverlay : false;
		if ((themeOverlay == 0) || isSame) {
			return context;
		}
		final ThemedContext wrapped = new ThemedContext(context, themeOverlay);
		final int theme = resolveThemeStyle(context, attrs);
		if (theme != 0) {
			// Applied with force true, so values from the view's own theme override those of the
			// overlay.
			wrapped.getTheme().applyStyle(theme, true);
		}
		return wrapped;
	}
}
