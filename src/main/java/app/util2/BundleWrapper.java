package app.util2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Wrapper encapsulating a {@link Bundle} instance.
 */
public class BundleWrapper extends BundleAccessor<Bundle> {

    /**
     * Constructor
     */
    public BundleWrapper() {
        // An empty prefix stores keys as given. A wrapper built with a Context prefixes them
        // instead, so the same key addresses different entries.
        super("", new Bundle());
    }

    /**
     * Constructor
     * 
     * @param bundle to be encapsulated by instance
     */
    public BundleWrapper(Bundle bundle) {
        // A null bundle is replaced by an empty one.
        super("", bundle != null ? bundle : new Bundle());
    }

    /**
     * Constructor
     * 
     * @param context context for getting package name
     * @param bundle to be encapsulated by instance
     */
    public BundleWrapper(Context context, Bundle bundle) {
        // Unlike the other constructors, a null bundle is not replaced here.
        super(context, bundle);
    }

    @Override
    protected final boolean readBoolean(Bundle bundle, String keyName, boolean defaultValue) {
        return bundle.getBoolean(keyName, defaultValue);
    }

    @Override
    protected final int readInt(Bundle bundle, String keyName, int defaultValue) {
        return bundle.getInt(keyName, defaultValue);
    }

    @Override
    protected final Integer readInteger(Bundle bundle, String keyName) {
        // Absent keys give null rather than a default. A non-Integer value under the key throws
        // ClassCastException.
        return (Integer) bundle.getSerializable(keyName);
    }

    @Override
    protected final long readLong(Bundle bundle, String keyName, long defaultValue) {
        return bundle.getLong(keyName, defaultValue);
    }

    @Override
    protected final Bundle readBundle(Bundle bundle, String keyName) {
        return bundle.getBundle(keyName);
    }

    @Override
    protected final <Parceled extends Parcelable> Parceled readParcelable(Bundle bundle, String keyName) {
        return bundle.getParcelable(keyName);
    }

    @Override
    protected final Serializable readSerializable(Bundle bundle, String keyName) {
        return bundle.getSerializable(keyName);
    }

    @Override
    protected final String readString(Bundle bundle, String keyName) {
        return bundle.getString(keyName);
    }

    @Override
    protected final <T extends Fragment> T readFragment(FragmentManager fragmentManager,
            Bundle bundle, String keyName) {
        // Unchecked cast; a wrong fragment type fails at the caller's assignment.
        return (T) fragmentManager.getFragment(bundle, keyName);
    }

    @Override
    protected final void writeInt(Bundle bundle, String keyName, int value) {
        bundle.putInt(keyName, value);
    }

    @Override
    protected final void writeLong(Bundle bundle, String keyName, long value) {
        bundle.putLong(keyName, value);
    }

    @Override
    protected final void writeBundle(Bundle bundle, String keyName, Bundle value) {
        bundle.putBundle(keyName, value);
    }

    @Override
    protected final void writeParcelable(
            Bundle bundle, String keyName, Parcelable value) {
        bundle.putParcelable(keyName, value);
    }

    @Override
    protected final void writeSerializable(Bundle bundle, String keyName, Integer value) {
        // Pairs with readInteger; a null value is stored as is.
        bundle.putSerializable(keyName, value);
    }

    @Override
    protected final void writeString(Bundle bundle, String keyName, String value) {
        bundle.putString(keyName, value);
    }

    @Override
    protected final void writeBoolean(Bundle bundle, String keyName, boolean value) {
        bundle.putBoolean(keyName, value);
    }

    @Override
    protected final void writeFragment(FragmentManager fragmentManager,
            Bundle bundle, String keyName, Fragment fragment) {
        fragmentManager.putFragment(bundle, keyName, fragment);
    }

    @Override
    protected final void removeKey(Bundle bundle, String keyName) {
        bundle.remove(keyName);
    }

    /**
     * Get encapsulated {@link Bundle}
     * 
     * @return {@link Bundle}
     */
    public final Bundle getBundleData() {
        // Returns the live bundle, so later writes through this wrapper show up in it.
        return getRawBundle();
    }

    /**
     * @see android.os.Bundle#getClassLoader()
     */
    public final ClassLoader getClassLoader2() {
        return getBundleData().getClassLoader();
    }

    /**
     * Restore contents of {@link TextView} from bundle field
     * 
     * @param key field having saved TextView state
     * @param textView for which to restore status
     */
    public final void restoreView(String key, TextView textView) {
        // A missing saved state leaves the view unchanged.
        if (textView != null) {
            // read saved instance from bundle
            Parcelable state = getParcelable(key);

            // restore status of view
            if (state != null) {
                textView.onRestoreInstanceState(state);
            }
        }
    }

    /**
     * Save contents of a {@link TextView} instance to {@link Bundle} instance
     * 
     * @param key field taking over saved TextView state
     * @param textView for which to save status
     */
    public final void saveView(String key, TextView textView) {
        // Stores whatever onSaveInstanceState returns, under the prefixed key.
        if (textView != null) {
            // save instance to bundle
            putParcelable(key, textView.onSaveInstanceState());
        }
    }

    /**
     * @see android.os.Bundle#setClassLoader(ClassLoader)
     */
    public final void setClassLoader2(ClassLoader loader) {
        getBundleData().setClassLoader(loader);
    }

}
