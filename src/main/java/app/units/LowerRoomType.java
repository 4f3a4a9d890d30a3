/*
 * Lists the kinds of space below a room, each carrying a fixed factor; fromIndex maps an ordinal
 * through EnumHelper.
 */
package app.units;

import app.util.EnumHelper;

public enum LowerRoomType {
    UnterDemRaumUnbeheizt(0.5d),
    UnterDemRaumBeheizt(0.3d),
    UeberDemRaumBeheizt2(0.0d),
    UnterDemRaumErdreich(0.3d);

    private final double factor;

    private LowerRoomType(double factor) {
        this.factor = factor;
    }

    /**
     * Looks up the constant by position.
     */
    public static final LowerRoomType fromIndex(int index) {
        return EnumHelper.findByOrdinal(values(), index);
    }
}
