/*
 * Enumerates four glazing kinds, each tied to a text resource, and offers year-dependent option
 * lists: two kinds before 1958, all four from 1958 to 1983, and the last three from 1984 on.
 * fromIndexAndYear and getCountForYear convert between a kind and its position in the list that
 * typesForYear builds for a year. fromCode looks a kind up by ordinal.
 */
package heating;

import android.content.Context;
import app.common.Describable;
import app.format.EnumFormatter;
import app.options.EnumOptions;
import app.util.MathUtils;
import app.util.StringUtils;
import res.ResIds;

public enum GlazingType implements Describable
{
	vgsEinfach(ResIds.glazingSingle),
	vgsZweifach(ResIds.glazingDouble),
	vgsIso(ResIds.glazingInsulated),
	vgsDreifach(ResIds.glazingTriple);
	private final int code;

	private GlazingType(int code)
	{
		this.code = code;
	}

	public static final EnumOptions typesForYear(int year)
	{
		GlazingType[] types;
		if (year < 1958)
			types = new GlazingType[]{vgsEinfach, vgsZweifach};
		else if (year < 1984)
			types = new GlazingType[]{vgsEinfach, vgsZweifach, vgsIso, vgsDreifach};
		else
			types = new GlazingType[]{vgsZweifach, vgsIso, vgsDreifach};

		EnumOptions info = EnumFormatter.create(GlazingType.class, types);
		return info;
	}

	/**
	 * From 1984 on, the year's list lacks the first constant, so the clamped index is shifted up
	 * by one; index 0 in 2000 yields vgsZweifach.
	 */
	public static final GlazingType fromIndexAndYear(int index, int year)
	{
		GlazingType[] all;
		all = values();
		if (year < 1984)
			index = MathUtils.clamp(index, 0, all.length);
		else
			index = MathUtils.clamp(index, 0, all.length - 1) + 1;
		return all[index];
	}

	/**
	 * The loop increments idx once more after the match, hence the step back: code 2 leaves idx at
	 * 3 and returns vgsIso. An unknown code falls back to the first constant.
	 */
	public static final GlazingType fromCode(int code)
	{
		GlazingType[] values = values();
		boolean found = false;
		int idx = 0;
		for (; (!found) && (idx < values.length); ++idx)
			found = code == values[idx].getPosition();
		if (found)
			--idx;
		else
			idx = 0;
		return values[idx];
	}

	@Override
	public final int getTextResId()
	{
		return code;
	}

	public final int getIndex()
	{
		return ordinal();
	}

	/**
	 * Gives this kind's position in the typesForYear list for that year; for example, vgsDreifach
	 * is 3 in 1970 and 2 in 1990. vgsIso and vgsDreifach are absent before 1958 and then get 1.
	 */
	public final int getCountForYear(int year)
	{
		int num = 0;
		switch (this)
		{
			case vgsEinfach:
				break;
			case vgsZweifach:
				num = year < 1984 ? 1 : 0;
				break;
			case vgsIso:
				num = ((year >= 1958) && (year < 1984)) ? 2 : 1;
				break;
			case vgsDreifach:
				if (year < 1958)
					num = 1;
				else
				{
					num = year < 1984 ? 3 : 2;
				}
				break;
		}
		return num;
	}

	public final int getPosition()
	{
		return ordinal();
	}

	public final String getDisplayName(Context parent)
	{
		String portType = StringUtils.getStringOrEmptyById(parent, getTextResId());
		return portType;
	}
}
