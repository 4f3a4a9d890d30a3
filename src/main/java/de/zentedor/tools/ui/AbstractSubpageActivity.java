/*
 * Hosts one subpage at a time inside a fixed frame: a content container surrounded by optional
 * header, footer, left and right slots whose layouts the subclass chooses. restoreResultPending
 * binds the frame's views, lets the subclass set them up, applies the slot layouts (or leaves that
 * to showSubpage when layout is deferred) and then shows the subpage whose number the launching
 * intent carries under "subpageType". showSubpage cancels the old subpage, shows a progress bar
 * with an optional message and, on the UI thread, detaches the old view and creates, inflates and
 * starts the new subpage. The subpage then calls onComplete, which attaches its root view and
 * hides the progress bar. Lifecycle, key, menu, context-menu and activity-result callbacks are
 * forwarded to the current subpage, and the finishing flag makes isFinishing report true while a
 * switch is in progress.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util2.ActivityHelper;
import app.util2.IntentBundle;
import app.ui.base.IntentRequest;
import app.resources.LayoutRes;
import app.resources.ViewRes;
import app.util.StringUtils;

import de.zentedor.tools.ui.internal.CsSubpageContentRelativeLayoutInternalView;

public abstract class AbstractSubpageActivity<SubpageType extends CsSubpageType> extends BaseActivity
    implements CsSubpageType.OnCompleteListener
{
    private ProgressBar progressBar = null;
    private TextView messageView = null;
    private FrameLayout contentContainer = null;
    private View headerLayout = null;
    private View footerLayout = null;
    private View leftLayout = null;
    private View rightLayout = null;
    private FrameLayout rightContainer = null;
    private FrameLayout leftContainer = null;
    private CsSubpageContentRelativeLayoutInternalView mainContent = null;
    private CsSubpageContentRelativeLayoutInternalView headerContent = null;
    private CsSubpageContentRelativeLayoutInternalView footerContent = null;
    private ViewGroup headerContainer = null;
    private ViewGroup footerContainer = null;
    private View headerSpacer = null;
    private View footerSpacer = null;
    /**
     * Replaced on every showSubpage call; it can be null before the first subpage exists or when
     * createSubpage returns null, which is why every forwarding method checks it.
     */
    private SubpageType currentSubpage = null;
    /**
     * Set from the retained value in restoreSavedState and passed unchanged to every createSubpage
     * call.
     */
    private Object argument = null;
    /**
     * True from the start of showSubpage until its UI runnable has detached the old subpage;
     * isFinishing ORs it in.
     */
    private boolean finishing = false;
    /**
     * Captured once in restoreResultPending. When true, slot layouts are applied inside the
     * showSubpage runnable and the subpage is created before that runnable is posted.
     */
    private boolean layoutDeferred = false;
    /**
     * Last applied layout id for each slot; null until the first apply so that call always
     * rebuilds, and 0 means the slot is empty.
     */
    private Integer headerLayoutId = null;
    private Integer footerLayoutId = null;
    private Integer leftLayoutId = null;
    private Integer rightLayoutId = null;

    /**
     * Rebuilds the footer slot only when getFooterLayoutId returns a different id than last time.
     * The footer content is marked not loaded for the duration of the swap and loaded again
     * afterwards. For example, going from 0 to a real id inflates the layout and makes both
     * container and spacer visible, while going back to 0 clears the container and hides both.
     */
    private final void applyFooterLayout()
    {
        final int currentLayoutId = getFooterLayoutId();

        // The null test makes the first call always take this branch, so footerLayoutId is
        // non-null by the time the spacer check below reads it.
        if ((this.footerLayoutId == null) || (this.footerLayoutId.intValue() != currentLayoutId))
        {
            this.footerLayoutId = currentLayoutId;

            if (this.footerContent != null)
            {
                this.footerContent.setChildsLoadedState(false);
            }

            if (this.footerLayout != null)
            {
                // Listeners are detached before the reference is dropped, so the discarded view
                // keeps no registrations with this activity.
                this.removeListenersForView(this.footerLayout);
                this.footerLayout = null;
            }

            if (this.footerContainer != null)
            {
                this.footerContainer.removeAllViews();
            }

            if (currentLayoutId != 0)
            {
                // Inflating with no parent leaves layout params to addLayout, which derives them
                // from the container's own size.
                this.footerLayout = this.getLayoutInflater().inflate(currentLayoutId, null);

                if ((this.footerContainer != null) && (this.footerLayout != null))
                    addLayout(this.footerContainer, this.footerLayout);

                ViewUtils.setVisibleOrGone(this.footerContainer, true);
                ViewUtils.setVisibleOrGone(this.footerSpacer, true);
            }
            else
            {
                ViewUtils.setVisibleOrGone(this.footerContainer, false);
                ViewUtils.setVisibleOrGone(this.footerSpacer, false);
            }

            if (this.footerContent != null)
            {
                this.footerContent.setChildsLoadedState(true);
            }
        }

        // Runs on every call, even without a layout change, so the spacer picks up a changed
        // content background color whenever layouts are applied again.
        if (this.footerLayoutId.intValue() != 0)
        {
            if (this.footerSpacer != null)
                this.footerSpacer.setBackgroundColor(this.getContentBackgroundColor());
        }
    }

    /**
     * Same change-only rebuild as the footer. It also sizes headerContent: WRAP_CONTENT height
     * when a header exists, height 0 when none does.
     */
    private final void applyHeaderLayout()
    {
        final int currentLayoutId = getHeaderLayoutId();

        if ((this.headerLayoutId == null) || (this.headerLayoutId.intValue() != currentLayoutId))
        {
            this.headerLayoutId = currentLayoutId;

            if (this.headerContent != null)
            {
                this.headerContent.setChildsLoadedState(false);
            }

            if (this.headerLayout != null)
            {
                this.removeListenersForView(this.headerLayout);
                this.headerLayout = null;
            }

            if (this.headerContainer != null)
            {
                this.headerContainer.removeAllViews();
            }

            if (currentLayoutId != 0)
            {
                ViewUtils.setSize(this.headerContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.headerLayout = this.getLayoutInflater().inflate(currentLayoutId, null);

                if ((this.headerContainer != null) && (this.headerLayout != null))
                    addLayout(this.headerContainer, this.headerLayout);

                ViewUtils.setVisibleOrGone(this.headerContainer, true);
                ViewUtils.setVisibleOrGone(this.headerSpacer, true);
            }
            else
            {
                // A height of 0 collapses the header area completely instead of leaving a wrapped
                // empty region.
                ViewUtils.setSize(this.headerContent, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                ViewUtils.setVisibleOrGone(this.headerContainer, false);
                ViewUtils.setVisibleOrGone(this.headerSpacer, false);
            }

            if (this.headerContent != null)
            {
                this.headerContent.setChildsLoadedState(true);
            }
        }

        if (this.headerLayoutId.intValue() != 0)
        {
            if (this.headerSpacer != null)
                this.headerSpacer.setBackgroundColor(this.getContentBackgroundColor());
        }
    }

    /**
     * Left and right slots follow the header and footer swap pattern but have no spacer and no
     * loaded-state toggling.
     */
    private final void applyLeftLayout()
    {
        final int currentLayoutId = getLeftLayoutId();

        if ((this.leftLayoutId == null) || (this.leftLayoutId.intValue() != currentLayoutId))
        {
            this.leftLayoutId = currentLayoutId;

            if (this.leftLayout != null)
            {
                this.removeListenersForView(this.leftLayout);
                this.leftLayout = null;
            }

            if (this.leftContainer != null)
            {
                this.leftContainer.removeAllViews();
            }

            if (currentLayoutId != 0)
            {
                this.leftLayout = this.getLayoutInflater().inflate(currentLayoutId, null);

                if ((this.leftContainer != null) && (this.leftLayout != null))
                    addLayout(this.leftContainer, this.leftLayout);

                ViewUtils.setVisibleOrGone(this.leftContainer, true);
            }
            else
            {
                ViewUtils.setVisibleOrGone(this.leftContainer, false);
            }
        }
    }

    private final void applyRightLayout()
    {
        final int currentLayoutId = getRightLayoutId();

        if ((this.rightLayoutId == null) || (this.rightLayoutId.intValue() != currentLayoutId))
        {
            this.rightLayoutId = currentLayoutId;

            if (this.rightLayout != null)
            {
                this.removeListenersForView(this.rightLayout);
                this.rightLayout = null;
            }

            if (this.rightContainer != null)
            {
                this.rightContainer.removeAllViews();
            }

            if (currentLayoutId != 0)
            {
                this.rightLayout = this.getLayoutInflater().inflate(currentLayoutId, null);

                if ((this.rightContainer != null) && (this.rightLayout != null))
                    addLayout(this.rightContainer, this.rightLayout);

                ViewUtils.setVisibleOrGone(this.rightContainer, true);
            }
            else
            {
                ViewUtils.setVisibleOrGone(this.rightContainer, false);
            }
        }
    }

    /**
     * Called by restoreResultPending when layout is not deferred, otherwise by the showSubpage
     * runnable before each subpage is shown.
     */
    private final void applyAllLayouts()
    {
        applyHeaderLayout();
        applyFooterLayout();
        applyLeftLayout();
        applyRightLayout();
    }

    /**
     * Writes the key that getSubpageType reads back with a default of 0.
     */
    private static final void putSubpageType(Context context, Intent intent, int subpageType)
    {
        final IntentBundle bundle = new IntentBundle(context, intent);
        bundle.putInt("subpageType", subpageType);
    }

    /**
     * Removes the view only when it is still a direct child of contentContainer; a root view that
     * is null or was never added by onComplete is left untouched.
     */
    private final void detachSubpage(SubpageType currentSubpage)
    {
        final View subpageView = currentSubpage.getRootView();

        if ((subpageView != null) && (this.contentContainer != null) && (subpageView.getParent() == this.contentContainer))
        {
            this.removeListenersForView(subpageView);
            this.contentContainer.removeView(subpageView);
        }
    }

    /**
     * Set true at the start of showSubpage and false inside its UI runnable once the old subpage
     * has been detached.
     */
    private final synchronized void setTransitioning(boolean finishing)
    {
        this.finishing = finishing;
    }

    /**
     * Does nothing when context or intent is null; otherwise stamps the subpage number into the
     * intent and starts it.
     */
    @SuppressWarnings("javadoc")
    protected static final void startSubpage(Context context, Intent intent, int subpageNumber)
    {
        if ((context == null) || (intent == null))
            return;

        putSubpageType(context, intent, subpageNumber);
        startIntentSafely(context, intent);
    }

    /**
     * Same as startSubpage but starts for a result, so onHandleActivityResult later forwards the
     * outcome to the subpage.
     */
    @SuppressWarnings("javadoc")
    protected static final void startSubpageForResult(Activity activity, Intent intent, int subpageNumber, int requestCode)
    {
        if ((activity == null) || (intent == null))
            return;

        putSubpageType(activity, intent, subpageNumber);
        BaseActivity.startActivityForResultSafe(activity, requestCode, intent);
    }

    // Fixed container sizes become MATCH_PARENT for the child, WRAP_CONTENT/MATCH_PARENT are passed on
    private static final void addLayout(ViewGroup group, View view)
    {
        final ViewGroup.LayoutParams layoutParams = group.getLayoutParams();

        if (layoutParams == null)
        {
            group.addView(view);
        }
        else
        {
            final int width = layoutParams.width;
            // Example: a container 200 px wide (width >= 0) gives the child MATCH_PARENT, while a
            // WRAP_CONTENT container (negative) passes WRAP_CONTENT on; height follows the same
            // rule.
            final int childWidth = (width >= 0) ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            final int height = layoutParams.height;
            group.addView(view, childWidth, (height < 0) ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public final SubpageType getCurrentSubpage()
    {
        return this.currentSubpage;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected final void finishInternal()
    {
        // A subpage with a pending call is released before the base class finishes the activity.
        if (this.currentSubpage != null)
        {
            if (this.currentSubpage.isPendingCall())
            {
                this.currentSubpage.release();
            }
        }

        super.finishInternal();
    }

    @SuppressWarnings("javadoc")
    public final int getSubpageType()
    {
        // Returns 0 when the intent has no subpage number; that value still goes to createSubpage.
        return getIntentHolder().getIntOr("subpageType", 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final boolean dispatchEventListeners(int key, int flags, IntentRequest intent)
    {
        // The subpage sees special keys first; when it consumes one, the base listeners are
        // skipped.
        if (this.currentSubpage != null)
        {
            if (this.currentSubpage.onSpecialKey(key, flags, intent))
            {
                return true;
            }
        }

        return super.dispatchEventListeners(key, flags, intent);
    }

    protected abstract void onSubpageShown(View headerLayout, View footerLayout, View leftLayout, View rightLayout, SubpageType currentSubpage);

    protected abstract void onSubpageCreated(View headerLayout, View footerLayout, View leftLayout, View rightLayout, SubpageType currentSubpage);

    protected abstract int getContentBackgroundColor();

    protected abstract int getHeaderLayoutId();

    protected abstract int getFooterLayoutId();

    protected abstract int getLeftLayoutId();

    protected abstract int getRightLayoutId();

    /**
     * May return null; showSubpage then marks the main content loaded but never reaches
     * onComplete, so the progress bar stays visible and the content container stays hidden.
     */
    protected abstract SubpageType createSubpage(int subpageType, Object argument);

    /**
     * Consulted by onBackPressed only when the current subpage reports it can go back; returning
     * false swallows the back press.
     */
    protected boolean allowsBackFromSubpage()
    {
        return true;
    }

    /**
     * When true, onComplete runs the pending runnable before posting the code that displays the
     * subpage.
     */
    protected boolean shouldCloseBeforeShowing()
    {
        return true;
    }

    protected final boolean hasDefaultContent()
    {
        return false;
    }

    @Override
    protected final void restoreSavedState(Bundle savedInstanceState, Object retainedValue, int resultCode)
    {
        // The retained value becomes the argument handed to createSubpage.
        this.argument = retainedValue;
    }

    /**
     * Read once by restoreResultPending; with false, slot layouts are applied immediately there
     * and subpages are created inside the UI runnable.
     */
    boolean isLayoutDeferred()
    {
        return false;
    }

    protected abstract void setupViews();

    @Override
    protected final void restoreResultPending(ActivityHelper helper)
    {
        super.restoreResultPending(helper);

        this.layoutDeferred = this.isLayoutDeferred();
        // The frame layout must be set before any findViewById below; a view missing from it
        // leaves its field null, and the code guards each use.
        this.setContentView(LayoutRes.subpageLayout);
        this.mainContent = (CsSubpageContentRelativeLayoutInternalView) this.findViewById(ViewRes.mainContent);
        this.headerContent = (CsSubpageContentRelativeLayoutInternalView) this.findViewById(ViewRes.headerContent);
        this.headerContainer = (ViewGroup) this.findViewById(ViewRes.headerContainer);
        this.headerSpacer = this.findViewById(ViewRes.headerSpacer);
        this.footerContent = (CsSubpageContentRelativeLayoutInternalView) this.findViewById(ViewRes.footerContent);
        this.footerContainer = (ViewGroup) this.findViewById(ViewRes.footerContainer);
        this.footerSpacer = this.findViewById(ViewRes.footerSpacer);
        this.leftContainer = (FrameLayout) this.findViewById(ViewRes.leftContainer);
        this.rightContainer = (FrameLayout) this.findViewById(ViewRes.rightContainer);
        this.contentContainer = (FrameLayout) this.findViewById(ViewRes.contentContainer);
        this.progressBar = (ProgressBar) this.findViewById(ViewRes.progressBar);
        this.messageView = (TextView) this.findViewById(ViewRes.messageView);

        // All three content areas start not loaded and become loaded only once their children are
        // in place.
        if (this.headerContent != null)
            this.headerContent.setChildsLoadedState(false);

        if (this.footerContent != null)
            this.footerContent.setChildsLoadedState(false);

        if (this.mainContent != null)
            this.mainContent.setChildsLoadedState(false);

        // Called after the fields are bound so the subclass can use them, and before
        // applyAllLayouts inflates the slots.
        this.setupViews();
        // The four slot containers are made transparent; the header and footer spacers instead
        // receive getContentBackgroundColor in their apply methods.
        final int backColor = ViewUtils.getColorValue(this, android.R.color.transparent);

        if (this.headerContainer != null)
            this.headerContainer.setBackgroundColor(backColor);

        if (this.footerContainer != null)
            this.footerContainer.setBackgroundColor(backColor);

        if (this.leftContainer != null)
            this.leftContainer.setBackgroundColor(backColor);

        if (this.rightContainer != null)
            this.rightContainer.setBackgroundColor(backColor);

        if (!this.layoutDeferred)
            this.applyAllLayouts();

        // Shows the subpage named by the launching intent, using title resource 0.
        this.showInitialSubpage();
    }

    @SuppressWarnings("unchecked")
    public final void showInitialSubpage()
    {
        this.showCurrentSubpage(0);
    }

    public final void showSubpageByTitleRes(int subpageType, int titleRes)
    {
        // The title resource is resolved to a string here and shown as the progress message only
        // if it has text.
        this.showSubpage(subpageType, StringUtils.getStringOrEmptyById(this.getContext(), titleRes));
    }

    @SuppressWarnings("unchecked")
    public final void showSubpage(final int subpageType, final String message)
    {
        // Raised before the old subpage is cancelled so that isFinishing already reports true
        // while the old subpage shuts down.
        this.setTransitioning(true);

        if (this.currentSubpage != null)
        {
            this.currentSubpage.cancel();
        }

        if (this.mainContent != null)
            this.mainContent.setChildsLoadedState(false);

        final SubpageType oldSubpage = this.currentSubpage;

        // In deferred mode the new subpage exists right away on the calling thread; otherwise it
        // is created in the runnable after the old one is detached.
        if (this.layoutDeferred)
        {
            this.currentSubpage = this.createSubpage(subpageType, this.argument);
        }

        // Every view change happens inside this runnable, so showSubpage may be called from a
        // thread other than the UI thread.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (layoutDeferred)
                    applyAllLayouts();

                final boolean filled = StringUtils.hasText(message);

                if (filled)
                {
                    ViewUtils.setText(messageView, message);
                }

                // Progress is shown and the content container hidden until onComplete makes the
                // new subpage visible.
                ViewUtils.setVisibleOrGone(messageView, filled);
                ViewUtils.setVisibleOrGone(progressBar, true);
                ViewUtils.setVisibleOrGone(contentContainer, false);

                if (oldSubpage != null)
                    detachSubpage(oldSubpage);

                // Cleared only after the old view is detached, so isFinishing reports true during
                // the whole swap.
                setTransitioning(false);

                if (!layoutDeferred)
                {
                    currentSubpage = createSubpage(subpageType, argument);
                }

                final LayoutInflater inflater = getLayoutInflater();

                if (currentSubpage != null)
                {
                    // Order matters: the subpage inflates its views, the subclass gets them
                    // through onSubpageCreated, and only then does start run.
                    currentSubpage.inflateLayout(inflater);
                    onSubpageCreated(headerLayout, footerLayout, leftLayout, rightLayout, currentSubpage);

                    // The field is read again after the subclass callback rather than relying on
                    // the earlier check.
                    if (currentSubpage != null)
                    {
                        currentSubpage.start();
                    }
                }
                else
                {
                    // With no subpage the main content is still marked loaded so that area does
                    // not stay in its not-loaded state.
                    if (mainContent != null)
                        mainContent.setChildsLoadedState(true);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onHandleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onHandleActivityResult(requestCode, resultCode, data);

        if (this.currentSubpage != null)
        {
            // The base class handles the result first, then the subpage receives it.
            this.currentSubpage.onResult(requestCode, resultCode, data);
        }
    }

    public final void showCurrentSubpage(int titleRes)
    {
        this.showSubpageByTitleRes(this.getSubpageType(), titleRes);
    }

    @Override
    protected final View getFocusableView()
    {
        return this.mainContent;
    }

    @Override
    public final boolean isFinishing()
    {
        // Also true during a subpage switch, which affects code such as onStop that reads it.
        return super.isFinishing() || this.finishing;
    }

    @SuppressWarnings({"unchecked", "synthetic-access"})
    @Override
    public final void onComplete(CsSubpageType subpage)
    {
        if (subpage != null)
        {
            if (subpage.handleBack())
            {
                subpage.runAction(0);

                if (!subpage.isStopped())
                {
                    if (shouldCloseBeforeShowing())
                        this.runPendingRunnable();

                    this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onSubpageShown(headerLayout, footerLayout, leftLayout, rightLayout, (SubpageType) subpage);

                            // Each side container copies its inflated layout's visibility, so
                            // hiding the side layout in onSubpageShown hides the whole container.
                            if ((leftLayout != null) && (leftContainer != null))
                                leftContainer.setVisibility(leftLayout.getVisibility());

                            if ((rightLayout != null) && (rightContainer != null))
                                rightContainer.setVisibility(rightLayout.getVisibility());

                            if (contentContainer != null)
                            {
                                final View subpageView = subpage.getRootView();

                                if (subpageView != null)
                                {
                                    // The view added here is the one detachSubpage removes on the
                                    // next showSubpage.
                                    contentContainer.addView(subpageView);

                                    // Wrapped subpages are stretched to fill the container in both
                                    // directions.
                                    if (subpage.isWrapped())
                                        ViewUtils.setSize(subpageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                }
                            }

                            if (mainContent != null)
                                mainContent.setChildsLoadedState(true);

                            ViewUtils.setVisibleOrGone(contentContainer, true);
                            subpage.performAction(0);

                            // Checked again because performAction may stop the subpage; in that
                            // case the progress bar and message stay visible.
                            if (!subpage.isStopped())
                            {
                                ViewUtils.setVisibleOrGonePair(false, progressBar, messageView);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        // Without a subpage, or with one that cannot go back, back behaves normally; otherwise
        // allowsBackFromSubpage decides and a false answer consumes the press.
        if ((this.currentSubpage == null) || !this.currentSubpage.canGoBack())
        {
            super.onBackPressed();
        }
        else
        {
            if (this.allowsBackFromSubpage())
            {
                super.onBackPressed();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean used = false;

        // The subpage is offered the item only while it has a pending call; if it does not use the
        // item, the base class gets it.
        if ((this.currentSubpage != null) && this.currentSubpage.isPendingCall())
        {
            if (item != null)
                used = this.currentSubpage.onMenuItemSelected(item);
        }

        used = used
            || super.onContextItemSelected(item);

        return used;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        boolean handled = false;
        int menuRes = 0;

        if ((this.currentSubpage != null) && this.currentSubpage.isPendingCall())
        {
            if (v != null)
            {
                // The subpage returns a menu resource id for the view; 0 means it does not handle
                // this view and the base class builds the menu.
                menuRes = this.currentSubpage.registerContextMenu(v);
                handled = (menuRes != 0);
            }
        }

        if (handled)
        {
            final MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(menuRes, menu);
        }
        else
        {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPause()
    {
        // The subpage pauses before the activity does and, in onResume, resumes after it.
        if ((this.currentSubpage != null) && this.currentSubpage.isPendingCall())
        {
            this.currentSubpage.pauseSubpage();
        }

        super.onPause();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // A subpage that builds the options menu short-circuits the base implementation.
        if ((this.currentSubpage != null) && this.currentSubpage.buildOptionsMenu(menu))
            return true;

        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onResume()
    {
        super.onResume();

        if ((this.currentSubpage != null) && this.currentSubpage.isPendingCall())
        {
            this.currentSubpage.resumeSubpage();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onStop()
    {
        // Receives isFinishing, which includes the transition flag, so the subpage can tell a real
        // finish or a subpage switch from an ordinary stop.
        if (this.currentSubpage != null)
            this.currentSubpage.onFocusChanged(this.isFinishing());

        super.onStop();
    }

    @Override
    protected final boolean needsInputFix()
    {
        // The input fix follows the same setting that decides whether focus is cleared on back.
        return this.shouldClearFocusOnBack();
    }
}
