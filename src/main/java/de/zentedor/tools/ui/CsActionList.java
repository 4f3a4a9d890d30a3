package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.Attrs;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.ui.base.SizeStyle;
import app.util.ArrayUtils;
import app.util.MathUtils;
import app.util.StringUtils;
import app.prefs.NumberBox;
import app.util2.ItemProvider;

/**
 * This class provides a set of buttons which can be clicked to perform actions.
 */
public final class CsActionList extends LinearLayout implements View.OnClickListener {

    /**
     * The class which implements listening to click events.
     */
    public static interface ActionListener {

        /**
         * Called, if a button was clicked.
         *
         * @param sender The calling object.
         * @param buttonIndex The index of the clicked button.
         * @param buttonState The current state of the button.
         * @param selectionChanged If true, the selection has changed.
         */
        void onSelectionChanged(final CsActionList sender, final int buttonIndex, final boolean buttonState, final boolean selectionChanged);
    }


    /**
     * The integer each member maps to is its ordinal, so layout integers map in declaration order:
     * 0 is stSingle and 1 is stMulti.
     */
    public static enum SelectionType {

        stSingle,  // The selection is only one option
        stMulti;   // The user can select more than one option

        /**
         * Returns the enum member identified by the given integer value.
         *
         * @param value The integer value.
         * @return The enum member. If not found, the first member is returned.
         */
        public static final SelectionType fromValue(final int value) {
            // Linear search by ordinal. An unknown value, such as a negative number or 2, falls
            // back to stSingle.
            final SelectionType[] values = values();

            boolean found = false;
            int i = 0;
            while (!found && (i < values.length)) {
                if (value == values[i].getValue()) {
                    found = true;
                } else {
                    i++;
                }
            }

            return (found ? values[i] : stSingle);
        }

        /**
         * Returns the integer value of an enum element.
         *
         * @return The value.
         */
        private final int getValue() {
            // Reordering or inserting members changes which layout integer selects which type.
            return ordinal();
        }
    }

    /**
     * Assigned to imagesVisible to hide the side images on every button; null there means the
     * opposite, that every button shows them.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    /**
     * View.setTag(int, Object) needs a resource id as its key, so a drawable id of this package
     * serves as the key for each button's selection tag.
     */
    private static final int TAG_KEY = DrawableRes.actionlist_vertical_bottom_selected_1;
    private ActionListener actionListener = null;
    /**
     * Seeds the selection only when the buttons are built. Clicks and selectButton change the
     * button tags, not this array.
     */
    private int[] selectedIndices;    // Indices of the selected buttons
    private LabeledImageView[] buttons = null;
    private ItemProvider itemProvider = null;
    /**
     * Used only while itemProvider is null; once a provider is set, getCount asks the provider
     * instead.
     */
    private int count = 3;    // Number of buttons to be displayed
    private SelectionType selectionType = SelectionType.stSingle;
    private boolean allowEmpty = false;   // Allows all buttons to be deselected
    private boolean stretchButtons = false;    // Scales the size of each button so the list will fill the parent view
    /**
     * -1 is the marker for "not set", so a real size of exactly -1 px is treated as unset.
     */
    private float textSize = -1;   // User-defined text size (-1 uses the default size)
    private float paddingLeft = 0;
    private float paddingTop = 0;
    private float paddingRight = 0;
    private float paddingBottom = 0;
    private int imageLeftResource = 0;
    private int imageRightResource = 0;
    private int imageLeftSelectedResource = 0;
    private int imageRightSelectedResource = 0;
    private int[] imagesVisible = null;
    private SizeStyle styleType = null;
    private int bgVerticalBottom = 0;
    private int bgHorizontalLeft = 0;
    private int bgMiddle = 0;
    private int bgHorizontalRight = 0;
    private int bgSingle = 0;
    private int bgVerticalTop = 0;
    private int bgVerticalBottomSelected = 0;
    private int bgHorizontalLeftSelected = 0;
    private int bgMiddleSelected = 0;
    private int bgHorizontalRightSelected = 0;
    private int bgSingleSelected = 0;
    private int bgVerticalTopSelected = 0;
    private int textColorResource = 0;
    private int textColorSelectedResource = 0;

    /**
     * The class constructor.
     *
     * @param context The context.
     * @param attrs Attributes used inside the layout file.
     */
    public CsActionList(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Runs before the attributes are read, so that the childPadding attributes can override
        // these defaults.
        loadDefaultPadding();

        final TypedArray ta = ViewUtils.obtainStyledAttrsFull(getContext(),
                attrs,
                Attrs.CsActionList,
                0,
                0);
        if (ta != null) {
            try {
                // The style must be resolved and its resources applied before the bg and textColor
                // attributes below, because those attributes use the style values as their
                // defaults.
                setStyleType(styleType = SizeStyle.fromIndex(
                        ta.getInt(Attrs.CsActionList_styleType, 0)));
                applyStyleResources();

                // At least one button, even if the layout gives 0 or a negative count.
                count = MathUtils.max(ta.getInt(Attrs.CsActionList_count, count), 1);
                selectionType = SelectionType.fromValue(ta.getInt(Attrs.CsActionList_selectionType, 0));
                // -1 when the attribute is absent.
                final int selectedFirst = ta.getInt(Attrs.CsActionList_selectedIndex, -1);  // used for stSingle
                final String selectedTextList = ta.getString(Attrs.CsActionList_selectedIndexList);
                final String[] selected = StringUtils.splitOrEmpty(selectedTextList, ",");
                allowEmpty = ta.getBoolean(Attrs.CsActionList_allowEmpty, false);
                switch (selectionType) {
                    case stMulti:
                        // If selectedIndexList is empty but selectedFirst >= 0, handle selectedFirst.
                        if ((selected.length == 0) && (selectedFirst >= 0)) {
                            // Example: selectedIndex=2 with no selectedIndexList gives {2}.
                            selectedIndices = new int[]{selectedFirst};
                        } else {
                            selectedIndices = ArrayUtils.toIntArray(selected);
                        }
                        break;

                    default:
                        // Without a selectedIndex this gives {0}, or {-1} if allowEmpty is set; -1
                        // matches no button, so nothing starts selected.
                        selectedIndices = new int[]{selectedFirst < 0 && !allowEmpty ? 0 : selectedFirst};
                        break;
                }

                float tmpSize;
                // A single childPadding value wins over the four per-side attributes, which are
                // then not read at all.
                tmpSize = ta.getDimension(Attrs.CsActionList_childPadding, -1f);
                if (tmpSize != -1f) {
                    paddingLeft = paddingTop = paddingRight = paddingBottom = tmpSize;
                } else {
                    tmpSize = ta.getDimension(Attrs.CsActionList_childPaddingLeft, -1f);
                    if (tmpSize != -1f) {
                        paddingLeft = tmpSize;
                    }

                    tmpSize = ta.getDimension(Attrs.CsActionList_childPaddingTop, -1f);
                    if (tmpSize != -1f) {
                        paddingTop = tmpSize;
                    }

                    tmpSize = ta.getDimension(Attrs.CsActionList_childPaddingRight, -1f);
                    if (tmpSize != -1f) {
                        paddingRight = tmpSize;
                    }

                    tmpSize = ta.getDimension(Attrs.CsActionList_childPaddingBottom, -1f);
                    if (tmpSize != -1f) {
                        paddingBottom = tmpSize;
                    }
                }

                textSize = ta.getDimension(Attrs.CsActionList_textSize, -1f);
                stretchButtons = ta.getBoolean(Attrs.CsActionList_stretchButtons, false);

                // Resolved string array first; if that fails, the raw text array of the same
                // attribute is used.
                String[] items = StringUtils.getStringArray(getContext(),
                        ta.getResourceId(Attrs.CsActionList_items, 0));
                if (items == null) {

                    // Fall back to a plain text array which can be used to display default items.
                    final CharSequence[] edititems = ta.getTextArray(Attrs.CsActionList_items);
                    if (edititems != null) {
                        final String[] strings = ArrayUtils.toStringArray(edititems);
                        // Pads the list up to count with generated captions. Example: count 3 with
                        // one entry "A" gives "A", "Text 2", "Text 3".
                        items = new String[MathUtils.max(count, strings.length)];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = ArrayUtils.getOrDefault(strings,
                                    i,
                                    "Text " + (i + 1));
                        }
                    }
                }
                if (items != null) {
                    // From here on the button count comes from this provider, not from count.
                    itemProvider = (new ItemProvider()).fromStrings(items);
                }

                imageLeftResource = ta.getResourceId(Attrs.CsActionList_imageLeft, 0);
                // Without an explicit selected image, the selected state reuses the unselected
                // one.
                imageLeftSelectedResource = ta.getResourceId(Attrs.CsActionList_imageLeftSelected, imageLeftResource);
                imageRightResource = ta.getResourceId(Attrs.CsActionList_imageRight, 0);
                imageRightSelectedResource = ta.getResourceId(Attrs.CsActionList_imageRightSelected, imageRightResource);

                final String visibleImages = ta.getString(Attrs.CsActionList_imagesVisible);
                // Absent attribute keeps null, so all buttons show images. "NONE" hides them on
                // every button. Otherwise the value is a comma separated list of button indices.
                if (visibleImages != null) {
                    if (!visibleImages.equals("NONE")) {
                        final String[] visibleImagesString = StringUtils.splitOrEmpty(visibleImages, ",");
                        imagesVisible = ArrayUtils.toIntArray(visibleImagesString);
                    } else {
                        imagesVisible = EMPTY_INT_ARRAY;
                    }
                }

                // Skipped in edit mode, the same as applyStyleResources, so the backgrounds stay 0
                // there.
                if (!isInEditMode()) {
                    bgVerticalBottom = ta.getResourceId(Attrs.CsActionList_bgVerticalBottom, bgVerticalBottom);
                    bgHorizontalLeft = ta.getResourceId(Attrs.CsActionList_bgHorizontalLeft, bgHorizontalLeft);
                    bgMiddle = ta.getResourceId(Attrs.CsActionList_bgMiddle, bgMiddle);
                    bgHorizontalRight = ta.getResourceId(Attrs.CsActionList_bgHorizontalRight, bgHorizontalRight);
                    bgSingle = ta.getResourceId(Attrs.CsActionList_bgSingle, bgSingle);
                    bgVerticalTop = ta.getResourceId(Attrs.CsActionList_bgVerticalTop, bgVerticalTop);
                    bgVerticalBottomSelected = ta.getResourceId(Attrs.CsActionList_bgVerticalBottomSelected, bgVerticalBottomSelected);
                    bgHorizontalLeftSelected = ta.getResourceId(Attrs.CsActionList_bgHorizontalLeftSelected, bgHorizontalLeftSelected);
                    bgMiddleSelected = ta.getResourceId(Attrs.CsActionList_bgMiddleSelected, bgMiddleSelected);
                    bgHorizontalRightSelected = ta.getResourceId(Attrs.CsActionList_bgHorizontalRightSelected, bgHorizontalRightSelected);
                    bgSingleSelected = ta.getResourceId(Attrs.CsActionList_bgSingleSelected, bgSingleSelected);
                    bgVerticalTopSelected = ta.getResourceId(Attrs.CsActionList_bgVerticalTopSelected, bgVerticalTopSelected);
                }
                // Text colors are read in every mode and override the style colors set by
                // applyStyleResources.
                textColorResource = ta.getResourceId(Attrs.CsActionList_textColor, textColorResource);
                textColorSelectedResource = ta.getResourceId(Attrs.CsActionList_textColorSelected, textColorSelectedResource);
            } finally {
                // The TypedArray is recycled even if reading an attribute throws.
                ta.recycle();
            }
        } else {
            // Without styled attributes the list still gets style1 resources and the default three
            // buttons.
            setStyleType(styleType);
            applyStyleResources();
        }

        refresh();
    }

    /**
     * Updates this composed view.
     */
    private final void refresh() {
        rebuildButtons();
    }

    /**
     * Applies all resources that depend on the style type.
     */
    private final void applyStyleResources() {
        // In edit mode nothing is assigned, so all backgrounds and text colors stay 0.
        if (!isInEditMode()) {
            int textColorRes = 0;

            switch (styleType) {
                // Any style other than style2 uses the first resource set.
                case style1:
                default:
                    bgVerticalBottom = DrawableRes.actionlist_vertical_bottom_1;
                    bgHorizontalLeft = DrawableRes.actionlist_horizontal_left_1;
                    bgMiddle = DrawableRes.actionlist_middle_1;
                    bgHorizontalRight = DrawableRes.actionlist_horizontal_right_1;
                    bgSingle = DrawableRes.actionlist_single_1;
                    bgVerticalTop = DrawableRes.actionlist_vertical_top_1;
                    bgVerticalBottomSelected = DrawableRes.actionlist_vertical_bottom_selected_1;
                    bgHorizontalLeftSelected = DrawableRes.actionlist_horizontal_left_selected_1;
                    bgMiddleSelected = DrawableRes.actionlist_middle_selected_1;
                    bgHorizontalRightSelected = DrawableRes.actionlist_horizontal_right_selected_1;
                    bgSingleSelected = DrawableRes.actionlist_single_selected_1;
                    bgVerticalTopSelected = DrawableRes.actionlist_vertical_top_selected_1;

                    textColorRes = ColorRes.actionlist_text_1;
                    break;

                case style2:
                    bgVerticalBottom = DrawableRes.actionlist_vertical_bottom_2;
                    bgHorizontalLeft = DrawableRes.actionlist_horizontal_left_2;
                    bgMiddle = DrawableRes.actionlist_middle_2;
                    bgHorizontalRight = DrawableRes.actionlist_horizontal_right_2;
                    bgSingle = DrawableRes.actionlist_single_2;
                    bgVerticalTop = DrawableRes.actionlist_vertical_top_2;
                    bgVerticalBottomSelected = DrawableRes.actionlist_vertical_bottom_selected_2;
                    bgHorizontalLeftSelected = DrawableRes.actionlist_horizontal_left_selected_2;
                    bgMiddleSelected = DrawableRes.actionlist_middle_selected_2;
                    bgHorizontalRightSelected = DrawableRes.actionlist_horizontal_right_selected_2;
                    bgSingleSelected = DrawableRes.actionlist_single_selected_2;
                    bgVerticalTopSelected = DrawableRes.actionlist_vertical_top_selected_2;

                    textColorRes = ColorRes.actionlist_text_2;
                    break;
            }

            textColorResource = textColorRes;
            // Selected text is white for every style unless the textColorSelected attribute
            // overrides it later in the constructor.
            textColorSelectedResource = android.R.color.white;
        }
    }

    /**
     * Returns if the specified button is checked or not.
     *
     * @param index The index of the button.
     * @return True if the button at this index is checked.
     */
    private final boolean isButtonChecked(final int index) {
        boolean result = false;

        // Out-of-range indices, including -1, and buttons without a tag count as unchecked.
        if (ArrayUtils.isValidIndex(buttons, index)) {
            final NumberBox tag = (NumberBox) buttons[index].getTag(TAG_KEY);
            if (tag != null) {
                result = tag.getBoolean();
            }
        }

        return result;
    }

    /**
     * Rebuilds all buttons used by this view.
     */
    private final void rebuildButtons() {
        // Discards the old buttons. Their selection tags are lost, and the new state comes only
        // from selectedIndices.
        removeAllViews();

        // Revise the index of the selected button.
        final int cnt = getCount();
        if (selectedIndices != null) {
            for (int i = 0; i < selectedIndices.length; i++) {
                // Limits each entry to the range -1..cnt. Neither bound is a valid button index,
                // so such entries select nothing rather than failing.
                selectedIndices[i] = MathUtils.clamp(selectedIndices[i], -1, cnt);
            }
        }

        // Create the buttons.
        if ((selectedIndices == null) || ((selectedIndices.length == 0) && !allowEmpty)) {
            selectedIndices = new int[]{0};
        }
        // The array gets its final length before any button is styled, so updateButton can tell
        // first, middle and last positions during the loop.
        buttons = new LabeledImageView[cnt];
        final Context c = getContext();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new LabeledImageView(c);
            if (textSize != -1f) {
                buttons[i].setTextSizePx(textSize);
            }
            buttons[i].setOnClickListener(this);
            buttons[i].setPadding((int) paddingLeft,
                    (int) paddingTop,
                    (int) paddingRight,
                    (int) paddingBottom);
            buttons[i].setEnabled(isEnabled());
            Object item = "";
            if (itemProvider != null) {
                item = itemProvider.getText(c, i);
                if (item == null) {
                    // Falls back to the zero-based index as caption.
                    item = "" + i;
                }
            } else {
                // Without a provider, placeholder captions are numbered from 1, shorter in
                // horizontal lists.
                item = ((getOrientation() == LinearLayout.VERTICAL)
                        ? "Button "
                        : "Btn ") + (i + 1);
            }
            buttons[i].setText((String) item);

            // Update the button state.
            updateButton(i, ArrayUtils.indexOf(selectedIndices, i) >= 0);
            // super is required because this class's addView(View) ignores its argument.
            super.addView(buttons[i]);

            // Adjust the button size, so it matches the parent view.
            if (getOrientation() == LinearLayout.VERTICAL) {
                ViewUtils.setSize(buttons[i],
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                ViewUtils.setSize(buttons[i],
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            if (stretchButtons) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
                if (lp != null) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        lp.height = LayoutParams.MATCH_PARENT;
                    } else {
                        lp.width = LayoutParams.MATCH_PARENT;
                    }
                    // Weight 1 on every button shares the space along the orientation equally.
                    lp.weight = 1;
                }
            }
        }
    }

    /**
     * Sets the button tag.
     *
     * @param button     The button to be tagged.
     * @param buttonTag The tag to be assigned to the button.
     */
    private static final void setButtonTag(final LabeledImageView button, final boolean buttonTag) {
        if (button != null) {
            // The boxed boolean on each button is the selection state that isButtonChecked and
            // getMultiSelected read.
            button.setTag(TAG_KEY, new NumberBox(buttonTag));
        }
    }

    /**
     * Determines and loads the default padding of the panel.
     */
    private final void loadDefaultPadding() {
        // The padding is passed on to the child buttons.
        paddingLeft
                = ViewUtils.getDimensionFloat(getContext(),
                DimenRes.MODERN_DIMEN_BUTTON_H_MARGIN);
        paddingTop
                = ViewUtils.getDimensionFloat(getContext(),
                DimenRes.MODERN_DIMEN_BUTTON_V_MARGIN);
        paddingRight
                = ViewUtils.getDimensionFloat(getContext(),
                DimenRes.MODERN_DIMEN_BUTTON_H_MARGIN);
        paddingBottom
                = ViewUtils.getDimensionFloat(getContext(),
                DimenRes.MODERN_DIMEN_BUTTON_V_MARGIN);
    }

    /**
     * Returns the button count.
     *
     * @return The number of available buttons.
     */
    private final int getCount() {
        // A null provider falls back to count; setChilds sets count to 0, so a null provider gives
        // no buttons.
        return (itemProvider != null) ? itemProvider.getCount(getContext()) : count;
    }

    /**
     * Updates the specified button.
     *
     * @param index The index of the button to be updated.
     * @param selected Sets this button as selected or not.
     */
    private final void updateButton(final int index, final boolean selected) {
        // Invalid indices are ignored, such as -1 from getSelected when nothing is selected.
        if (ArrayUtils.isValidIndex(buttons, index)) {
            int bg = 0;      // The background resource
            View button = null;

            // The tag is written first, so the state stays consistent with what the button shows.
            setButtonTag(buttons[index], selected);

            final int buttonCount = ArrayUtils.length(buttons);
            if (getOrientation() == LinearLayout.VERTICAL) {
                button = buttons[index];
                if (selected) {
                    // The background depends on position. Example: with 3 vertical buttons, index
                    // 0 gets the top drawable, 1 the middle one and 2 the bottom one. A lone
                    // button gets the single drawable.
                    bg = ((buttonCount > 1)
                            ? ((index == 0)
                            ? bgVerticalTopSelected
                            : ((index == (buttons.length - 1))
                            ? bgVerticalBottomSelected
                            : bgMiddleSelected))
                            : bgSingleSelected);
                } else {
                    bg = ((buttonCount > 1)
                            ? ((index == 0)
                            ? bgVerticalTop
                            : ((index == (buttons.length - 1))
                            ? bgVerticalBottom
                            : bgMiddle))
                            : bgSingle);
                }
            } else {
                button = buttons[index];
                if (selected) {
                    bg = ((buttonCount > 1)
                            ? ((index == 0)
                            ? bgHorizontalLeftSelected
                            : ((index == (buttons.length - 1))
                            ? bgHorizontalRightSelected
                            : bgMiddleSelected))
                            : bgSingleSelected);
                } else {
                    bg = ((buttonCount > 1)
                            ? ((index == 0)
                            ? bgHorizontalLeft
                            : ((index == (buttons.length - 1))
                            ? bgHorizontalRight
                            : bgMiddle))
                            : bgSingle);
                }
            }
            button.setBackgroundResource(bg);

            final int[] ti = imagesVisible;
            // null shows images on every button; otherwise only indices listed in the array show
            // them.
            boolean showImages = (ti == null) || (ArrayUtils.indexOf(ti, index) >= 0);

            final Context c = getContext();
            if (!selected) {
                // Unselected text uses a ColorStateList, and stays unchanged if the resource
                // cannot be resolved. Selected text uses a plain color value.
                final ColorStateList textColor = ViewUtils.resolveColorStateList(c, textColorResource);
                if (textColor != null) {
                    buttons[index].setTextColor(textColor);
                }
            } else {
                if (c != null) {
                    buttons[index].setTextColor(ViewUtils.getColorValue(getContext(), textColorSelectedResource));
                }
            }
            if (showImages) {
                buttons[index].setImageLeftResource(!selected ? imageLeftResource : imageLeftSelectedResource);
                buttons[index].setImageRightResource(!selected ? imageRightResource : imageRightSelectedResource);
            } else {
                buttons[index].setImageLeftBitmap(null);
                buttons[index].setImageLeftBitmap(null);
            }
        }
    }

    /**
     * Adds a view to the container.
     *
     * @param p The view which should be added.
     */
    @Override
    public final void addView(final View p) {
        // Not permitted.
    }

    /**
     * Selects or deselects the button with the specified index.
     *
     * @param index The index of the button to be selected.
     * @param selected Pass true, if the button should be selected.
     */
    public final void selectButton(final int index, final boolean selected) {
        if (selectionType == SelectionType.stMulti) {
            // Acts only if the state would change. Deselecting is refused when it would remove the
            // last selected button and allowEmpty is false. Example: only button 2 selected means
            // selectButton(2, false) does nothing.
            if (((isButtonChecked(index) ^ selected) == true)
                    && ((selected) || ((allowEmpty) || (getMultiSelected().length > 1)))) {
                updateButton(index, selected);
            }
        } else {
            // In single mode a button can be deselected only when allowEmpty is set.
            if (((isButtonChecked(index) ^ selected) == true)
                    && ((selected) || (allowEmpty))) {
                // Clear the currently selected button.
                if (selected) {
                    // The previous button is cleared first, so at most one stays selected. With
                    // none selected, getSelected returns -1, which updateButton ignores.
                    updateButton(getSelected(), false);
                }

                updateButton(index, selected);
            }
        }
    }

    /**
     * Returns the action listener assigned to this list.
     *
     * @return The listener.
     */
    public final ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Returns the bottom padding of all inner buttons.
     *
     * @return The padding.
     */
    public final int getChildPaddingBottom() {
        return (int) paddingBottom;
    }

    /**
     * Returns the left padding of all inner buttons.
     *
     * @return The padding.
     */
    public final int getChildPaddingLeft() {
        return (int) paddingLeft;
    }

    /**
     * Returns the right padding of all inner buttons.
     *
     * @return The padding.
     */
    public final int getChildPaddingRight() {
        return (int) paddingRight;
    }

    /**
     * Returns the top padding of all inner buttons.
     *
     * @return The padding.
     */
    public final int getChildPaddingTop() {
        return (int) paddingTop;
    }

    /**
     * Returns the indices of all selected buttons.
     *
     * @return An array of all indices which are selected.
     */
    public final int[] getMultiSelected() {
        int[] result;

        if (buttons != null) {
            int j = 0;
            // The first pass counts checked buttons to size the array, and the second pass fills
            // it in ascending index order.
            for (int i = 0; i < buttons.length; i++) {
                if (isButtonChecked(i)) {
                    j++;
                }
            }
            result = new int[j];
            j = 0;
            for (int i = 0; i < buttons.length; i++) {
                if (isButtonChecked(i)) {
                    result[j] = i;
                    j++;
                }
            }
        } else {
            result = new int[0];
        }

        return result;
    }

    /**
     * Returns the selected button index.
     * <p>If no button is checked, -1 is returned. If multiple buttons are selected, only one of
     * them is returned.
     *
     * @return The button index.
     */
    public final int getSelected() {
        final int[] result = getMultiSelected();
        // The lowest selected index, or -1 before any button exists or when none is selected.
        return (result.length > 0) ? result[0] : -1;
    }

    /**
     * Returns the button selection type.
     *
     * @return The selection type.
     */
    public final SelectionType getSelectionType() {
        return selectionType;
    }

    /**
     * Returns the style of this list.
     *
     * @return The object type.
     */
    public final SizeStyle getStyleType() {
        return styleType;
    }

    /**
     * Processes events which occur if a button in this list was clicked.
     *
     * @param v The view/button that was clicked.
     */
    @Override
    public void onClick(final View v) {
        if (buttons != null) {
            boolean found = false;
            int i = 0;

            while ((!found) && (i < buttons.length)) {
                if (v == buttons[i]) {
                    final boolean oldChecked = isButtonChecked(i);
                    // The listener is always called, even when selectButton refused the change.
                    // Example: clicking the only selected button in single mode reports
                    // selectionChanged=false.
                    selectButton(i, !oldChecked);
                    final boolean newChecked = isButtonChecked(i);
                    found = true;
                    if (actionListener != null) {
                        actionListener.onSelectionChanged(this, i, newChecked,
                                (oldChecked != newChecked));
                    }
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Sets the action listener which should be receive user events.
     *
     * @param value The listener.
     */
    public final void setActionListener(final ActionListener value) {
        this.actionListener = value;
    }

    /**
     * Sets the number of fixed buttons used by this list.
     *
     * @param newCount The number of buttons.
     */
    public final void setChilds(final int newCount) {
        setChilds((new ItemProvider()).fromCount(newCount));
    }

    /**
     * Assigns an ItemProvider to this class which populates and manages all buttons.
     *
     * @param value The ItemProvider.
     */
    public final void setChilds(final ItemProvider value) {
        itemProvider = value;
        // count is no longer used once a provider is set; a null provider therefore produces zero
        // buttons.
        count = 0;
        // The rebuilt buttons take their selection from selectedIndices, not from the previous
        // buttons' states.
        rebuildButtons();
    }

    /**
     * Sets the resource IDs to be used for each button.
     *
     * @param res The resource IDs.
     */
    public final void setChilds(final int[] res) {
        setChilds((new ItemProvider()).fromResources(res));
    }

    /**
     * Sets the captions which should be displayed by each button.
     *
     * @param captions The button captions.
     */
    public final void setChilds(final String[] captions) {
        setChilds((new ItemProvider()).fromStrings(captions));
    }

    /**
     * Overrides the behaviour of the 'setEnabled' method, so we can apply it to all inner buttons.
     *
     * @param enabled Passed to all inner buttons.
     */
    @Override
    public final void setEnabled(final boolean enabled) {
        // The enabled state also reaches the child buttons; buttons built later copy it in
        // rebuildButtons.
        super.setEnabled(enabled);
        if (buttons != null) {
            for (LabeledImageView b : buttons) {
                b.setEnabled(enabled);
            }
        }
    }

    /**
     * Sets the left image of each button (if there is one).
     *
     * @param value The image resource.
     */
    public final void setImageLeftResource(final int value) {
        imageLeftResource = value;
        // The selected image follows only while none is set. Example: setImageLeftResource(A) then
        // setImageLeftResource(B) leaves the selected image at A.
        if (imageLeftSelectedResource == 0) {
            imageLeftSelectedResource = value;
        }
        rebuildButtons();
    }

    /**
     * Sets the selected left image of each button (if there is one).
     *
     * @param value The image resource.
     */
    public final void setImageLeftSelectedResource(final int value) {
        imageLeftSelectedResource = value;
        rebuildButtons();
    }

    /**
     * Sets the right image of each button (if there is one).
     *
     * @param value The image resource.
     */
    public final void setImageRightResource(final int value) {
        imageRightResource = value;
        if (imageRightSelectedResource == 0) {
            imageRightSelectedResource = value;
        }
        rebuildButtons();
    }

    /**
     * Sets the selected right image of each button (if there is one).
     *
     * @param value The image resource.
     */
    public final void setImageRightSelectedResource(final int value) {
        imageRightSelectedResource = value;
        rebuildButtons();
    }

    /**
     * Sets which buttons show additional icons at their sides.
     *
     * @param showImages Specifies which buttons should show icons.
     * Pass an empty array if all icons should be hidden.
     */
    public final void setImagesVisible(final int... showImages) {
        // Rebuilds unless the old and new values are both null or both empty. The array is stored
        // as passed, and calling with no arguments hides all images.
        if ((imagesVisible == null)
                ? (showImages != null)
                : ((showImages == null) || (imagesVisible.length != 0) || (showImages.length != 0))) {
            imagesVisible = showImages;
            rebuildButtons();
        }
    }

    /**
     * Selects the specified button.
     *
     * @param value The index of the button which should be selected.
     */
    public final void setSelected(final int value) {
        selectButton(value, true);
    }

    /**
     * Selects all specified buttons; all other buttons will be deselected.
     * The previously checked buttons will be replaced by the array.
     *
     * @param selected Passing null selects no button if empty selections are allowed,
     * otherwise the first button.
     */
    public final void setSelected(final int[] selected) {
        // The array is kept as passed, and rebuildButtons limits its entries in place, so the
        // caller's array can change.
        selectedIndices = ((selected == null) ? (allowEmpty ? new int[0] : new int[]{0}) : selected);
        rebuildButtons();
    }

    /**
     * Sets the button selection type.
     *
     * @param value The selection type.
     */
    public final void setSelectionType(final SelectionType value) {
        selectionType = value;

        // Re-apply the selection under the new selection type.
        final int[] selected = getMultiSelected();
        for (int i = 0; i < selected.length; i++) {
            selectButton(selected[i], true);
        }
    }

    /**
     * Sets the style which will be applied to this list.
     *
     * @param value The list style.
     */
    public final void setStyleType(final SizeStyle value) {
        // Only stores the style, mapping null to style1. Backgrounds change only when
        // applyStyleResources runs, which only the constructor calls.
        styleType = ((value == null) ? SizeStyle.style1 : value);
    }
}
