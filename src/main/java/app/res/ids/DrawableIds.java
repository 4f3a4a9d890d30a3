/*
 * Constants for drawable resource ids: one number set in the static block and the ground drawable.
 */
package app.res.ids;

import de.zentedor.zvplan.app.R;

public final class DrawableIds {

  public static final int resId;
  public static final int ground = R.drawable.ground;

  static {
    resId = 2131165467;
  }
}
