package app.roundrect;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A card as a RoundRectDelegate sees it: a view whose background is a RoundRectDrawable made from the card's
 * colour, corner radius and largest shadow, and whose padding and minimum size the delegate sets.
 */
final class CardState {

    private final View card;
    private final float cardRadius;

    CardState(View card, ColorStateList color, float cardRadius, float maxShadowSize) {
        this.card = card;
        this.cardRadius = cardRadius;
        card.setBackground(new RoundRectDrawable(color, cardRadius, maxShadowSize));
    }

    Drawable getCardBackground() {
        return card.getBackground();
    }

    /** The corner radius the card was made with. */
    float getCardRadius() {
        return cardRadius;
    }

    void setMinWidthHeight(int width, int height) {
        card.setMinimumWidth(width);
        card.setMinimumHeight(height);
    }

    void setPadding(int left, int top, int right, int bottom) {
        card.setPadding(left, top, right, bottom);
    }
}
