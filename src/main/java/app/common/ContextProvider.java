package app.common;

import android.content.Context;

/**
 * Anything that can hand out a Context.
 */
public interface ContextProvider {
	Context getContext();
}
