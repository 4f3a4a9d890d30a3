/*
 * Holds status-bar and navigation-bar colours and applies them to an Android window according to
 * the platform level. From Lollipop on, colours are set directly on the window, and layout flags
 * are added for bars whose colour counts as a fallback. Below Lollipop only translucent flags can
 * be set, and only for bars whose alpha is zero. create returns a style with both bars set to
 * fully transparent black.
 */
package app.theme2;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.zentedor.tools.ui.ViewUtils;

public final class SystemBarStyle {

    private static final void applyWindowFlags(Window window, Integer statusBarColor, Integer navBarColor) {
        // Does nothing when neither bar has a fallback colour. Otherwise LAYOUT_STABLE is always
        // included, and the fullscreen or hide-navigation layout flag is added for each bar that
        // has one, letting content draw behind that bar.
        if (statusBarColor != null || navBarColor != null) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (statusBarColor != null) flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (navBarColor != null) flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            ViewUtils.addSystemUiFlagsToWindow(window, flags);
        }
    }


    private final SystemBarColor statusBar = new SystemBarColor();
    public final SystemBarColor getStatusBar() {
        return statusBar;
    }
    private final SystemBarColor navigationBar = new SystemBarColor();
    public final SystemBarColor getNavigationBar() {
        return navigationBar;
    }

    public final void applyTo(Window window) {
        if(window != null) {
            int sdk = Build.VERSION.SDK_INT;
            if(sdk >=  Build.VERSION_CODES.LOLLIPOP) {
                Integer fallbackStatusBarColor = statusBar.getFallbackColor();
                Integer fallbackNavigationBarColor = navigationBar.getFallbackColor();
                // Once either bar has a fallback colour, this branch handles both bars: each uses
                // its fallback colour if present, otherwise its valid colour.
                if(fallbackStatusBarColor != null || fallbackNavigationBarColor != null) {
                    applyWindowFlags(window, fallbackStatusBarColor, fallbackNavigationBarColor);

                    // Required for setStatusBarColor and setNavigationBarColor to take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    Integer color = fallbackStatusBarColor != null ? fallbackStatusBarColor : statusBar.getColorIfValid();
                    if (color != null) {
                        window.setStatusBarColor(color);
                    }
                    color = fallbackNavigationBarColor != null ? fallbackNavigationBarColor : navigationBar.getColorIfValid();
                    if (color != null) {
                        // The mask isolates the alpha byte: 0x00000000 becomes 0x01000000, while
                        // 0x80FF0000 is left as it is.
                        if(sdk >= Build.VERSION_CODES.Q && sdk <= 30 /* Build.VERSION_CODES.R */  && (color & 0xFF000000) == 0) {
                            // on API 29 and 30 a fully transparent navigation bar colour gets a minimal alpha
                            color = color | 0x01000000;
                        }
                        window.setNavigationBarColor(color);
                    }
                } else {

                    // With no fallback colour on either bar, only valid colours are applied and no
                    // layout flags are added.
                    Integer navColor = navigationBar.getColorIfValid();
                    Integer statusColor = statusBar.getColorIfValid();
                    if (navColor != null || statusColor != null) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        if (navColor != null) window.setNavigationBarColor(navColor);
                        if (statusColor != null) window.setStatusBarColor(statusColor);
                    }
                }
            } else {

                // Pre-Lollipop windows cannot take a bar colour, so a zero-alpha colour is turned
                // into that bar's translucent flag and any other colour is ignored.
                boolean isStatusBarTransparent = statusBar.isTransparent();
                boolean isNavBarTransparent = navigationBar.isTransparent();
                if(isStatusBarTransparent || isNavBarTransparent) {
                    int transparentValue = (isStatusBarTransparent ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0) |
                            (isNavBarTransparent ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : 0);
                    window.addFlags(transparentValue);
                }
            }
        }
    }


    public static final SystemBarStyle create() {
        SystemBarStyle result = new SystemBarStyle();
        // set initial color: transparent black
        result.getStatusBar().setBlack();
        result.getNavigationBar().setBlack();
        return result;
    }
}
