/*
 * A LinearLayout that shows one UnitValue as a title plus an editable field, and reports user
 * edits to a listener. The caller sets the item with setItem and then calls bindItem, which fills
 * the title and text and chooses the keyboard type. After that, the TextWatcher forwards each
 * completed edit as onItemTextChanged. The notifyEnabled flag is shared between bindItem and the
 * watcher, so text written by bindItem itself is not reported as an edit.
 */
package app.edit;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.units2.IdRes;
import app.units2.LayoutIds;
import app.units2.UnitDefinitions;
import app.units2.UnitValue;
import app.util.ArrayUtils;
import app.util.StringUtils;

import de.zentedor.tools.ui.CsEditText;

public class ItemEditView extends LinearLayout {
    private final static int layoutId = LayoutIds.item_edit;
    private UnitValue item;
    private CsEditText editText;
    private TextView titleView;
    private LinearLayout rootView;
    private ItemTextListener listener;
    /**
     * False only while bindItem writes the text, so that the watcher ignores this programmatic
     * change; true at all other times.
     */
    private boolean notifyEnabled;

    /**
     * A changed text is reported with ItemTextListener.onItemTextChanged(view, item, text).
     */
    public ItemEditView(Context c) {
        super(c);
        notifyEnabled = true;
        // initViews must run before bindItem, because it assigns editText and titleView.
        initViews();
    }

    private final void initViews() {
        //parse xml:
        final Context c = getContext();
        // With this view as the root, the inflated layout is attached to this view and the root is
        // returned, so rootView is this LinearLayout itself.
        rootView = (LinearLayout) inflate(c, layoutId, this);
        //bind:

        editText = rootView.findViewById(IdRes.edit_text);
        titleView = rootView.findViewById(IdRes.title);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three conditions must hold; a change made while no item or no listener is
                // set is dropped, not queued.
                if (notifyEnabled && listener != null && item != null) {
                    listener.onItemTextChanged(ItemEditView.this, item, s.toString());
                }
            }
        });
    }

    /**
     * Shows the item's unit and value; the listener is not notified meanwhile.
     */
    public final void bindItem() {
        final UnitValue item = this.item;
        if (item != null) {
            titleView.setText(item.getUnit().getValue());
            // This must be false before setText, because setText calls afterTextChanged before
            // returning.
            notifyEnabled = false;
            final String itemTxt;
            // Wind-speed units show the wind text, number-system units show the number text, and
            // any other unit shows the value passed through formatDouble with getWindClass as its
            // second argument.
            if (ArrayUtils.indexOf(UnitDefinitions.windSpeedUnits, item) != -1) {
                itemTxt = item.getWindText();
            } else {
                if (ArrayUtils.indexOf(UnitDefinitions.numberSystemUnits, item) != -1) {
                    itemTxt = item.getNumberText();
                } else {
                    itemTxt = StringUtils.formatDouble(item.getValue(), item.getWindClass());
                }
            }
            this.editText.setText(itemTxt);

            final int inputType;
            // Units listed as non-numeric get a free-text keyboard; every other unit gets a signed
            // decimal number keyboard.
            if (ArrayUtils.indexOf(UnitDefinitions.nonNumericUnits, item) != -1) {
                inputType = InputType.TYPE_CLASS_TEXT;
            } else {
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
            editText.setInputType(inputType);
            notifyEnabled = true;
        }
    }

    public final UnitValue getItem() {
        return item;
    }

    /**
     * The views are not refreshed here; call bindItem afterwards to show the new item.
     */
    public final void setItem(UnitValue item) {
        this.item = item;
    }

    /**
     * If item and listener are set, text changes are notified with ItemTextListener
     */
    public void setListener(ItemTextListener listener) {
        this.listener = listener;
    }

    public interface ItemTextListener {
        void onItemTextChanged(ItemEditView view, UnitValue item, String text);
    }
}
