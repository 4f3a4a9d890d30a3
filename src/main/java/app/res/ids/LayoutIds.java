/*
 * Layout resource ids as constants: one number assigned in the static block and three taken from
 * the generated R class.
 */
package app.res.ids;

import de.zentedor.zvplan.app.R;

public final class LayoutIds {

  public static final int resId;
  public static final int activity_cs_gps = R.layout.activity_cs_gps;
  public static final int measuring_room = R.layout.measuring_room;
  public static final int room_measure_frame = R.layout.room_measure_frame;

  static {
    resId = 2131034440;
  }

}
