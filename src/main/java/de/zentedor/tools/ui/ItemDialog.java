package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ui.field.ParcelableView;
import app.util2.BundleWrapper;
import app.util2.ContextUtils;
import app.util2.Logger;
import app.util2.ParcelUtils;
import app.common.ParcelReadable;
import app.resources.ActionFlags;
import app.model.text.CompositeText;
import app.ui.base.IntentRequest;
import app.util.CollectionUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemDialog extends AlertDialogBase< ItemDialog > {
    public final static Parcelable.Creator< ItemDialog > CREATOR = new ParcelReadable.ParcelCreatorBase< ItemDialog >() {
        @Override
        public final ItemDialog[] newArray(int size) {
            return new ItemDialog[ size ];
        }

        @Override
        protected final ItemDialog create() {
            return new ItemDialog();
        }
    };

    /**
     * all four conditions must hold; the first item passing them is the one that gets focus
     */
    private static boolean canTakeFocus(ParcelableView< ? > item, View view) {
        // conditions for focus input (at the moment)
        return view != null && view.isEnabled() && item.hasFocusableView() && item.isEditable();
    }

    @Override
    protected final void showDialog(Context context, AlertDialog dialog) {
        // showing only when hidden avoids a second show on an already visible dialog
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * forwards the hidden state to all items
     */
    @Override
    protected final void setHiddenState(boolean hidden) {
        if (items != null) {
            // keep in sync with hidden phase
            for (ParcelableView< ? > item : items) {
                item.setHidden(hidden);
            }
        }
    }

    /**
     * @see #saveFragment(BundleWrapper, String)
     * @see ParcelableView
     */
    @Override
    protected final void restoreFragment(BundleWrapper bundle, String selector) {
        if (items != null) {
            // keys are the selector plus the item position, e.g. "sel" gives "sel0", "sel1", so
            // items must keep the order and count they had when saved
            for (int i = 0, l = items.size(); i < l; i++) {
                items.get(i).bindText(bundle, selector + i);
            }
        }
    }

    /**
     * @see #restoreFragment(BundleWrapper, String)
     * @see ParcelableView
     */
    @Override
    protected final void saveFragment(BundleWrapper bundle, String selector) {
        if (items != null) {
            for (int i = 0, l = items.size(); i < l; i++) {
                items.get(i).bindLabel(bundle, selector + i);
            }
        }
    }

    @Override
    protected final Activity getActivity(AlertDialog dialog) {
        return dialog.getOwnerActivity();
    }

    /**
     * forwarded handling for ui requests incoming from activity result queue
     *
     * @return true if request was recognized and handed to inner elements
     * @see #addItem
     */
    @Override
    protected final boolean handleRequest(BaseActivity baseActivity, int requestMode, int resultMode, IntentRequest currentRequest) {
        // first item consuming the request wins
        if (items != null) {
            // items are asked in addItem order; the first one returning true stops the loop, and
            // the base class is asked only if none consumed the request
            for (int i = 0, l = items.size(); i < l; i++) {
                if (items.get(i).handleEvent(baseActivity, requestMode, resultMode, currentRequest)) {
                    return true;
                }
            }
        }
        return super.handleRequest(baseActivity, requestMode, resultMode, currentRequest);
    }

    /**
     * moves the focus to the first focusable item and adjusts the soft input mode of the dialog window
     *
     * @param active selects the soft input mode applied to the dialog window
     */
    @Override
    protected final void onShowChanged(boolean active) {
        if (items != null) {
            // select first view focus
            for (int i = 0, l = items.size(), hasItemFocus = 0; hasItemFocus == 0 && i < l; i++) {
                ParcelableView< ? > item = items.get(i);

                View view = item.getView();
                if (canTakeFocus(item, view)) {
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        if (Logger.enabled) Logger.logFor(this, "force show keyboard as soft input state visible");
                        Window window = dialog.getWindow();
                        // inactive forces the keyboard always visible, active leaves the soft
                        // input state unchanged
                        if (!active) {
                            ViewUtils.setSoftInputMode(window, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                        else {
                            ViewUtils.setSoftInputMode(window, WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                        }
                    }
                    // focus and keyboard are requested even when no dialog is present
                    view.requestFocus();
                    hasItemFocus = 1;
                    ViewUtils.showSoftInput(view);
                }
            }
        }
    }

    @Override
    protected final AlertDialog configureBuilder(Context context, AlertDialog.Builder builder, AtomicBoolean cancelable) {
        if (message != null) {
            // resolve message text
            String text = message.getDisplayText(context);

            if (htmlMessage) {
                builder.setMessage(StringUtils.fromHtml(context, text));
            }
            else {
                builder.setMessage(text);
            }

            // a non-empty message makes the dialog cancelable; an already cancelable dialog is
            // never switched back here
            cancelable.set(cancelable.get() || StringUtils.hasText(text));
        }
        // create dialog THEN add custom view
        final AlertDialog dialog = builder.create();

        // check if any items are supplied
        if (items != null && items.size() > 0) {
            ItemContainer container = new ItemContainer(context);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            Rect padding = new Rect(
                root.getPaddingLeft(),
                root.getPaddingTop(),
                root.getPaddingRight(),
                root.getPaddingBottom());

            // only left, top and right fall back to 16dp; bottom keeps the root's own padding
            if (padding.left == 0) {
                padding.left = ViewUtils.dpToPx(context, 16.0f);
            }
            if (padding.top == 0) {
                padding.top = ViewUtils.dpToPx(context, 16.0f);
            }
            if (padding.right == 0) {
                padding.right = ViewUtils.dpToPx(context, 16.0f);
            }

            root.setPadding(padding.left, padding.top, padding.right, padding.bottom);

            container.addView(root);
            container.setDialog(dialog);

            dialog.setView(container);

            ViewUtils.setSize(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            ViewUtils.setSize(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // add the view of each item
            for (ParcelableView< ? > property : items) {
                // views are created in addItem order below the message section
                root.addView(property.createView(context, this));
            }
        }

        return dialog;
    }

    //----------------------------------------------------------------------------------------------

    private CompositeText message = null;
    private boolean htmlMessage = false;
    private List< ParcelableView< ? > > items = null;

    /**
     * optionally removes the cancel option and sets the positive button text
     *
     * @return fluent self reference
     */
    public final ItemDialog setPersistent(boolean status) {
        // false keeps the cancel option; the positive button text is set in both cases
        if (status) {
            withoutCancel();
        }

        getPositiveButton().setNumber(ActionFlags.positiveText);

        return this;
    }

    /**
     * set resource id to count as localized text id for fragment message
     * adjusts the current message object by setting it to localized resourec id
     *
     * @return fluent self reference
     */
    public final ItemDialog setMessageRes(int value) {
        ensureMessage().setNumber(value);

        return this;
    }

    /**
     * set crude text to count as fragment message
     * adjusts the current message object by setting it to supplied text
     *
     * @return fluent self reference
     */
    public final ItemDialog setMessageText(String value) {
        ensureMessage().setString(value);

        return this;
    }

    @Override
    protected final void reset() {
        // item views are detached before the base class resets its own state
        if (items != null) {
            for (ParcelableView<?> item : items) {
                item.detachView();
            }
        }

        super.reset();
    }

    @Override
    protected final void onResult(DialogResult resultMode) {
        // buttons are implicitly handled by base class
        if (items != null) {
            for (ParcelableView< ? > item : items) {
                item.refresh();
            }
        }
    }

    /**
     * @see #readState
     * @see #writeState
     * @see #message
     * @see #htmlMessage
     * @see #items
     */
    @Override
    protected final void readState(Parcel source, boolean array) {
        // read inner fields
        super.readState(source, array);

        // message and html flag are only parcelled when array is set, items always; writeState
        // must use the same flag and order
        if (array) {
            message = CompositeText.fromParcel(source);
            htmlMessage = ParcelUtils.readBoolean(source);
        }

        // a null list is kept as null, so every loop over items checks for null
        items = ParcelUtils.readTypedArrayListNullable(source);
    }

    /**
     * @see #readState
     * @see #writeState
     * @see #message
     * @see #htmlMessage
     * @see #items
     */
    @Override
    protected final void writeState(Parcel source, boolean array) {
        // extend internal field sets ...
        super.writeState(source, array);

        if (array) {
            CompositeText.toParcel(source, message);
            ParcelUtils.writeBoolean(source, htmlMessage);
        }

        ParcelUtils.writeCollectionNullable(source, items);
    }

    /**
     * optional message that should be shown inside dialog
     */
    public final CompositeText ensureMessage() {
        if (message == null) {
            message = new CompositeText();
        }

        return message;
    }

    /**
     * add next component field
     * dialog will output a simple linear layout with vertical orientation
     * fields will be added in their incoming order below a general message section
     *
     * @param item component to show in dialog
     * @return fluent self reference
     */
    public final ItemDialog addItem(ParcelableView< ? > item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);

        return this;
    }

    public final ParcelableView< ? > getItem(int position) {
        return CollectionUtils.getOrNull(items, position);
    }

    public final < E extends ParcelableView< ? > > E getItemAs(int position, Class< E > type) {
        return ContextUtils.cast(getItem(position), type);
    }
}
