/*
 * Shows one questionnaire page as a list row: title, chapter info, a completion check box, a color
 * icon and malus points. setPage fills everything from a FormPage, and the project type from
 * ProjectManager decides whether the icon and points are hidden or filled. settings is set in
 * initViews during construction, so setPage relies on the constructor having run. The child views
 * are looked up in field initializers from the inflated layout.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.FormPage;
import app.dialog.ProjectManager;
import app.dialog.ScoreCalculator;

import rules.PageRules;

import app.util.StringUtils;

import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.InflatedLinearLayout;
import de.zentedor.tools.ui.ViewUtils;

import res.AppIds;
import res.AppLayouts;

public final class HcElemPageView extends InflatedLinearLayout {
    private CsTextView  infoText    = findCsTextView(AppIds.page_info_text);
    private LinearLayout infoLayout = findLinearLayout(AppIds.page_info_layout);
    private CsTextView  titleView   = findCsTextView(AppIds.page_title);
    private CsTextView  malusView   = findCsTextView(AppIds.page_malus_points);
    private CheckBox    checkBox    = findCheckBox(AppIds.page_checked);
    private ImageView   iconView    = findImageView(AppIds.page_color_icon);
    private View        placeholder = findViewById(AppIds.page_placeholder);

    private FormPage             page     = null;
    private ProjectManager settings;

    private void initViews(final AttributeSet attrs, final int defStyle) {
        // Malus points are whole numbers, so no decimal places are shown.
        malusView.setDecimals(0);
        settings    = ProjectManager.getInstance(getContext());

        // Info text starts collapsed until showInfo is called.
        ViewUtils.setVisibleOrGoneSwapped(false, infoLayout);
    }

    /**
     * Empties the points text so a view given a new page does not keep the previous page's score.
     */
    private void clearMalusPoints() {
        if (malusView != null) {
            malusView.setValue("");
        }
    }

    public HcElemPageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    @Override
    protected int getLayoutId() {
        return AppLayouts.hc_elem_page;
    }

    public FormPage getPage() {
        return page;
    }

    public final void setChecked(final boolean value) {
        if (checkBox != null) {
            checkBox.setChecked(value);
        }
    }

    public final void setColor(final int color) {
        if (iconView != null) {
            iconView.setColorFilter(color);
        }
    }

    /**
     * Formats the integer with StringUtils.formatInt before handing it to the text view.
     */
    public final void setMalusPoints(final int points) {
        if (malusView != null) {
            final String text   = StringUtils.formatInt(points);
            malusView.setValue(text);
        }
    }

    /**
     * page must not be null; its locked flag, chapter, caption and completion state are read right
     * away.
     */
    public void setPage(final FormPage page) {
        this.page   = page;

        showInfo(page.isLocked(), page.getChapter());
        setTitle(page.getCaption());
        // The box is ticked only when the page is both complete and fully answered.
        setChecked(page.isComplete() && page.allAnswered());

        switch (settings.getType()) {
            // Building-survey projects show neither color icon nor points.
            case qtGebaeudeerfassung:
                iconView.setVisibility(View.GONE);
                malusView.setVisibility(View.GONE);
                break;

            case qtHeizungscheck:
                setColor(page.getColor());
                // Points are cleared first so that incomplete or excluded pages end up with an
                // empty field instead of stale points.
                clearMalusPoints();

                // Points are computed only for complete pages that PageRules does not exclude.
                if (page.isComplete() && !PageRules.isExcluded(page)) {
                    setMalusPoints(ScoreCalculator.scoreItem(page));
                }
                break;

            // Other types leave icon and points as they are.
            default:
                break;
        }
    }

    public final void setTitle(final String value) {
        if (titleView != null) {
            titleView.setValue(value);
        }
    }

    /**
     * The info layout and the placeholder always get opposite flags, so exactly one of them takes
     * the slot; setPage passes the page's locked flag as hide.
     */
    public final void showInfo(final boolean hide, final String info) {
        if (infoText != null && infoLayout != null) {
            infoText.setValue(info);
            ViewUtils.setVisibleOrGoneSwapped(hide, infoLayout);
            ViewUtils.setVisibleOrGoneSwapped(!hide, placeholder);
        }
    }
}
