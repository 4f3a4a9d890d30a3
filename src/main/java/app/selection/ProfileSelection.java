/*
 * Builds option labels like SelectionList does, but when the unit type is rtScheduleSolid it
 * removes the literal text "KP" from each label. Instances made by withUnitType carry the given
 * type, while CREATOR builds one that keeps the default rtSolid.
 */
package app.selection;

import android.content.Context;
import android.os.Parcelable;

import app.common.ParcelReadable;
import app.designtype.RadiatorType;
import app.util.StringUtils;

public final class ProfileSelection extends SelectionList
{
	public static final Parcelable.Creator<ProfileSelection> CREATOR = new ParcelReadable.ParcelCreator<ProfileSelection>()
	{
		@Override
		protected final ProfileSelection createInstance()
		{
			return new ProfileSelection();
		}

		@Override
		public final ProfileSelection[] newArray(int size)
		{
			return new ProfileSelection[size];
		}
	};

	/**
	 * Defaults to rtSolid, so labels pass through unchanged unless withUnitType sets
	 * rtScheduleSolid.
	 */
	private RadiatorType unitType = RadiatorType.rtSolid;

	private final void setUnitType(RadiatorType unitType)
	{
		this.unitType = unitType;
	}

	@Override
	protected final String format(final Context context, final int index)
	{
		final String text = super.format(context, index);
		// A null parent label means no item exists at that index, so it is returned as is.
		if (text == null)
		{
			return null;
		}
		// Only this type changes the label; for example a label "KP 22" becomes " 22", with the
		// surrounding space kept.
		if (unitType == RadiatorType.rtScheduleSolid)
		{
			return StringUtils.replaceLiteralNullSafe(text, "KP", "");
		}
		return text;
	}

	/**
	 * The setter is private, so this factory is the only place the unit type is chosen.
	 */
	public static final ProfileSelection withUnitType(RadiatorType unitType)
	{
		final ProfileSelection selection = new ProfileSelection();
		selection.setUnitType(unitType);
		return selection;
	}
}
