/*
 * Holds one optional colour for a system bar and classifies it. getColorIfValid returns the colour
 * only when ColorUtils accepts it, getFallbackColor returns it only when it is set but rejected,
 * and isTransparent reports a zero alpha.
 */
package app.theme2;

import app.util.ColorUtils;

public final class SystemBarColor {

    final Integer getColorIfValid() {
        Integer color = this.color;
        return (color == null || !ColorUtils.isValidColor(color)) ? null : this.color;
    }

    final Integer getFallbackColor() {
        // getColorIfValid returns null for a rejected colour, so for any set colour exactly one of
        // the two getters returns non-null.
        return (getColorIfValid() == null ? this.color : null);
    }

    final boolean isTransparent() {
        Integer color = this.color;
        return color != null && ColorUtils.getAlpha(color) == 0;
    }

    private Integer color = null;
    public final void setColor(Integer color) {
        this.color = color;
    }
    public final void setColorWithAlpha(Integer color, int alpha) {
        setColor(color == null ? null : ColorUtils.withAlpha(color, alpha));
    }

    public final void setBlack() {
        setColorWithAlpha(0xFF000000, 0);
    }
}
