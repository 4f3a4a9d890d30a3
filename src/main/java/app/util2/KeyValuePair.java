/*
 * Holds a key with its value, plus list containers for such pairs; one container can be written to
 * and rebuilt from a Parcel. The parcel form is an item count followed by each item, and
 * subclasses supply the item encoding through writeItem and readItem.
 */
package app.util2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class KeyValuePair<KeyType, ValueType> {
    private final KeyType key;
    private ValueType value;

    public KeyValuePair(KeyType key, ValueType value) {
        this.key = key;
        this.value = value;
    }

    public final KeyType getKey() {
        return key;
    }

    public final ValueType getValue() {
        return value;
    }

    @Override
    public final boolean equals(Object object) {
        // True for the same instance or when the key equals the given object, so a pair also
        // matches its bare key.
        return super.equals(object) || key.equals(object);
    }

    @Override
    public final String toString() {
        return (key + " = \"" + value + "\"");
    }

    public static class ItemList<KeyType, ValueType> {
        final List<KeyValuePair<KeyType, ValueType>> items;

        public ItemList() {
            this.items = new ArrayList<>();
        }

        public ItemList(int length) {
            this.items = new ArrayList<>(length);
        }

        /**
         * Query property elements.
         * 
         * @return List-of-KeyValue-Pairs
         */
        public final List<KeyValuePair<KeyType, ValueType>> getItems() {
            // Returns the backing list itself, so changes made by callers alter this container.
            return items;
        }
    }

    public static abstract class ParcelableItemList<KeyType, ValueType> extends ItemList<KeyType, ValueType>
            implements Parcelable {

        protected ParcelableItemList() {
            super();
        }

        /**
         * Reads exactly as many items as the count read first. readItem runs during superclass
         * construction, before subclass fields are initialised, so it must not depend on them.
         */
        private ParcelableItemList(int length, Parcel parcel) {
            super(length);

            for (int index = 0; index < length; index++) {
                items.add(readItem(parcel));
            }
        }

        protected ParcelableItemList(Parcel parcel) {
            this(ParcelUtils.readIntValue(parcel), parcel);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Must write in the order the Parcel constructor reads: the count, then the items.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // write number of items
            ParcelUtils.writeIntValue(dest, items.size());

            // write all items
            for (KeyValuePair<KeyType, ValueType> item : items) {
                writeItem(dest, item);
            }
        }

        protected abstract KeyValuePair<KeyType, ValueType> readItem(Parcel parcel);

        protected abstract void writeItem(Parcel parcel, KeyValuePair<KeyType, ValueType> pair);

    }

}
