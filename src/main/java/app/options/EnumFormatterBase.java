/*
 * Picker options backed by an array of enum constants, with texts from formatEnum in subclasses.
 * init sets the type, the constants and the option count. The parcel form writes the enum class
 * name and the constants' ordinals after the EnumOptions fields, and reading rebuilds the array
 * from them.
 */
package app.options;

import android.content.Context;
import android.os.Parcel;

/**
 * Options that are enum constants; subclasses give the text of a constant.
 */
public abstract class EnumFormatterBase extends EnumOptions {
	private Class<?> type = null;
	private Enum<?>[] values = new Enum<?>[0];

	protected abstract String formatEnum(Context context, Enum<?> value);

	protected final <E extends Enum<E>> void init(Class<E> type, E[] values) {
		this.type = type;
		this.values = values;
		// The option count follows the array, so EnumOptions.contains and getSize match it.
		setCount(values.length);
	}

	@Override
	protected final String format(Context context, int position) {
		// A position outside the array gives null, which Format.apply passes on without a label.
		return position >= 0 && position < values.length ? formatEnum(context, values[position]) : null;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		final String typeName = in.readString();
		final int[] ordinals = in.createIntArray();
		// If either field is null, type and values stay as they were, which is empty unless init
		// ran.
		if (typeName != null && ordinals != null) {
			try {
				type = Class.forName(typeName);
			} catch (ClassNotFoundException e) {
				// A class name that no longer resolves becomes an unchecked failure.
				throw new IllegalStateException(e);
			}
			final Object[] constants = type.getEnumConstants();
			values = new Enum<?>[ordinals.length];
			for (int i = 0; i < ordinals.length; i++) {
				// Ordinals are read against the enum's current declaration order.
				values[i] = (Enum<?>) constants[ordinals[i]];
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A null name is written when init never ran. The ordinals array, empty then, still
		// follows, so the reader always finds both fields.
		dest.writeString(type != null ? type.getName() : null);
		final int[] ordinals = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			ordinals[i] = values[i].ordinal();
		}
		dest.writeIntArray(ordinals);
	}
}
