/*
 * Enumerates radiator kinds, each pairing a numeric type id with a label string resource and an
 * icon resource. Constants can be looked up by their stored type id or by ordinal position, and
 * enumOptions builds options from all constants in declaration order.
 */
package app.designtype;

import android.content.Context;

import app.common.Describable;

import res.IconRes;
import res.ResIds;

import app.format.EnumFormatter;

import app.util.EnumHelper;
import app.util.StringUtils;

import app.options.EnumOptions;

public enum RadiatorType implements Describable {
	rtSolid(0, ResIds.radiatorSolid, IconRes.radiatorSolid),
	rtScheduleSolid(1, ResIds.radiatorScheduleSolid, IconRes.radiatorScheduleSolid),
	rtValveSolid(2, ResIds.radiatorValveSolid, IconRes.radiatorValveSolid),
	rtBath(3, ResIds.radiatorBath, IconRes.radiatorBath),
	rtMolding(4, ResIds.radiatorMolding, IconRes.radiatorMolding),
	rtSteel(5, ResIds.radiatorSteel, IconRes.radiatorSteel),
	rtPipe(6, ResIds.radiatorPipe, IconRes.radiatorPipe);
	
	public static final EnumOptions enumOptions() {
		return EnumFormatter.create(RadiatorType.class, values());
	}
	
	/**
	 * Linear scan over the constants; an id that matches none falls back to rtSolid rather than
	 * null, so fromTypeId(99) yields rtSolid.
	 */
	public static final RadiatorType fromTypeId(int typeId) {
		for (RadiatorType it : values()) {
			if (it.typeId == typeId) {
				return it;
			}
		}
		return rtSolid;
	}
	
	/**
	 * The index is the ordinal, the same value getIndex returns, so reordering the constants
	 * changes their indices but not their type ids.
	 */
	public static final RadiatorType fromIndex(int index) {
		return EnumHelper.findByOrdinal(values(), index);
	}
	
	private final int typeId;
	private final int labelRes;
	private final int iconRes;
	
	RadiatorType(int typeId, int labelRes, int iconRes) {
		this.typeId = typeId;
		this.labelRes = labelRes;
		this.iconRes = iconRes;
	}

	@Override
	public final int getTextResId() {
		return labelRes;
	}
	
	public final int getIconRes() {
		return iconRes;
	}

	public final String getLabel(Context context) {
		return StringUtils.getStringOrEmptyById(context, labelRes);
	}
	
	public final int getIndex() {
		return ordinal();
	}

	public final int getTypeId() {
		return typeId;
	}
}
