/*
 * Collects pairs of a View and a Runnable and hands them to View.post later, when flush is called.
 * The list is created on the first post, and flush empties it in insertion order, so calls queued
 * before flush reach their views in the order they were added.
 */
package app.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class PostQueue
{
    private List<PendingPost> pending = null;

    public final void post(View v, Runnable what)
    {
        if (pending == null)
            pending = new ArrayList<>();

        pending.add(new PendingPost(v, what));
    }

    public final void flush()
    {
        if (pending != null)
            while (pending.size() > 0)
            {
                // Posts the front entry before removing it; posting only schedules the Runnable on
                // the view, so it does not run during flush.
                pending.get(0).run();
                pending.remove(0);
            }
    }

    private static final class PendingPost
    {
        private final View view;
        private final Runnable action;

        private PendingPost(View view, Runnable action)
        {
            this.view = view;
            this.action = action;
        }

        /**
         * An entry with a null view or action is dropped silently.
         */
        private final void run()
        {
            if ((view != null) && (action != null))
                view.post(action);
        }
    }
}
