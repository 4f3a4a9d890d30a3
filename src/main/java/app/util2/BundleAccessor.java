package app.util2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import app.ui.base.UndefinedObjectException;

import java.io.Serializable;

/**
 * A class to encapsulate a {@link Bundle} and retrieve contents in a fail-safe way.
 */
public abstract class BundleAccessor<BundleType> {

    // bundle being decorated
    private final BundleType bundle;

    // prefix to prepend key names
    private final String keyPrefix;

    /**
     * Constructor
     * 
     * @param context context for getting package name
     * @param bundle to be encapsulated by instance
     */
    BundleAccessor(Context context, BundleType bundle) {
        // Prefix is the package name plus a dot. Example: package a.b turns key count into
        // a.b.count. A null or empty package name gives no prefix.
        this(getPackagePrefix(context), bundle);
    }

    /**
     * Constructor
     * 
     * @param keyPrefix prefix to prepend key names
     * @param bundle to be encapsulated by instance
     */
    BundleAccessor(String keyPrefix, BundleType bundle) {
        // The bundle is stored without a null check; every accessor reads through it.
        this.bundle = bundle;
        this.keyPrefix = keyPrefix;
    }

    private static final String getPackagePrefix(Context context) {
        String packageName = ContextUtils.getPackageName(context);

        return (packageName != null && !packageName.isEmpty()) ? packageName + "." : "";
    }

    protected abstract boolean readBoolean(BundleType bundle, String keyName, boolean defaultValue);

    protected abstract int readInt(BundleType bundle, String keyName, int defaultValue);

    protected abstract Integer readInteger(BundleType bundle, String keyName);

    protected abstract long readLong(BundleType bundle, String keyName, long defaultValue);

    protected abstract Bundle readBundle(BundleType bundle, String keyName);

    protected abstract <Parceled extends Parcelable> Parceled readParcelable(BundleType bundle, String keyName);

    protected abstract Serializable readSerializable(BundleType bundle, String keyName);

    protected abstract String readString(BundleType bundle, String keyName);

    protected abstract <T extends Fragment> T readFragment(final FragmentManager fragmentManager,
            BundleType bundle, String keyName);

    protected abstract void writeInt(BundleType bundle, String keyName, int value);

    protected abstract void writeLong(BundleType bundle, String keyName, long value);

    protected abstract void writeBundle(BundleType bundle, String keyName, Bundle value);

    protected abstract void writeParcelable(BundleType bundle, String keyName, Parcelable value);

    protected abstract void writeSerializable(BundleType bundle, String keyName, Integer value);

    protected abstract void writeString(BundleType bundle, String keyName, String value);

    protected abstract void writeBoolean(BundleType bundle, String keyName, boolean value);

    /**
     * @see android.app.FragmentManager#putFragment(Bundle, String, Fragment)
     */
    protected abstract void writeFragment(
            final FragmentManager fragmentManager, BundleType bundle, final String key, final Fragment fragment);

    protected abstract void removeKey(BundleType bundle, String keyName);

    /**
     * Add prefix to the parameter key name
     * 
     * @param key to use inside bundle
     * @return prefixed key name
     */
    protected final String prefixKey(final String key) {
        // Every public accessor goes through here. A null key becomes prefix + "null" under Java
        // string concatenation.
        return keyPrefix + key;
    }

    protected BundleType getRawBundle() {
        return bundle;
    }

    /**
     * Update a bundle field
     * 
     * @param fragmentManager to be used for writing fragment
     * @param key field taking over the fragment
     * @param fragment to be stored
     */
    public final void putFragment(
            final FragmentManager fragmentManager, final String key, final Fragment fragment) {
        // Null fragments are ignored. Fragments not added are skipped, and logged only when
        // logging is enabled.
        if (fragment != null) {
            if (fragment.isAdded()) {
                writeFragment(fragmentManager, bundle, prefixKey(key), fragment);

            } else if (Logger.isEnabled) {
                Logger.log(this, "Fragment " + fragment + " is not added to activity!");
            }
        }
    }

    /**
     * Return fragment from Bundle
     * 
     * @param key field having saved Fragment state
     * @param fragmentManager to be used for reading fragment
     * @return fragment found
     */
    public final <T extends Fragment> T getFragment(final FragmentManager fragmentManager, final String key) {
        return readFragment(fragmentManager, bundle, prefixKey(key));
    }

    /**
     * Return a bundle field
     * 
     * @param key field name
     * @param defaultValue to be returned if no {@link Bundle} is found
     * @return {@link Bundle}
     */
    public final Bundle getBundleOrDefault(String key, Bundle defaultValue) {
        // A missing key or a stored null both give the default.
        Bundle result = readBundle(bundle, prefixKey(key));

        return (result != null) ? result : defaultValue;
    }

    /**
     * Return a bundle field or {@code null}
     * 
     * @param key field name
     * @return {@link Bundle}
     */
    public final Bundle getBundle(String key) {
        return getBundleOrDefault(key, null);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return readBoolean(bundle, prefixKey(key), defaultValue);
    }

    /**
     * Indexed accessors use the decimal index as key before prefixing. Example: index 3 becomes
     * "3", or "a.b.3" with a package prefix.
     */
    public final boolean getBooleanAt(int index) {
        return getBooleanAtOr(index, false);
    }

    public final boolean getBooleanAtOr(int index, boolean defaultValue) {
        return getBoolean("" + index, defaultValue);
    }

    /**
     * Get integer field from bundle with default '0'
     * 
     * @param key not {@code null}
     * @return integer value
     */
    public final int getInt(String key) {
        // A missing key gives 0.
        return getIntOr(key, 0);
    }

    /**
     * Return integer field from bundle
     * 
     * @param key field having saved integer value
     * @param defaultValue to be returned if no integer is found
     * @return integer or default value if no integer is present
     */
    public final int getIntOr(String key, int defaultValue) {
        return readInt(bundle, prefixKey(key), defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return readLong(bundle, prefixKey(key), defaultValue);
    }

    public final Serializable getSerializable(final String key) {
        return getSerializableOr(key, null);
    }

    public final Serializable getSerializableOr(final String key, Serializable defaultValue) {
        Serializable result = readSerializable(bundle, prefixKey(key));

        return (result != null) ? result : defaultValue;
    }

    /**
     * Get Integer
     * 
     * @param key not {@code null}
     * @return {@link Integer} instance found
     */
    public final Integer getInteger(final String key) {
        // A missing key gives null, unlike getInt.
        return readInteger(bundle, prefixKey(key));
    }

    public final Integer getIntegerAt(int index) {
        return getInteger("" + index);
    }

    /**
     * @param key field having saved string value
     * @param defaultValue to be returned if no string is found
     * @return string or default value if no string is present
     */
    public final String getStringWithDefault(String key, String defaultValue) {
        return getStringOr(key, defaultValue);
    }

    /**
     * @param key not {@code null}
     * @return string or empty string if no string is present
     */
    public final String getString(String key) {
        // A missing key gives an empty string, while getStringAt gives null.
        return getStringWithDefault(key, "");
    }

    public final String getStringAt(int index) {
        return getStringAtOr(index, null);
    }

    public final String getStringAtOr(int index, String defaultValue) {
        return getStringOr("" + index, defaultValue);
    }

    /**
     * Return string from bundle
     * 
     * @param key field having saved string value
     * @param defaultValue to be returned if no string is found
     * @return string or default value if no string is present
     */
    public final String getStringOr(String key, String defaultValue) {
        String result = readString(bundle, prefixKey(key));

        return (result != null) ? result : defaultValue;
    }

    /**
     * @see android.os.Bundle#getParcelable(String)
     */
    public final <Parceled extends Parcelable> Parceled getParcelable(String key) {
        return getParcelableOr(key, null);
    }

    /**
     * @param key to be used on reading field from bundle
     * @return {@link Parcelable} instance
     */
    public final <Parceled extends Parcelable> Parceled getParcelableOr(
            String key, Parceled defaultValue) {
        Parcelable field = readParcelable(bundle, prefixKey(key));

        // Unchecked cast; a wrong Parcelable type fails at the caller's assignment.
        return (field != null) ? (Parceled) field : defaultValue;
    }

    /**
     * A missing entry goes to UndefinedObjectException.checkDefined instead of falling back to a
     * default.
     */
    public final <Parceled extends Parcelable> Parceled getParcelableRequired(String key) {
        Parcelable result = getParcelable(key);

        UndefinedObjectException.checkDefined(result);

        return (Parceled) result;
    }

    public final <Parceled extends Parcelable> Parceled getParcelableRequiredAt(int index) {
        return getParcelableRequired("" + index);
    }

    public final <Parceled extends Parcelable> Parceled getParcelableAt(int index) {
        return getParcelableAtOr(index, null);
    }

    public final <Parceled extends Parcelable> Parceled getParcelableAtOr(int index, Parceled defaultValue) {
        return getParcelableOr("" + index, defaultValue);
    }

    public final void putString(String key, String value) {
        writeString(bundle, prefixKey(key), value);
    }

    public final void putStringAt(int index, String value) {
        putString("" + index, value);
    }

    public final void putInteger(final String key, final Integer value) {
        // Stored through writeSerializable so it pairs with getInteger; null values are passed on.
        writeSerializable(bundle, prefixKey(key), value);
    }

    public final void putIntegerAt(int index, Integer value) {
        putInteger("" + index, value);
    }

    /**
     * @see android.os.Bundle#putInt(String, int)
     */
    public final void putInt(String key, int value) {
        writeInt(bundle, prefixKey(key), value);
    }

    public final void putLong(String key, long value) {
        writeLong(bundle, prefixKey(key), value);
    }

    public final void putBundle(String key, Bundle value) {
        writeBundle(bundle, prefixKey(key), value);
    }

    public final <E extends Parcelable> void putParcelable(final String key, final E value) {
        writeParcelable(bundle, prefixKey(key), value);
    }

    public final <E extends Parcelable> void putParcelableAt(int index, final E value) {
        putParcelable("" + index, value);
    }

    public final void putBoolean(String key, boolean value) {
        writeBoolean(bundle, prefixKey(key), value);
    }


    public final void putBooleanAt(int index, boolean value) {
        putBoolean("" + index, value);
    }

    public final void remove(String key) {
        removeKey(bundle, prefixKey(key));
    }

    /**
     * Retrieve instance of {@link BundleWrapper} from current instance
     * 
     * @param key used for storing sub bundle
     * 
     * @return {@link BundleWrapper} extracted from current
     */
    public final BundleWrapper getWrapper(String key) {
        // The nested wrapper has an empty prefix whatever this instance's prefix is, so keys
        // inside the sub-bundle are unprefixed.
        Bundle bundle = getBundle(key);

        return (bundle != null) ? new BundleWrapper(bundle) : null;
    }

    /**
     * Retrieve instance of {@link BundleWrapper} from current instance
     * 
     * @param index used for storing sub bundle
     * 
     * @return {@link BundleWrapper} extracted from current
     */
    public final BundleWrapper getWrapperAt(int index) {
        return getWrapper("" + index);
    }

    /**
     * Store instance of {@link BundleWrapper} in current instance
     * 
     * @param index of position used for storing sub bundle
     * @param wrapper to be stored in current instance
     */
    public final void putBundleAt(int index, BundleWrapper wrapper) {
        // A null wrapper stores a null bundle under the index key.
        putBundleWrapper("" + index, wrapper);
    }

    /**
     * Store instance of {@link BundleWrapper} in current instance
     * 
     * @param key used for storing sub bundle
     * @param wrapper to be stored in current instance
     */
    public final void putBundleWrapper(String key, BundleWrapper wrapper) {
        // store encapsulated bundle
        putBundle(key, (wrapper != null) ? wrapper.getBundleData() : null);
    }

}
