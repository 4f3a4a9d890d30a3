/*
 * String resource ids as constants: four numbers set in the static block and five GPS-related
 * strings taken from the generated R class.
 */
package app.res.ids;

import de.zentedor.zvplan.app.R;

public final class StringIds {

  public static final int firstResId;
  public static final int secondResId;
  public static final int thirdResId;
  public static final int fourthResId;
  /**
   * These read R, so they follow the generated ids, unlike the four fixed numbers above.
   */
  public static final int cs_gps_failed_to_determine_user_position = R.string.cs_gps_failed_to_determine_user_position;
  public static final int cs_gps_gps_title = R.string.cs_gps_gps_title;
  public static final int cs_gps_gps_enable = R.string.cs_gps_gps_enable;
  public static final int cs_gps_gps_settings = R.string.cs_gps_gps_settings;
  public static final int cs_gps_resign = R.string.cs_gps_resign;

  static {
    firstResId = 2131230884;
    secondResId = 2131231383;
    thirdResId = 2131231489;
    fourthResId = 2131231623;
  }

}
