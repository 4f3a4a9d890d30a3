/*
 * Shows option labels taken from Android string resources, either a list of single string ids or
 * one string-array resource. ArrayStore holds at most one of the two backing stores and forwards
 * lookups, cache clearing and parceling to it. Id lists resolve each string on first request and
 * keep it; the string-array store loads all names at once and, in applyTo, sets the count from
 * their number.
 */
package app.format;

import app.common.ParcelReadable;
import app.options.EnumOptions;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.ParcelUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ResourceArrayFormatter extends EnumOptions {
	private final ResourceArrayFormatter.ArrayStore store = new ResourceArrayFormatter.ArrayStore();

	private final static class ArrayStore {
		private CachedStore intStore = null;
		private ResourceStore resourceStore = null;

		final String getString(Context context, int position) {
			// The id store is checked first; with neither store present the label is null.
			return intStore != null ? intStore.getString(context, position) : (resourceStore != null ? resourceStore.getString(context, position) : null);
		}

		/**
		 * Drops the resource-array names and any strings already resolved by CachedStore.
		 */
		final void clearCache() {
			if(resourceStore != null) {
				resourceStore.clearCache();
			}
			if(intStore != null) {
				intStore.cache = null;
			}
		}

		final void applyTo(Context context, ResourceArrayFormatter formatter) {
			// Only the string-array store changes the count here, because its length is known only
			// after loading from the context; id lists set the count in setValues.
			if(resourceStore != null) {
				resourceStore.applyTo(context, formatter);
			}
		}

		// Tag: 0 = string id list, 1 = string array resource, otherwise empty
		public final void readValues(Parcel src) {
			switch(ParcelUtils.readIntValue(src)) {
				case 0: {
					// Each branch nulls the other store, so at most one stays live after reading.
					resourceStore = null;
					(intStore = new CachedStore()).readValues(src);
					break;
				}
				case 1: {
					intStore = null;
					(resourceStore = new ResourceStore()).readValues(src);
					break;
				}
				default: {
					resourceStore = null;
					intStore = null;
					break;
				}
			}
		}

		final void setValues(ResourceArrayFormatter formatter, int[] values) {
			resourceStore = null;
			// An existing id store is reused, and its setValues resets its cache.
			if(intStore == null) {
				intStore = new CachedStore();
			}
			intStore.setValues(formatter, values);
		}

		public final void writeValues(Parcel dest) {
			if(intStore != null) {
				ParcelUtils.writeIntValue(dest, 0);
				intStore.writeValues(dest);
			} else if(resourceStore != null) {
				ParcelUtils.writeIntValue(dest, 1);
				resourceStore.writeValues(dest);
			} else {
				// -1 marks an empty store; the default branch of readValues restores both stores
				// as null.
				ParcelUtils.writeIntValue(dest, -1);
			}
		}
	}

	private final static class CachedStore {
		private List<Integer> listValues = null;
		private int[] intValues = null;
		private List<String> cache = null;

		final String getString(Context context, int position) {
			// The cache gets one null slot per id on first use, so each string is fetched from
			// resources only when first asked for. With ids {a, b, c}, position 1 fills slot 1 and
			// leaves slots 0 and 2 null.
			if(cache == null) {
				cache = new ArrayList<>();
				int count = intValues != null ? intValues.length : (listValues != null ? listValues.size() : 0);
				for(int i = 0; i < count; i++) {
					cache.add(null);
				}
			}
			if(CollectionUtils.hasIndex(cache, position)) {
				String result = cache.get(position);
				if(result == null) {
					int id = (intValues != null ? intValues[position] : (listValues != null ? listValues.get(position).intValue() : 0));
					result = StringUtils.getStringOrEmptyById(context, id);
					cache.set(position, result);
				}
				return result;
			}
			return null;
		}

		public final void readValues(Parcel src) {
			listValues = null;
			// New ids invalidate any strings resolved for the old ones.
			cache = null;
			intValues = ParcelUtils.readIntArrayValue(src);
		}

		final void setValues(ResourceArrayFormatter formatter, int[] values) {
			formatter.setCount(ArrayUtils.length(values));
			cache = null;
			listValues = null;
			intValues = values;
		}

		public final void writeValues(Parcel dest) {
			if(intValues == null) {
				intValues = CollectionUtils.toIntArray(listValues);
				listValues = null;
			}
			ParcelUtils.writeIntArrayValue(dest, intValues);
		}
	}

	private final static class ResourceStore {
		/**
		 * Assigned only by readValues, so this store gets its array id from a parcel.
		 */
		private int resourceId = 0;
		private String[] names = null;

		private final String[] getNames(Context context) {
			// Names load once from the resource and stay until clearCache empties them.
			if(names == null) {
				names = StringUtils.getStringArray(context, resourceId);
			}
			return names;
		}

		final String getString(Context context, int position) {
			return ArrayUtils.getOrNull(getNames(context), position);
		}

		final void clearCache() {
			names = null;
		}

		final void applyTo(Context context, ResourceArrayFormatter formatter) {
			formatter.setCount(ArrayUtils.length(getNames(context)));
		}

		public final void readValues(Parcel src) {
			// Clearing the names forces a reload for the newly read resource id.
			names = null;
			resourceId = ParcelUtils.readIntValue(src);
		}

		public final void writeValues(Parcel dest) {
			ParcelUtils.writeIntValue(dest, resourceId);
		}
	}

	@Override protected final String format(Context context, int position) {
		return store.getString(context, position);
	}

	@Override public final void clearCache() {
		super.clearCache();
		store.clearCache();
	}

	@Override public final void applyTo(Context context) {
		super.applyTo(context);
		store.applyTo(context, this);
	}

	@Override public final void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		store.readValues(source);
	}

	@Override public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		store.writeValues(dest);
	}

	/**
	 * Each argument is a string resource id; the array is kept as passed, not copied.
	 */
	public static final ResourceArrayFormatter create(int... values) {
		ResourceArrayFormatter formatter = new ResourceArrayFormatter();
		formatter.init(values);
		return formatter;
	}

	private final void init(int[] values) {
		store.setValues(this, values);
	}

	public static final Parcelable.Creator<ResourceArrayFormatter> CREATOR = new ParcelReadable.ParcelCreatorBase<ResourceArrayFormatter>() {
		@Override public final ResourceArrayFormatter[] newArray(int size) {
			return new ResourceArrayFormatter[size];
		}

		@Override protected final ResourceArrayFormatter create() {
			return new ResourceArrayFormatter();
		}
	};
}
