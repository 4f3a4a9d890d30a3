package app.context;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * ContextThemeWrapper that remembers the theme resource it was created with.
 */
public class ThemedContext extends ContextThemeWrapper {
	private final int themeResId;

	public ThemedContext(Context base, int themeResId) {
		super(base, themeResId);
		this.themeResId = themeResId;
	}

	@Override
	public int getThemeResId() {
		return themeResId;
	}
}
