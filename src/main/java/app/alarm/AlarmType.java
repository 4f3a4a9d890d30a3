/*
 * Lists the alarm kinds; fromIndex turns a stored ordinal back into a constant through EnumHelper.
 */
package app.alarm;

import app.util.EnumHelper;

public enum AlarmType {
    alaUnknown,
    alaVentil,
    alaNaeherungsverfahren,
    alaSrv,
    alaDiffdruck,
    alaErp,
    alaOvdmc;

    public static final AlarmType fromIndex(int index) { return EnumHelper.findByOrdinal(AlarmType.values(), index); }
}
