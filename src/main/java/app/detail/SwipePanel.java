/*
 * Shows a two-page pager that callers fill with a title, a subtitle and an image, with navigation
 * by previous/next tap areas or by horizontal swipes. currentPage tracks the page that was last
 * made visible, and the setters write into it, so content set after a move lands on the incoming
 * page. A move only happens while its tap area is visible, so setNavVisible also decides which
 * directions a swipe may take. After each move the optional PageListener receives the pager.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.res.Anims;
import app.res.Ids;
import app.res.Layouts;
import de.zentedor.tools.ui.ViewUtils;

import java.io.InputStream;

public final class SwipePanel extends BaseRow implements View.OnTouchListener {
    private final PageHolder firstPage;
    private PageHolder currentPage;
    private final PageHolder secondPage;

    private final ViewSwitcher pager;
    private final Activity     activity;
    private final PageListener listener;

    @SuppressLint({"InflateParams","ClickableViewAccessibility"})
    public SwipePanel(LayoutInflater inflater, PageListener listener, Activity activity) {
        // BaseRow gets a null row listener, and taps outside the two areas are passed on to its
        // onClick.
        super(inflater.inflate(Layouts.layoutSwipePanel, null), null);
        this.activity = activity;
        this.prevArea = this.view.findViewById(Ids.idPrevArea);
        this.nextArea = this.view.findViewById(Ids.idNextArea);
        this.pager = this.view.findViewById(Ids.idPager);
        // The first page starts as the current page, to match the pager's initially shown child.
        this.firstPage = this.currentPage = new PageHolder(this.view.findViewById(Ids.idFirstPage));
        this.secondPage = new PageHolder(this.view.findViewById(Ids.idSecondPage));

        this.prevArea.setOnClickListener(this);
        this.nextArea.setOnClickListener(this);
        this.pager.setOnTouchListener(this);
        this.listener = listener;
    }

    private final RelativeLayout prevArea;
    private final RelativeLayout nextArea;

    /**
     * The out and in animations must be set before showNext so that this switch uses the
     * next-direction slides. Because the pager has two pages, currentPage flips to whichever page
     * is not shown right now. That is the page showNext brings in.
     */
    private final void showNextPage() {
        if (this.nextArea.getVisibility() == View.VISIBLE) {
            this.pager.setOutAnimation(this.activity, Anims.slideOutNext);
            this.pager.setInAnimation(this.activity, Anims.slideInNext);
            this.currentPage = this.pager.getCurrentView() == this.firstPage.getRoot()? this.secondPage : this.firstPage;
            this.pager.showNext();
            if (this.listener != null) {
                this.listener.onNext(this.pager);
            }
        }
    }

    /**
     * Mirrors showNextPage with the previous-direction animations. With only two pages,
     * showPrevious also brings in the page that is not currently shown, so currentPage is flipped
     * the same way.
     */
    private final void showPreviousPage() {
        if (this.prevArea.getVisibility() == View.VISIBLE) {
            this.pager.setOutAnimation(this.activity, Anims.slideOutPrevious);
            this.pager.setInAnimation(this.activity, Anims.slideInPrevious);
            this.currentPage = this.pager.getCurrentView() == this.firstPage.getRoot()? this.secondPage : this.firstPage;
            this.pager.showPrevious();
            if (this.listener != null) {
                this.listener.onPrevious(this.pager);
            }
        }
    }

    public final void setNavVisible(boolean leftVisible, boolean rightVisible) {
        ViewUtils.setVisibilityOrInvisible(this.prevArea, leftVisible);
        ViewUtils.setVisibilityOrInvisible(this.nextArea, rightVisible);
    }

    public final void setTitle(String titleText, boolean htmlMode) {
        this.currentPage.setTitle(titleText, htmlMode);
    }

    public final void setImage(InputStream inputStream) {
        this.currentPage.setImage(inputStream);
    }

    public final void setSubtitle(String subtitleText, boolean htmlMode) {
        this.currentPage.setSubtitle(subtitleText, htmlMode);
    }

    /**
     * Taps on the two areas navigate. Any other view is left to BaseRow.
     */
    @Override
    public void onClick(View v) {
        if (v == this.prevArea) {
            this.showPreviousPage();
        } else if (v == this.nextArea) {
            this.showNextPage();
        } else {
            super.onClick(v);
        }
    }

    /**
     * ACTION_DOWN returns true so the pager keeps receiving this gesture. The move is decided only
     * on ACTION_UP. For example, a start at x 300 and an end at x 150 give a distance of 150,
     * which exceeds 100 and moves to the next page. A start at 150 and an end at 300 moves back.
     * Any other action returns false and leaves touchStartX as it is.
     */
    @Override
    public @SuppressLint("ClickableViewAccessibility") boolean onTouch(View v, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            this.touchStartX = event.getX();
            return true;
        } if(event.getAction() == MotionEvent.ACTION_MOVE){
            return true;
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            float touchEndX = event.getX();
            float touchMillis = Math.abs(event.getDownTime());

            // a horizontal swipe of more than 100 pixels switches the page
            if (touchMillis > 0f && Math.abs(this.touchStartX - touchEndX) > 100f) {
                if(this.touchStartX < touchEndX){
                    this.showPreviousPage();
                } else {
                    this.showNextPage();
                }
            }
            // The reset means the next gesture starts from a fresh ACTION_DOWN position.
            this.touchStartX = 0f;
            return true;
        }
        return false;
    }

    private float touchStartX = 0f;

    /**
     * Holds the title, subtitle and image views of one pager page, all looked up once under that
     * page's root.
     */
    private final static class PageHolder {
        private final View      root;
        private final TextView  titleView;
        private final TextView  subtitleView;
        private final ImageView imageView;

        private PageHolder(View root) {
            this.root = root;
            this.titleView = root.findViewById(Ids.idTitle);
            this.subtitleView = root.findViewById(Ids.idSubtitle);
            this.imageView = root.findViewById(Ids.idImage);
        }

        private final View getRoot() {
            return this.root;
        }

        private final void setTitle(String titleText, boolean htmlMode) {
            ViewUtils.setTextFormatted(this.titleView, titleText, htmlMode);
        }

        private final void setImage(InputStream inputStream) {
            // Decodes the stream into this page's image view through ViewUtils, with scaling
            // enabled by the true flag.
            ViewUtils.setImageFromStreamScaled(this.imageView, inputStream, true);
        }

        private final void setSubtitle(String subtitleText, boolean htmlMode) {
            ViewUtils.setTextFormatted(this.subtitleView, subtitleText, htmlMode);
        }
    }

    public interface PageListener {
        void onNext(View nextView);

        void onPrevious(View nextView);
    }
}
