package app.roundrect;

import android.content.res.ColorStateList;

/**
 * Looks after a card drawn by a RoundRectDrawable: its radius, shadow and colour, and the card's padding and
 * minimum size that follow from them.
 */
interface RoundRectDelegate {

    /** Sets up a new card's background and padding; call initStatic once before. */
    void initialize(CardState cardView);

    float getRadius(CardState cardView);

    void setShadowSize(CardState cardView, float shadowSize);

    void setRadius(CardState cardView, float radius);

    ColorStateList getBackgroundColor(CardState cardView);

    /** Installs the shape drawing that every RoundRectDrawable uses. */
    void initStatic();

    float getMaxShadowSize(CardState cardView);

    void setMaxShadowSize(CardState cardView, float maxShadowSize);

    float getMinWidth(CardState cardView);

    float getMinHeight(CardState cardView);

    void setBackgroundColor(CardState cardView, ColorStateList color);

    float getCornerRadius(CardState cardView);

    void resetPadding(CardState cardView);
}
