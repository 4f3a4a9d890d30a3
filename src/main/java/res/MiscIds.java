/*
 * Holds a single resource identifier as a fixed integer constant.
 */
package res;

public final class MiscIds {
  public static final int miscValue = 2131034184;
}
