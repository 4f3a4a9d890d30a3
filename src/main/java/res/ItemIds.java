/*
 * Holds resource identifiers: four fixed integer constants, plus four aliases of R.dimen entries
 * for a value text size, a hint text size, horizontal padding and a value character width.
 */
package res;

public final class ItemIds {
  public static final int itemA = 2131100103;
  public static final int itemB = 2131100134;
  public static final int itemC = 2131100261;
  public static final int itemD = 2131100290;
  public static final int valueTextSize = R.dimen.design_value_text_size;
  public static final int hintTextSize = R.dimen.design_hint_text_size;
  public static final int horizontalPadding = R.dimen.design_horizontal_padding;
  public static final int valueCharWidth = R.dimen.design_value_char_width;
}
