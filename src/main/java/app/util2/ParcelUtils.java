package app.util2;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import app.ui.base.UndefinedObjectException;
import app.common.ParcelReadable;
import app.util.EnumHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Helper methods for reading and writing Parcel objects
 */
public final class ParcelUtils {

    private static final int BITS_IN_INT = 32;
    private static final int INT_SIGN_BIT = 0x80000000;
    /**
     * Used as the negative flag in the packed long layout of a chunk.
     */
    private static final long LONG_SIGN_BIT = 0x8000000000000000L;

    /** One 32-bit chunk of a bit set of enum ordinals */
    private static final class BitSetChunk {
        BitSetChunk(int chunkIndex, boolean negative) {
            index = chunkIndex;
            this.negative = negative;
        }

        /**
         * Packs the chunk as bit 63 = negative flag, bits 32-62 = chunk index, bits 0-31 = bit
         * mask. For example, ordinal 37 lands in chunk 1, bit 5, which gives 0x0000000100000020.
         */
        final long toLong() {
            long value = bits & 0xFFFFFFFFL;

            if (negative) {
                value |= LONG_SIGN_BIT;
            }

            return value | baseBits();
        }

        /**
         * Adds one constant per set bit, turning each bit position back into an ordinal through
         * toBitValue. An empty chunk adds nothing.
         */
        final <E extends Enum<E>> void addEnumsTo(EnumSet<E> set, E[] constants) {
            int start = 0;

            for (; ; ) {
                start = nextSetBit(start);

                // nextSetBit returns 32 when no further bit is set.
                if (start >= BITS_IN_INT) {
                    break;
                }

                set.add(EnumHelper.findByOrdinal(constants, toBitValue(start)));
                start++;

                if (start >= BITS_IN_INT) {
                    break;
                }
            }
        }

        final boolean matches(int index, boolean negative) {
            return this.index == index && this.negative == negative;
        }

        final void setBit(int bit) {
            bits |= bitMask(bit);
        }

        /**
         * Inverse of toLong: 0x0000000100000020 gives index 1, bits 0x20, not negative. The sign
         * bit is cleared before the unsigned shift so it cannot end up in the index.
         */
        BitSetChunk(long bits) {
            negative = (bits & LONG_SIGN_BIT) == LONG_SIGN_BIT;
            bits = bits & ~LONG_SIGN_BIT;
            index = (int)(bits >>> BITS_IN_INT);
            this.bits = (int)bits;
        }

        /**
         * Returns the first set bit at or after start, or 32 when none remains.
         */
        private final int nextSetBit(int start) {
            while (start < BITS_IN_INT) {
                if (!isBitSet(start)) {
                    start++;
                } else {
                    break;
                }
            }

            return start;
        }

        private static final int bitMask(int bit) {
            return 1 << bit;
        }

        /**
         * Example: index 1, bit 5 gives ordinal 37. A negative chunk gets back the int sign bit
         * that addOrdinal removed.
         */
        private final int toBitValue(int bit) {
            int value = index * BITS_IN_INT + bit;

            if (negative) {
                return value |= INT_SIGN_BIT;
            } else {
                return value;
            }
        }

        private final boolean isBitSet(int bit) {
            int mask = bitMask(bit);
            return (bits & mask) == mask;
        }

        private final long baseBits() {
            return (long)index << BITS_IN_INT;
        }

        private int bits;
        private final int index;
        private final boolean negative;
    }

    /** Extends ArrayList of BitSetChunk and supports serialization via Parcel */
    public static final class BitSetList extends ArrayList<BitSetChunk>
            implements ParcelReadable {
        public static final Creator<BitSetList> CREATOR =
                new ParcelCreatorBase<BitSetList>() {
                    @Override
                    public final BitSetList[] newArray(int size) {
                        return new BitSetList[size];
                    }

                    @Override
                    protected final BitSetList create() {
                        return new BitSetList();
                    }
                };

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * An ordinal with the sign bit set is stored with that bit cleared plus the negative flag,
         * so the chunk index stays non-negative. toBitValue restores it.
         */
        final void addOrdinal(int ordinal) {
            boolean negative;

            if (ordinal < 0) {
                negative = true;
                ordinal &= ~INT_SIGN_BIT;
            } else {
                negative = false;
            }

            // compute bit vector to store
            int chunkIndex = ordinal / BITS_IN_INT;
            // Example: ordinal 37 gives chunk 1, bit 5.
            int bit = ordinal % BITS_IN_INT;
            // Only one chunk exists per (index, negative) pair, so adding an ordinal twice just
            // sets a bit that is already set.
            BitSetChunk dest = getOrCreateChunk(chunkIndex, negative);
            dest.setBit(bit);
        }

        @Override
        public final void readFromParcel(Parcel source) {
            // Reads the layout written by writeToParcel: chunk count, then one packed long per
            // chunk.
            int size = readIntValue(source);

            for (int i = 0; i < size; i++) {
                BitSetChunk bsc = new BitSetChunk(readLongValue(source));
                add(bsc);
            }
        }

        final <E extends Enum<E>> void addEnumsTo(EnumSet<E> dest, E[] constants) {
            for (BitSetChunk bsc : this) {
                bsc.addEnumsTo(dest, constants);
            }
        }

        /**
         * Chunks are written in insertion order, not sorted. readFromParcel keeps that order.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            writeIntValue(dest, size());

            for (BitSetChunk bsc : this) {
                writeLongValue(dest, bsc.toLong());
            }
        }

        /**
         * Linear scan over all chunks; returns null when no chunk has this index and flag.
         */
        private final BitSetChunk findChunk(int index, boolean negative) {
            for (BitSetChunk bsc : this) {
                if (bsc.matches(index, negative)) {
                    return bsc;
                }
            }

            return null;
        }

        private final BitSetChunk getOrCreateChunk(int index, boolean negative) {
            BitSetChunk dest = findChunk(index, negative);

            if (dest == null) {
                dest = new BitSetChunk(index, negative);
                add(dest);
            }

            return dest;
        }
    }

    /** Reads Collection from Parcel */
    public static final <T extends Parcelable> void readCollection(Parcel parcel,
                                                                   Collection<T> dest) {
        // Count written by writeParcelableCollection. Each element follows, prefixed by its class
        // name.
        int count = readIntValue(parcel);

        // Pre-sizing only; other collection types grow as elements are added.
        if (dest instanceof ArrayList<?>) {
            ((ArrayList<?>)dest).ensureCapacity(count);
        }

        for (int i = 0; i < count; i++) {
            T value = null;

            // Null elements, and elements whose class cannot be resolved, are dropped, so dest may
            // end up with fewer than count entries.
            if ((value = readParcelableWithClass(parcel)) != null) {
                dest.add(value);
            }
        }
    }

    /** Reads Parcelable prefixed by its class name from Parcel */
    @SuppressWarnings("unchecked")
    public static final <T extends Parcelable> T readParcelableWithClass(Parcel parcel) {
        // A null string is the marker writeParcelableOrNull writes for a null value.
        String className = parcel.readString();

        if (className == null) {
            return null;
        }

        try {
            // The element class's own loader is passed so readParcelable can create classes the
            // default loader does not see.
            Class<T> elementClass = ContextUtils.loadClass(className);
            return parcel.readParcelable(elementClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            Logger.logException(ParcelUtils.class, e, true);
            return null;
        }
    }

    /** Reads Parcelable from Parcel and assures non-null result */
    public static final <T extends Parcelable> T readNonNullParcelable(Parcel parcel) {
        T result = readParcelableWithClass(parcel);
        // A null result, whether written as null or caused by an unresolved class, is passed to
        // Checks.checkDefined.
        UndefinedObjectException.checkDefined(result);
        return result;
    }

    /** Reads long from source */
    public static final long readLongValue(Parcel source) {
        return source.readLong();
    }

    /** Reads String array values from parcel */
    public static final String[] readStringArray(Parcel source) {
        return source.createStringArray();
    }

    /** Reads String value from Parcel */
    public static final String readStringValue(Parcel source) {
        return source.readString();
    }

    /** Reads ArrayList of String values from Parcel */
    public static final ArrayList<String> readStringList(Parcel source) {
        return source.createStringArrayList();
    }

    /** Reads T from Parcel, using creator to do the actual reading */
    public static final <T extends Parcelable> T readWithCreator(Parcel source,
                                                                 Creator<T> creator) {
        return creator.createFromParcel(source);
    }

    /** Reads T with creator if the presence flag is set, else returns null */
    public static final <T extends Parcelable> T readNullableWithCreator(Parcel source,
                                                                         Creator<T> creator) {
        // Presence flag from writeNullableParcelable. The value follows only when the flag is
        // true.
        if (readBoolean(source)) {
            return readWithCreator(source, creator);
        }

        return null;
    }

    /** Reads boolean value from source */
    public static final boolean readBoolean(Parcel source) {
        // Only byte 1 counts as true; any other byte reads as false.
        return source.readByte() == 1;
    }

    /** Reads nullable Boolean value from Parcel */
    public static final Boolean readBooleanObject(Parcel source) {
        byte asByte = readByteValue(source);
        final Boolean result;

        // Same encoding as writeBooleanObject: 0 null, 1 true, 2 false. Any other byte also reads
        // as null.
        switch (asByte) {
            case 1:
                result = Boolean.TRUE;
                break;
            case 2:
                result = Boolean.FALSE;
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /** Reads Date from parcel */
    public static final Date readDate(Parcel parcel) {
        // Pairs with writeDate: a presence flag, then milliseconds since the epoch.
        if (!readBoolean(parcel)) {
            return null;
        }

        return new Date(readLongValue(parcel));
    }

    /** Reads Date from parcel, or now if could not be read */
    public static final Date readDateOrNow(Parcel parcel) {
        Date date = readDate(parcel);

        if (date == null) {
            date = new Date();
        }

        return date;
    }

    /** Reads nullable ArrayList<T> from parcel */
    public static final <T extends Parcelable> ArrayList<T> readTypedArrayListNullable(Parcel source) {
        // Presence byte from writeCollection; 0 means the collection was null.
        if (readByteValue(source) == 0) {
            return null;
        }

        ArrayList<T> result = new ArrayList<>();
        readCollection(source, result);
        return result;
    }

    /** Reads typed ArrayList from parcel, or an empty list if none was read */
    public static final <T extends Parcelable> ArrayList<T> readTypedArrayListOrEmpty(
            Parcel source, Creator<T> creator) {
        // createTypedArrayList returns null when a null list was written.
        ArrayList<T> values = readTypedArrayList(source, creator);

        if (values == null) {
            values = new ArrayList<>();
        }

        return values;
    }

    /** Reads EnumSet stored as BitSetList */
    public static final <E extends Enum<E>> EnumSet<E> readEnumSet(Parcel source, Class<E> enumClass) {
        // Pairs with writeEnumSet: a presence flag, then the BitSetList chunks.
        BitSetList bsl = readNullableWithCreator(source, BitSetList.CREATOR);

        if (bsl == null) {
            return null;
        }

        E[] constants = EnumHelper.getEnumConstants(enumClass);

        // The chunks are already consumed at this point, so returning null still leaves the parcel
        // positioned after the set.
        if (constants == null) {
            return null;
        }

        EnumSet<E> set = EnumHelper.createEmptyEnumSet(enumClass);
        bsl.addEnumsTo(set, constants);
        return set;
    }

    /** Reads instance of BitSetList and assures a non-null result */
    public static final <E extends Enum<E>> EnumSet<E> readEnumSetOrEmpty(Parcel source,
                                                                          Class<E> enumClass) {
        EnumSet<E> set = readEnumSet(source, enumClass);

        if (set == null) {
            set = EnumHelper.createEmptyEnumSet(enumClass);
        }

        return set;
    }

    /** Writes Date value to parcel */
    public static final void writeDate(Parcel parcel, Date value) {
        if (value == null) {
            writeBoolean(parcel, false);
        } else {
            writeBoolean(parcel, true);
            writeLongValue(parcel, value.getTime());
        }
    }

    /** Writes EnumSet to Parcel */
    public static final <E extends Enum<E>> void writeEnumSet(Parcel parcel, EnumSet<E> value) {
        writeNullableParcelable(parcel, toBitSetParcelable(value));
    }

    /** Converts EnumSet to a BitSetList of its ordinals, or null for null set */
    static final <E extends Enum<E>> Parcelable toBitSetParcelable(EnumSet<E> set) {
        // Example: a set holding ordinals 0 and 33 gives two chunks, index 0 bit 0 and index 1 bit
        // 1.
        BitSetList list;

        if (set == null) {
            list = null;
        } else {
            list = new BitSetList();

            for (E e : set) {
                list.addOrdinal(e.ordinal());
            }
        }

        return list;
    }

    /** Casts value to Parcelable, or returns null if it is not one */
    public static final Parcelable asParcelable(Object value) {
        if (value instanceof Parcelable) {
            return (Parcelable)value;
        }

        // Logs only when debug logging is enabled and only for non-null values; null returns null
        // silently.
        if (Logger.enabled && value != null) {
            String className = ContextUtils.getClassName(value.getClass());
            Logger.log(ParcelUtils.class, "Value not an instance of Parcelable: " + className);
        }

        return null;
    }

    /** Writes single byte with value=1 if value=true, and 0 if value=false */
    public static final void writeBoolean(Parcel dest, boolean value) {
        // maps true -> 1, false -> 0
        writeByteValue(dest, (byte)(value ? 1 : 0));
    }

    /** Writes nullable boolean value */
    public static final void writeBooleanObject(Parcel parcel, Boolean value) {
        byte asByte;

        if (value == null) {
            asByte = 0;
        } else {
            // 1 means true and 2 means false; 0 is kept for null so readBooleanObject can tell all
            // three apart.
            asByte = (byte)(value.booleanValue() ? 1 : 2);
        }

        writeByteValue(parcel, asByte);
    }

    /** Appends nullable collection of Parcelable to Parcel */
    public static final <T extends Parcelable> void writeCollection(Parcel parcel,
                                                                    Collection<T> collection) {
        // This presence byte is read back by readTypedArrayListNullable.
        if (collection == null) {
            writeByteValue(parcel, (byte)0);
        } else {
            writeByteValue(parcel, (byte)1);
            writeParcelableCollection(parcel, collection);
        }
    }

    /** Redirects to writeCollection */
    public static final <T extends Parcelable> void writeCollectionNullable(Parcel parcel,
                                                                            Collection<T> collection) {
        writeCollection(parcel, collection);
    }

    /** Appends entire contents of collection to parcel */
    public static final <T extends Parcelable> void writeParcelableCollection(Parcel parcel,
                                                                              Collection<T> collection) {
        // No presence byte here, so this pairs with readCollection called directly.
        parcel.writeInt(collection.size());

        for (T t : collection) {
            writeParcelableOrNull(parcel, t);
        }
    }

    /** Writes Parcelable value prefixed by its class name, or a null String for null value */
    public static final <E extends Parcelable> void writeParcelableOrNull(Parcel parcel,
                                                                          E value) {
        if (value == null) {
            parcel.writeString(null);
        } else {
            writeParcelableWithClassName(parcel, value);
        }
    }

    /** Writes single byte value */
    public static final void writeByteValue(Parcel dest, byte value) {
        dest.writeByte(value);
    }

    /** Writes value ordinal to parcel */
    public static final void writeEnumOrdinal(Parcel parcel, Enum<?> value) {
        writeIntValue(parcel, value.ordinal());
    }

    /** Writes array of enum values as ints to parcel */
    public static final void writeEnumArray(Parcel parcel, Enum<?>[] value) {
        if (value == null) {
            // -1 marks null. readEnumList reads it back as a negative size.
            writeIntValue(parcel, -1);
        } else {
            writeIntValue(parcel, value.length);

            for (Enum<?> e : value) {
                writeEnumOrdinal(parcel, e);
            }
        }
    }

    /** Writes List of Parcelable to parcel */
    public static final <T extends Parcelable> void writeTypedListValue(Parcel dest,
                                                                        List<T> value) {
        dest.writeTypedList(value);
    }

    /** Writes array of String values to Parcel */
    public static final void writeStringArray(Parcel dest, String[] value) {
        dest.writeStringArray(value);
    }

    /** Writes single String value to Parcel */
    public static final void writeStringValue(Parcel dest, String value) {
        dest.writeString(value);
    }

    /** Writes single String value to Parcel */
    public static final void writeStringCopy(Parcel dest, String value) {
        dest.writeString(value);
    }

    /** Writes String values from List to Parcel */
    public static final void writeStringList(Parcel dest, List<String> value) {
        dest.writeStringList(value);
    }

    /** Writes a presence flag followed by the Parcelable if it is not null */
    public static final <E extends Parcelable> void writeNullableParcelable(Parcel dest,
                                                                            E value) {
        if (value == null) {
            writeBoolean(dest, false);
        } else {
            writeBoolean(dest, true);
            // No class name is written, so the reader must know the type and pass its Creator, as
            // readNullableWithCreator does.
            writeParcelableDirect(dest, value);
        }
    }

    /** Writes value directly via Parcelable.writeToParcel */
    public static final <E extends Parcelable> void writeParcelableDirect(Parcel dest,
                                                                          E value) {
        value.writeToParcel(dest, 0);
    }

    /** Writes Integer value to Parcel object */
    public static final void writeIntegerObject(Parcel parcel, Integer value) {
        if (value == null) {
            writeBoolean(parcel, false);
        } else {
            writeBoolean(parcel, true);
            parcel.writeInt(value);
        }
    }

    /** Writes long value to Parcel */
    public static final void writeLongValue(Parcel dest, long value) {
        dest.writeLong(value);
    }

    /** Writes float value to Parcel */
    public static final void writeFloatValue(Parcel dest, float value) {
        dest.writeFloat(value);
    }

    /** Writes int value to Parcel */
    public static final void writeIntValue(Parcel dest, int value) {
        dest.writeInt(value);
    }

    /** Writes int[] values to Parcel */
    public static final void writeIntArrayValue(Parcel source, int[] value) {
        source.writeIntArray(value);
    }

    /** Writes int[] values to Parcel */
    public static final void writeIntArray(Parcel dest, int[] value) {
        dest.writeIntArray(value);
    }

    /** Writes double value to Parcel */
    public static final void writeDoubleValue(Parcel dest, double value) {
        dest.writeDouble(value);
    }

    /** Reads double value from Parcel */
    public static final double readDoubleValue(Parcel source) {
        return source.readDouble();
    }

    /** Reads float value from Parcel */
    public static final float readFloatValue(Parcel source) {
        return source.readFloat();
    }

    /** Reads int value from Parcel */
    public static final int readIntValue(Parcel source) {
        return source.readInt();
    }

    /** Reads int values from Parcel */
    public static final int[] readIntArray(Parcel parcel) {
        return parcel.createIntArray();
    }

    /** Reads Integer value from source or null if value not present */
    public static final Integer readIntegerObject(Parcel source) {
        if (!readBoolean(source)) {
            return null;
        }

        return Integer.valueOf(source.readInt());
    }

    /** Reads byte value from source */
    public static final byte readByteValue(Parcel source) {
        return source.readByte();
    }

    /** Reads Enum of type T from parcel */
    public static final <T extends Enum<T>> T readEnum(Parcel source,
                                                       T defaultValue) {
        // The ordinal is consumed even when defaultValue is returned, so later reads stay aligned.
        int ordinal = source.readInt();
        T[] constants = EnumHelper.getEnumValues(defaultValue);

        if (constants == null) {
            return defaultValue;
        } else {
            return EnumHelper.findByOrdinal(constants, ordinal);
        }
    }

    /** Reads enum ordinal from parcel and maps it to one of the constants */
    public static final <E extends Enum<E>> E readEnumValue(Parcel source, E[] constants) {
        return EnumHelper.findByOrdinal(constants, source.readInt());
    }

    /** Reads array of int values from parcel */
    public static final int[] readIntArrayValue(Parcel source) {
        return source.createIntArray();
    }

    /** Reads Enum list of type E from parcel */
    private static final <E extends Enum<E>> ArrayList<E> readEnumList(Parcel source, E[] constants) {
        int size = readIntValue(source);

        // A negative count is the null marker written by writeEnumList and writeEnumArray.
        if (size < 0) {
            return null;
        }

        ArrayList<E> list = new ArrayList<>(size);
        readEnumListValues(source, constants, size, list);
        return list;
    }

    /** Reads enum values from parcel */
    private static final <E extends Enum<E>> void readEnumListValues(Parcel source, E[] constants,
                                                                     int size, List<E> dest) {
        for (int i = 0; i < size; i++) {
            E e = readEnumValue(source, constants);
            dest.add(e);
        }
    }

    /** Reads List of enum values of the given class from parcel */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final ArrayList<Enum<?>> readEnumListByName(Parcel source, String enumClassName) {
        return (ArrayList) readEnumListForClassName(source, enumClassName);
    }

    /** Writes list of enum values as ints to parcel */
    public static final void writeEnumList(Parcel parcel, List<Enum<?>> value) {
        if (value == null) {
            writeIntValue(parcel, -1);
        } else {
            int size = value.size();
            writeIntValue(parcel, size);

            for (Enum<?> e : value) {
                writeEnumOrdinal(parcel, e);
            }
        }
    }

    /** Reads typed list from source into dest */
    public static final <T extends Parcelable> void readTypedListInto(Parcel source, List<T> dest,
                                                                      Creator<T> creator) {
        source.readTypedList(dest, creator);
    }

    /** Reads typed ArrayList from source */
    public static final <T extends Parcelable> ArrayList<T> readTypedArrayList(Parcel source,
                                                                               Creator<T> creator) {
        return source.createTypedArrayList(creator);
    }

    /** Reads single String instance from source */
    public static final String readStringCopy(Parcel source) {
        return source.readString();
    }

    /** Writes class name of value followed by the value itself to dest */
    public static final <T extends Parcelable> void writeParcelableWithClassName(Parcel dest,
                                                                                 T value) {
        // This name must resolve through ContextUtils.loadClass when the value is read back by
        // readParcelableWithClass.
        dest.writeString(ContextUtils.getClassName(value.getClass()));
        // writeParcelable writes its own type information before the data, and readParcelable
        // consumes it.
        dest.writeParcelable(value, 0);
    }

    private static final <T extends Enum<T>> ArrayList<T> readEnumListForClassName(Parcel source,
                                                                                   String className) {
        T[] constants = EnumHelper.getEnumValuesByName(className);

        if (constants == null) {
            // An unknown enum class still consumes the count and the ordinals so later reads stay
            // aligned. A -1 count reads nothing.
            skipInts(source);
            return null;
        }

        return readEnumList(source, constants);
    }

    /** Reads a count followed by that many int values from parcel and ignores them */
    private static final void skipInts(Parcel parcel) {
        int size = parcel.readInt();

        for (int i = 0; i < size; i++) {
            parcel.readInt();
        }
    }
}
