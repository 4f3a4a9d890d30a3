/*
 * Interface that loads a Parcelable and saves one, with save also receiving a PostQueue.
 */
package app.prefs;

import android.os.Parcelable;

import app.util.PostQueue;

public interface ParcelStore
{
	Parcelable load();
	void save(Parcelable value, PostQueue postQueue);
}

/* EOF */
