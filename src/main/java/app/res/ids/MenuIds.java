/*
 * Two numeric resource ids, each assigned once in the static block.
 */
package app.res.ids;

public final class MenuIds {

  public static final int firstResId;
  public static final int secondResId;

  static {
    firstResId = 2131427485;
    secondResId = 2131427574;
  }

}
