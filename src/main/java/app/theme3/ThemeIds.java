/*
 * Holds one theme resource id, set once in a static initializer.
 */
package app.theme3;

public final class ThemeIds
{
    public static final int themeRes;

    static {
        themeRes = 2131886083;
    }
}
