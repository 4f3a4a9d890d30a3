/*
 * Footer bar with left, middle and right texts plus a malus scale, switched between
 * project-overview, questionnaire and page modes. Each show method or setPage records the mode in
 * footerState, and refresh uses it to decide whether to recompute the score summary from
 * ProjectManager's current questionnaire. Score display and the malus scale are used only when the
 * project type, read once in the constructor, is qtHeizungscheck. Taps on the left and right texts
 * are passed to the FooterActionListener, which must be set before any click.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.ProjectManager;
import app.dialog.ScoreCalculator;

import app.util.StringUtils;

import de.zentedor.tools.ui.ViewUtils;

import types.HeatingCheckType;

import navigation.FooterActionListener;

import res.AppIds;
import res.AppLayouts;
import res.AppStrings;

public final class HcElemToolBarView extends LinearLayout implements View.OnClickListener {
    private TextView        leftText    = null;
    private TextView        rightText   = null;
    private TextView        middleText  = null;
    private HcElemMalusView malusView   = null;
    private FooterState     footerState = FooterState.ftUnknown;
    private HeatingCheckType appType;
    private FooterActionListener footerListener;

    public HcElemToolBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The type is cached; a later change of project type is not seen by this view.
        appType = ProjectManager.getInstance(getContext()).getType();

        initViews(attrs, 0);
    }

    private void initViews(final AttributeSet attrs, final int defStyle) {
        inflate(getContext(), AppLayouts.hc_elem_toolbar, this);

        leftText    = (TextView) findViewById(AppIds.footer_left);
        rightText   = (TextView) findViewById(AppIds.footer_right);
        middleText  = (TextView) findViewById(AppIds.footer_middle);
        malusView   = (HcElemMalusView) findViewById(AppIds.footer_malus);

        // Only the left and right texts react to taps.
        ViewUtils.setClickListeners(this, leftText, rightText);
    }

    /**
     * Does nothing when no questionnaire is loaded.
     */
    private void updateFooterStatus() {
        final ScoreCalculator   calculator  = ProjectManager.getInstance(getContext()).getQuestionnaire();
        int max;
        int score;
        int percent;

        if (calculator != null) {
            score   = calculator.totalScore();
            max     = calculator.maxScore();
            // Example: score 30 of max 120 gives 100/120 times 30, which is 25, so the left text
            // reads the score label followed by ": 30/120 (25%)".
            percent = Math.round((100.0f / max) * score);

            setTextFooterLeft(StringUtils.getStringOrEmptyById(getContext(), AppStrings.score) + ": " + score + "/" + max + " (" + percent + "%)");
            setTextFooterMiddle(calculator.gradeLetter());

            // A ratio of 0.4 gives progress 0.5, the middle of the scale; ratios of 0.8 and above
            // reach 1.0 or more and the malus view clamps them to its right end.
            malusView.setProgress(calculator.ratio() / 0.8f);
        }
    }

    private void setTextFooterLeft(final String value) {
        if (leftText != null) {
            leftText.setText(value);
        }
    }

    private void setTextFooterMiddle(final String value) {
        if (middleText != null) {
            middleText.setText(value);
        }
    }

    private void setTextFooterRight(final String value) {
        if (rightText != null) {
            rightText.setText(value);
        }
    }

    /**
     * Only page and questionnaire modes update anything; project-overview and unknown modes are
     * left unchanged.
     */
    public final void refresh() {
        switch (footerState) {
            case ftPage:
                if (appType == HeatingCheckType.qtHeizungscheck) {
                    updateFooterStatus();
                }
                break;

            case ftQuestionnaire:
                // Questionnaire mode clears the right text before the score is refreshed.
                setTextFooterRight(null);
                if (appType == HeatingCheckType.qtHeizungscheck) {
                    updateFooterStatus();
                }
                break;
        }
    }

    /**
     * Clears the left text but gives it a sort icon, shows the projects label on the right, and
     * hides the malus scale and middle grade.
     */
    public final void showProjectOverview() {
        footerState = FooterState.ftProjectOv;

        setTextFooterLeft("");
        setTextFooterRight(StringUtils.getStringOrEmptyById(getContext(), AppStrings.projects));

        leftText.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.loadDrawable(getContext(), android.R.drawable.ic_menu_sort_by_size),
                null, null, null);

        ViewUtils.setVisibilityOrInvisibleAll(false, malusView, middleText);
    }

    /**
     * The scale, grade and left text are shown only for the heating-check type.
     */
    public final void showQuestionnaire() {
        footerState = FooterState.ftQuestionnaire;
        ViewUtils.setVisibleOrGoneAll(appType == HeatingCheckType.qtHeizungscheck, malusView, middleText, leftText);
    }

    @Override
    public void onClick(final View v) {
        if (v == leftText) {
            footerListener.onOptionsClicked();
        } else if (v == rightText) {
            footerListener.onSyncClicked();
        }
    }

    public final void setFooterActionListener(final FooterActionListener value) {
        footerListener = value;
    }

    /**
     * sid is a string resource id whose text goes into the right slot.
     */
    public final void setPage(int sid) {
        footerState = FooterState.ftPage;

        setTextFooterRight(StringUtils.getStringOrEmptyById(getContext(), sid));
        ViewUtils.setVisibleOrGoneAll(appType == HeatingCheckType.qtHeizungscheck, malusView, middleText, leftText);
    }

    /**
     * Display mode of the footer; ftUnknown is the state before any show method or setPage has
     * been called.
     */
    private enum FooterState {
        ftQuestionnaire,
        ftPage,
        ftProjectOv,
        ftUnknown
    }
}
