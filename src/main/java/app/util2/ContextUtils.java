/*
 * Each helper returns null, 0, false or a given default instead of throwing when the context, its
 * resources or the resource id is missing, and it logs caught lookup failures through Logger.
 * Resource reads all start from getResources, so a null context falls through to the default. For
 * reflection, loadClass reads back the binary name from getClassName, and newInstance builds an
 * object through the no-argument constructor, even a private one.
 */
package app.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Null-safe context and resource look-ups, app info, casts, class names and reflection.
 */
public final class ContextUtils {

	/** This build does not shrink or obfuscate the code. */
	public static final boolean MINIFY_ENABLED = false;

	/** Resource type codes of getResourceType, as ResourceXmlReader reads them. */
	public static final int RES_TYPE_OTHER = 0;
	public static final int RES_TYPE_BOOL = 2;
	public static final int RES_TYPE_INTEGER = 7;
	public static final int RES_TYPE_STRING = 10;

	private ContextUtils() {
	}

	/**
	 * Walks down the chain of ContextWrapper base contexts until it meets an Activity. A context
	 * that is no wrapper, such as a plain application context, ends the walk with null.
	 */
	public static final Activity getActivity(Context context) {
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = (context instanceof ContextWrapper) ? ((ContextWrapper) context).getBaseContext() : null;
		}
		return null;
	}

	public static final Context getApplicationContext(Context context) {
		return context == null ? null : context.getApplicationContext();
	}

	/**
	 * Prefers the application context, which outlives any activity; when that is null, the given
	 * context is returned unchanged.
	 */
	public static final Context resolveContext(Context context) {
		final Context app = getApplicationContext(context);
		return app != null ? app : context;
	}

	public static final ContentResolver getContentResolver(Context context) {
		return context == null ? null : context.getContentResolver();
	}

	public static final Resources getResources(Context context) {
		return context == null ? null : context.getResources();
	}

	public static final String getPackageName(Context context) {
		return context == null ? null : context.getPackageName();
	}

	public static final PackageManager getPackageManager(Context context) {
		return context == null ? null : context.getPackageManager();
	}

	/** The files directory with a trailing separator, or null. */
	public static final String getFilesDirPath(Context context) {
		final File dir = context == null ? null : context.getFilesDir();
		return dir == null ? null : FileUtils.addTrailingSeparator(dir.getAbsolutePath());
	}

	/** Before Android 6 every permission is granted at install time. */
	public static final boolean isGrantedByDefault(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	}

	public static final XmlResourceParser getXml(Context context, int resId) {
		final Resources res = getResources(context);
		// Id 0 is never a valid resource, so it skips the lookup and returns null without logging
		// anything.
		if (res != null && resId != 0) {
			try {
				return res.getXml(resId);
			} catch (Resources.NotFoundException e) {
				Logger.error(ContextUtils.class, e, true);
			}
		}
		return null;
	}

	/**
	 * Maps the resource's type name to one of the codes. Any other type, such as dimen or color, a
	 * missing resource and a null context all give RES_TYPE_OTHER; id 0 is not screened out here
	 * and reaches getResourceTypeName.
	 */
	public static final int getResourceType(Context context, int resId) {
		final Resources res = getResources(context);
		if (res != null) {
			try {
				final String type = res.getResourceTypeName(resId);
				if ("bool".equals(type)) {
					return RES_TYPE_BOOL;
				} else if ("integer".equals(type)) {
					return RES_TYPE_INTEGER;
				} else if ("string".equals(type)) {
					return RES_TYPE_STRING;
				}
			} catch (Resources.NotFoundException e) {
				Logger.error(ContextUtils.class, e, true);
			}
		}
		return RES_TYPE_OTHER;
	}

	public static final int getInt(Context context, int resId, int defaultValue) {
		final Resources res = getResources(context);
		if (res != null && resId != 0) {
			try {
				return res.getInteger(resId);
			} catch (Resources.NotFoundException e) {
				Logger.error(ContextUtils.class, e, true);
			}
		}
		return defaultValue;
	}

	public static final boolean getBoolean(Context context, int resId, boolean defaultValue) {
		final Resources res = getResources(context);
		if (res != null && resId != 0) {
			try {
				return res.getBoolean(resId);
			} catch (Resources.NotFoundException e) {
				Logger.error(ContextUtils.class, e, true);
			}
		}
		return defaultValue;
	}

	private static final PackageInfo getPackageInfo(Context context) {
		final PackageManager pm = getPackageManager(context);
		if (pm != null) {
			try {
				// Looks up this app's own package with flags 0, which is enough for the version
				// name and code read below.
				return pm.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(ContextUtils.class, e, true);
			}
		}
		return null;
	}

	public static final String getVersionName(Context context) {
		final PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static final int getVersionCode(Context context) {
		final PackageInfo info = getPackageInfo(context);
		// 0 when the package info could not be read.
		return info == null ? 0 : info.versionCode;
	}

	/** The name the app sends to servers: its version name. */
	public static final String getClientName(Context activity) {
		return getVersionName(activity);
	}

	/** Throws ClassCastException when value is not a type; null stays null. */
	public static final <T> T cast(Object value, Class<T> type) {
		return type.cast(value);
	}

	public static final <T> T castOrNull(Object value, Class<T> type) {
		// Unlike cast, a value of another type gives null instead of an exception.
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** The value itself, when it already is a type, else a new instance of type (null if that fails). */
	public static final <T> T resolveInstance(Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : newInstance(type);
	}

	/** The binary name, which loadClass reads back. */
	public static final String getClassName(Class<?> type) {
		return type.getName();
	}

	public static final String getName(Class<?> type) {
		return type.getSimpleName();
	}

	@SuppressWarnings("unchecked")
	public static final <T> Class<T> loadClass(String className) throws ClassNotFoundException {
		return (Class<T>) Class.forName(className);
	}

	/**
	 * Creates the class named className through its no-argument constructor. Null when the name is
	 * empty, the class is unknown, not a baseClass or cannot be created.
	 */
	public static final <T> T createReflectedItem(Class<T> baseClass, String className) {
		if (className == null || className.isEmpty()) {
			return null;
		}
		try {
			final Class<?> type = loadClass(className);
			// The type is checked before anything is created, so a class of the wrong type is
			// never instantiated. A constructor that fails makes newInstance return null, and cast
			// passes that null on.
			if (baseClass.isAssignableFrom(type)) {
				return baseClass.cast(newInstance(type));
			}
			Logger.warn(ContextUtils.class, className + " is no " + baseClass.getName());
		} catch (ClassNotFoundException e) {
			Logger.error(ContextUtils.class, e, true);
		}
		return null;
	}

	private static final <T> T newInstance(Class<T> type) {
		try {
			// getDeclaredConstructor finds a private no-argument constructor too, and
			// setAccessible lets it be called. Any failure, including a missing constructor or an
			// exception thrown inside it, is logged and gives null.
			final Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			Logger.error(ContextUtils.class, e, true);
			return null;
		}
	}

	public static final String describe(Object value) {
		// Only the simple name, e.g. String for a string value, and no package.
		return value == null ? "null" : value.getClass().getSimpleName();
	}

	public static final String toDebugString(Object value) {
		// Class name plus the identity hash in hex, e.g. java.lang.Object@1b6d3586, so an
		// overridden hashCode or toString does not change the result.
		return value == null ? "null" : value.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(value));
	}

	public static final Object unwrap(Object value) {
		return value;
	}
}
