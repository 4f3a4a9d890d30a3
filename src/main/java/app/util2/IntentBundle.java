package app.util2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Adapts BundleAccessor reads and writes to an Intent's extras. A null intent is replaced by an
 * empty one so the accessors never see null.
 */
public class IntentBundle extends BundleAccessor<Intent> {
	
	private final boolean intentNull;
	
	public IntentBundle(Context context) {
		this(context, new Intent()); }
	
	public IntentBundle(Context context, Intent raw) {
		super(context, (raw == null) ? new Intent() : raw);
		// Remembers the null so getIntentOrNull can report it although an empty Intent holds the
		// data.
		this.intentNull = (raw == null);
	}
	
	public IntentBundle(Context context, Class<?> c) {
		// A null context or class yields a null intent, so getIntentOrNull returns null for this
		// instance.
		this(context, ((context != null) && (c != null)) ? new Intent(context, c) : null); }
	
	public final ClassLoader getExtrasClassLoader() {
		Bundle bundle = getRawBundle().getExtras();
		// Null while the intent carries no extras.
		return (bundle == null) ? null : bundle.getClassLoader();
	}
	
	@Override
	protected final boolean readBoolean(Intent bundle, String key, boolean def) {
		return bundle.getBooleanExtra(key, def); }
	
	@Override
	protected final android.os.Bundle readBundle(Intent bundle, String key) {
		return bundle.getBundleExtra(key); }
	
	@SuppressWarnings("unchecked")
	@Override
	protected final <T extends android.app.Fragment> T readFragment(android.app.FragmentManager fm, Intent bundle, String key) {
		Bundle extras = bundle.getExtras();
		// Without extras there is no stored fragment state to look up.
		if (extras == null) return null;
		return (T) fm.getFragment(extras, key);
	}
	
	@Override
	protected final int readInt(Intent bundle, String key, int def) {
		return bundle.getIntExtra(key, def); }
	
	@Override
	protected final Integer readInteger(Intent bundle, String key) {
		// Pairs with writeSerializable; a non-Integer value under the key throws ClassCastException.
		return (Integer) bundle.getSerializableExtra(key); }
	
	@Override
	protected final long readLong(Intent bundle, String key, long def) {
		return bundle.getLongExtra(key, def); }
	
	@SuppressWarnings("unchecked")
	@Override
	protected final <Parceled extends Parcelable> Parceled readParcelable(Intent bundle, String key) {
		return (Parceled) bundle.getParcelableExtra(key); }
	
	@Override
	protected final Serializable readSerializable(Intent bundle, String key) {
		return bundle.getSerializableExtra(key); }
	
	@Override
	protected final String readString(Intent bundle, String key) {
		return bundle.getStringExtra(key); }
	
	/**
	 * Wenn im Konstruktor ein null-Wert für Intent übergeben wird, wird hier null zurückgegeben.
	 * Ansonsten wird das für die Daten genutzte Intent geliefert.
	 * 
	 * @return die Intent-Instanz aus dem Konstruktor oder null, wenn dort null übergeben wurde
	 */
	public Intent getIntentOrNull() {
		if (intentNull) return null;
		return getRawBundle();
	}
	
	@Override
	protected final void writeInt(Intent bundle, String key, int value) {
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeLong(Intent bundle, String key, long value) {
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeBundle(Intent bundle, String key, Bundle value) {
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeParcelable(Intent bundle, String key, Parcelable value) {
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeSerializable(Intent bundle, String key, Integer value) {
		// An Integer argument selects the Serializable overload of putExtra, so null is accepted
		// and readInteger reads it back.
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeString(Intent bundle, String key, String value) {
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeBoolean(Intent bundle, String key, boolean value) {
		bundle.putExtra(key, value); }
	
	@Override
	protected final void writeFragment(FragmentManager fm, Intent bundle, String key, Fragment fragment) {
		Bundle extras = new Bundle();
		// The fragment reference goes into a fresh bundle that is then merged into the intent's extras.
		fm.putFragment(extras, key, fragment);
		bundle.putExtras(extras);
	}
	
	@Override
	protected final void removeKey(Intent bundle, String key) {
		bundle.removeExtra(key); }
	
	public final void setExtrasClassLoader2(ClassLoader classLoader) {
		getRawBundle().setExtrasClassLoader(classLoader); }
}
