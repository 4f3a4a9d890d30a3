package de.zentedor.tools.ui;

/**
 * base activity with empty default hooks
 */
public abstract class DefaultHookDialog extends BaseActivity {
    /**
     * empty default hook
     */
    @Override
    protected void applyLayoutMode() {
    }

    /**
     * empty default hook
     */
    @Override
    protected void releaseActivity() {
    }
}
