/*
 * Holds four attribute resource identifiers as fixed integer constants.
 */
package res;

public final class AttrIds {
  public static final int attrA = 2130772000;
  public static final int attrB = 2130772001;
  public static final int attrC = 2130772002;
  public static final int attrD = 2130772003;
}
