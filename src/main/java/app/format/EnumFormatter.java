/*
 * Labels enum constants with their localized text: formatEnum looks up the string resource that
 * each Describable constant names, and create binds the formatter to an enum class and the
 * constants to list.
 */
package app.format;

import app.common.Describable;
import app.common.ParcelReadable;
import app.options.EnumFormatterBase;
import app.util.StringUtils;

import android.content.Context;
import android.os.Parcelable;

public final class EnumFormatter extends EnumFormatterBase {
	/**
	 * Values that are not Describable, null included, yield null rather than text.
	 */
	@Override protected final String formatEnum(Context context, Enum<?> value) {
		return value instanceof Describable ? StringUtils.getStringOrEmptyById(context, ((Describable)value).getTextResId()) : null;
	}

	public static final <E extends Enum<E> & Describable> EnumFormatter create(Class<E> type, E[] values) {
		EnumFormatter formatter = new EnumFormatter();
		formatter.init(type, values);
		return formatter;
	}

	public static final Parcelable.Creator<EnumFormatter> CREATOR = new ParcelReadable.ParcelCreatorBase<EnumFormatter>() {
		@Override public final EnumFormatter[] newArray(int size) {
			return new EnumFormatter[size];
		}

		@Override protected final EnumFormatter create() {
			return new EnumFormatter();
		}
	};
}
