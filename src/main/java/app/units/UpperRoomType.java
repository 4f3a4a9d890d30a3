/*
 * Lists the kinds of space above a room, each carrying a fixed factor; fromIndex maps an ordinal
 * through EnumHelper.
 */
package app.units;

import app.util.EnumHelper;

public enum UpperRoomType {
    UeberDemRaumUnbeheizt(0.5d),
    UeberDemRaumBeheizt(0.3d),
    UeberDemRaumBeheizt2(0.0d),
    UeberDemRaumAussenluft(1.0d);

    private final double factor;

    private UpperRoomType(double factor) {
        this.factor = factor;
    }

    /**
     * Looks up the constant by position.
     */
    public static final UpperRoomType fromIndex(int index) {
        return EnumHelper.findByOrdinal(values(), index);
    }
}
