/*
 * Re-exports the app's R.styleable entries under the names the views read them by. Each int[] is
 * the attribute set a view passes to obtainStyledAttributes, and each int after it is an index
 * into the TypedArray that call returns. An index is only valid against that same array. Some
 * groups keep the R names, while others are renamed, such as styleable, TEXT or K3 to U3. Every
 * field is a direct copy of an R.styleable entry.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * Styleables of the framework views (the app's R.styleable under the names the views use).
 */
public final class Attrs {
	/**
	 * Index fields hold positions, not attribute ids: AlignedCanvasView_drawTypeHorizontal only
	 * fetches the right value from a TypedArray built with AlignedCanvasView.
	 */
	public static final int[] AlignedCanvasView = R.styleable.AlignedCanvasView;
	public static final int AlignedCanvasView_drawTypeHorizontal = R.styleable.AlignedCanvasView_drawTypeHorizontal;
	public static final int AlignedCanvasView_drawTypeVertical = R.styleable.AlignedCanvasView_drawTypeVertical;

	/**
	 * CameraView attributes. Using one of these indexes on another array, such as CsButton, reads
	 * an unrelated attribute or none.
	 */
	public static final int[] CameraView = R.styleable.CameraView;
	public static final int CameraView_autoFocus = R.styleable.CameraView_autoFocus;
	public static final int CameraView_description = R.styleable.CameraView_description;
	public static final int CameraView_descriptionTextSize = R.styleable.CameraView_descriptionTextSize;
	public static final int CameraView_margin = R.styleable.CameraView_margin;
	public static final int CameraView_switchIcon = R.styleable.CameraView_switchIcon;
	public static final int CameraView_torchIcon = R.styleable.CameraView_torchIcon;
	public static final int CameraView_torchOn = R.styleable.CameraView_torchOn;

	/**
	 * CsActionList has the largest group. Backgrounds come in plain and Selected pairs for the
	 * single, middle, horizontal left and right, and vertical top and bottom positions, and images
	 * come in plain and Selected pairs for left and right.
	 */
	public static final int[] CsActionList = R.styleable.CsActionList;
	public static final int CsActionList_allowEmpty = R.styleable.CsActionList_allowEmpty;
	public static final int CsActionList_bgHorizontalLeft = R.styleable.CsActionList_bgHorizontalLeft;
	public static final int CsActionList_bgHorizontalLeftSelected = R.styleable.CsActionList_bgHorizontalLeftSelected;
	public static final int CsActionList_bgHorizontalRight = R.styleable.CsActionList_bgHorizontalRight;
	public static final int CsActionList_bgHorizontalRightSelected = R.styleable.CsActionList_bgHorizontalRightSelected;
	public static final int CsActionList_bgMiddle = R.styleable.CsActionList_bgMiddle;
	public static final int CsActionList_bgMiddleSelected = R.styleable.CsActionList_bgMiddleSelected;
	public static final int CsActionList_bgSingle = R.styleable.CsActionList_bgSingle;
	public static final int CsActionList_bgSingleSelected = R.styleable.CsActionList_bgSingleSelected;
	public static final int CsActionList_bgVerticalBottom = R.styleable.CsActionList_bgVerticalBottom;
	public static final int CsActionList_bgVerticalBottomSelected = R.styleable.CsActionList_bgVerticalBottomSelected;
	public static final int CsActionList_bgVerticalTop = R.styleable.CsActionList_bgVerticalTop;
	public static final int CsActionList_bgVerticalTopSelected = R.styleable.CsActionList_bgVerticalTopSelected;
	public static final int CsActionList_childPadding = R.styleable.CsActionList_childPadding;
	public static final int CsActionList_childPaddingBottom = R.styleable.CsActionList_childPaddingBottom;
	public static final int CsActionList_childPaddingLeft = R.styleable.CsActionList_childPaddingLeft;
	public static final int CsActionList_childPaddingRight = R.styleable.CsActionList_childPaddingRight;
	public static final int CsActionList_childPaddingTop = R.styleable.CsActionList_childPaddingTop;
	public static final int CsActionList_count = R.styleable.CsActionList_count;
	public static final int CsActionList_imageLeft = R.styleable.CsActionList_imageLeft;
	public static final int CsActionList_imageLeftSelected = R.styleable.CsActionList_imageLeftSelected;
	public static final int CsActionList_imageRight = R.styleable.CsActionList_imageRight;
	public static final int CsActionList_imageRightSelected = R.styleable.CsActionList_imageRightSelected;
	public static final int CsActionList_imagesVisible = R.styleable.CsActionList_imagesVisible;
	public static final int CsActionList_items = R.styleable.CsActionList_items;
	public static final int CsActionList_selectedIndex = R.styleable.CsActionList_selectedIndex;
	public static final int CsActionList_selectedIndexList = R.styleable.CsActionList_selectedIndexList;
	public static final int CsActionList_selectionType = R.styleable.CsActionList_selectionType;
	public static final int CsActionList_stretchButtons = R.styleable.CsActionList_stretchButtons;
	public static final int CsActionList_styleType = R.styleable.CsActionList_styleType;
	public static final int CsActionList_textColor = R.styleable.CsActionList_textColor;
	public static final int CsActionList_textColorSelected = R.styleable.CsActionList_textColorSelected;
	public static final int CsActionList_textSize = R.styleable.CsActionList_textSize;

	/**
	 * CsButton and the CsTextView group at 729 share attribute names such as decimals, unit and
	 * showZeroValue, but each index belongs to its own array, so CsButton_decimals and decimals
	 * can differ.
	 */
	public static final int[] CsButton = R.styleable.CsButton;
	public static final int CsButton_decimals = R.styleable.CsButton_decimals;
	public static final int CsButton_localizedOutput = R.styleable.CsButton_localizedOutput;
	public static final int CsButton_showZeroValue = R.styleable.CsButton_showZeroValue;
	public static final int CsButton_textType = R.styleable.CsButton_textType;
	public static final int CsButton_unit = R.styleable.CsButton_unit;
	public static final int CsButton_value = R.styleable.CsButton_value;

	/**
	 * insetFlags appears in several styleables, each with its own index field: here,
	 * HeaderListView, LifecycleRecyclerView, StyledViewGroup and ThemedLinearLayout.
	 */
	public static final int[] CsFitsSystemWindowsRelativeLayout = R.styleable.CsFitsSystemWindowsRelativeLayout;
	public static final int CsFitsSystemWindowsRelativeLayout_insetFlags = R.styleable.CsFitsSystemWindowsRelativeLayout_insetFlags;
	public static final int CsFitsSystemWindowsRelativeLayout_insetPadding = R.styleable.CsFitsSystemWindowsRelativeLayout_insetPadding;

	public static final int[] CsImageView = R.styleable.CsImageView;
	public static final int CsImageView_borderColor = R.styleable.CsImageView_borderColor;
	public static final int CsImageView_borderWidth = R.styleable.CsImageView_borderWidth;
	public static final int CsImageView_cornerRadius = R.styleable.CsImageView_cornerRadius;
	public static final int CsImageView_keepSquare = R.styleable.CsImageView_keepSquare;
	public static final int CsImageView_src = R.styleable.CsImageView_src;

	/**
	 * CsLinearLayout shares borderColor, borderWidth and cornerRadius with CsImageView and
	 * TabOrderViewGroup, but again each has its own index.
	 */
	public static final int[] CsLinearLayout = R.styleable.CsLinearLayout;
	public static final int CsLinearLayout_borderColor = R.styleable.CsLinearLayout_borderColor;
	public static final int CsLinearLayout_borderWidth = R.styleable.CsLinearLayout_borderWidth;
	public static final int CsLinearLayout_cornerRadius = R.styleable.CsLinearLayout_cornerRadius;
	public static final int CsLinearLayout_divider = R.styleable.CsLinearLayout_divider;
	public static final int CsLinearLayout_dividerSize = R.styleable.CsLinearLayout_dividerSize;
	public static final int CsLinearLayout_saveChildrenState = R.styleable.CsLinearLayout_saveChildrenState;
	public static final int CsLinearLayout_tabOrderBegin = R.styleable.CsLinearLayout_tabOrderBegin;

	/**
	 * CsLinearLayout_Layout is a separate array whose only attribute is anchor. Its index must be
	 * used with a TypedArray from this array, not from CsLinearLayout.
	 */
	public static final int[] CsLinearLayout_Layout = R.styleable.CsLinearLayout_Layout;
	public static final int CsLinearLayout_Layout_anchor = R.styleable.CsLinearLayout_Layout_anchor;

	public static final int[] CsRelativeLayout = R.styleable.CsRelativeLayout;
	/**
	 * The android_enabled index stands for the framework attribute android:enabled within
	 * CsRelativeLayout, so layouts set it with the android: prefix.
	 */
	public static final int CsRelativeLayout_android_enabled = R.styleable.CsRelativeLayout_android_enabled;
	public static final int CsRelativeLayout_border = R.styleable.CsRelativeLayout_border;
	public static final int CsRelativeLayout_borderColor = R.styleable.CsRelativeLayout_borderColor;
	public static final int CsRelativeLayout_borderWidth = R.styleable.CsRelativeLayout_borderWidth;
	public static final int CsRelativeLayout_tabOrderBegin = R.styleable.CsRelativeLayout_tabOrderBegin;

	/**
	 * CsScrollView uses insets and insetsMode rather than the insetFlags name the other groups
	 * use.
	 */
	public static final int[] CsScrollView = R.styleable.CsScrollView;
	public static final int CsScrollView_insets = R.styleable.CsScrollView_insets;
	public static final int CsScrollView_insetsMode = R.styleable.CsScrollView_insetsMode;
	public static final int CsScrollView_scrollingEnabled = R.styleable.CsScrollView_scrollingEnabled;

	/**
	 * The CsTextView group drops its prefix: styleable is the array, and content through
	 * labelsSeparator are its indexes. These short names therefore belong to CsTextView only.
	 */
	public static final int[] styleable = R.styleable.CsTextView;
	public static final int content = R.styleable.CsTextView_content;
	public static final int textCase = R.styleable.CsTextView_textCase;
	/**
	 * unit here is the CsTextView index, which is not the same field as CsButton_unit.
	 */
	public static final int unit = R.styleable.CsTextView_unit;
	public static final int showZeroValue = R.styleable.CsTextView_showZeroValue;
	public static final int localizedOutput = R.styleable.CsTextView_localizedOutput;
	public static final int decimals = R.styleable.CsTextView_decimals;
	public static final int appendColon = R.styleable.CsTextView_appendColon;
	public static final int prefix = R.styleable.CsTextView_prefix;
	public static final int suffix = R.styleable.CsTextView_suffix;
	public static final int textType = R.styleable.CsTextView_textType;
	public static final int labelsArray = R.styleable.CsTextView_labelsArray;
	public static final int labelsSeparator = R.styleable.CsTextView_labelsSeparator;

	/**
	 * CsTextViewFitted is renamed in upper case. MAX_LINES indexes the framework attribute
	 * android:maxLines, and the other two index app attributes.
	 */
	public static final int[] TEXT_VIEW_FITTED = R.styleable.CsTextViewFitted;
	public static final int TEXT_VIEW_FITTED_MAX_LINES = R.styleable.CsTextViewFitted_android_maxLines;
	public static final int TEXT_VIEW_FITTED_MIN_TEXT_SIZE = R.styleable.CsTextViewFitted_minTextSize;
	public static final int TEXT_VIEW_FITTED_SHRINK_TO_HEIGHT = R.styleable.CsTextViewFitted_shrinkToHeight;

	/**
	 * The HeaderListView group is renamed with an _ATTR suffix. INSET_FLAGS_ATTR differs from the
	 * LifecycleRecyclerView INSET_FLAGS only by that suffix, and mixing them up reads the wrong
	 * array.
	 */
	public static final int[] HEADER_LIST_STYLEABLE = R.styleable.HeaderListView;
	public static final int HEADER_LAYOUT_ATTR = R.styleable.HeaderListView_headerLayout;
	public static final int INSET_FLAGS_ATTR = R.styleable.HeaderListView_insetFlags;
	public static final int INSET_PREVIEW_ATTR = R.styleable.HeaderListView_insetPreview;

	/**
	 * HEADER_FOOTER_GROUP_ATTRS has no index field in this class. Only the _Layout array after it
	 * has one, VIEW_TYPE, which indexes viewType.
	 */
	public static final int[] HEADER_FOOTER_GROUP_ATTRS = R.styleable.HeaderFooterGroup;

	public static final int[] HEADER_FOOTER_PARAMS = R.styleable.HeaderFooterGroup_Layout;
	public static final int VIEW_TYPE = R.styleable.HeaderFooterGroup_Layout_viewType;

	/**
	 * In LabeledImageView, TEXT indexes labelText, TEXT_COLOR indexes labelTextColor and
	 * BACKGROUND indexes labelBackground, so the field names leave out the label part of the
	 * attribute names.
	 */
	public static final int[] LABELED_IMAGE_VIEW = R.styleable.LabeledImageView;
	public static final int TEXT = R.styleable.LabeledImageView_labelText;
	public static final int TEXT_COLOR = R.styleable.LabeledImageView_labelTextColor;
	public static final int LEFT_IMAGE = R.styleable.LabeledImageView_leftImage;
	public static final int RIGHT_IMAGE = R.styleable.LabeledImageView_rightImage;
	public static final int BACKGROUND = R.styleable.LabeledImageView_labelBackground;

	/**
	 * LifecycleRecyclerView has five padding indexes: PADDING for all sides plus one per side,
	 * matching its childPadding attributes.
	 */
	public static final int[] RECYCLER_VIEW_ATTRS = R.styleable.LifecycleRecyclerView;
	public static final int HIDE_WHEN_EMPTY = R.styleable.LifecycleRecyclerView_hideWhenEmpty;
	public static final int INSET_FLAGS = R.styleable.LifecycleRecyclerView_insetFlags;
	public static final int INSET_PREVIEW = R.styleable.LifecycleRecyclerView_insetPreview;
	public static final int EMPTY_VIEW = R.styleable.LifecycleRecyclerView_emptyView;
	public static final int PADDING = R.styleable.LifecycleRecyclerView_childPadding;
	public static final int PADDING_LEFT = R.styleable.LifecycleRecyclerView_childPaddingLeft;
	public static final int PADDING_TOP = R.styleable.LifecycleRecyclerView_childPaddingTop;
	public static final int PADDING_RIGHT = R.styleable.LifecycleRecyclerView_childPaddingRight;
	public static final int PADDING_BOTTOM = R.styleable.LifecycleRecyclerView_childPaddingBottom;
	public static final int TOUCH_BLOCKED = R.styleable.LifecycleRecyclerView_touchBlocked;

	/**
	 * StyledViewGroup and ThemedLinearLayout at 787 both have insetFlags and insetPreview. Their
	 * fields differ by the STYLED_ prefix, and each pair must go with its own array.
	 */
	public static final int[] STYLED_GROUP_STYLEABLE = R.styleable.StyledViewGroup;
	public static final int STYLED_FIT_FLAGS_ATTR = R.styleable.StyledViewGroup_insetFlags;
	public static final int STYLED_PREVIEW_MODE_ATTR = R.styleable.StyledViewGroup_insetPreview;

	/**
	 * K3 is the TabOrderViewGroup array, and L3, O3, N3 and M3 are its indexes. The letters do not
	 * follow attribute order: M3 is borderColor, N3 borderWidth and O3 cornerRadius.
	 */
	public static final int[] K3 = R.styleable.TabOrderViewGroup;
	public static final int L3 = R.styleable.TabOrderViewGroup_tabOrderBegin;
	public static final int O3 = R.styleable.TabOrderViewGroup_cornerRadius;
	public static final int N3 = R.styleable.TabOrderViewGroup_borderWidth;
	public static final int M3 = R.styleable.TabOrderViewGroup_borderColor;

	public static final int[] THEMED_LINEAR_STYLEABLE = R.styleable.ThemedLinearLayout;
	public static final int FIT_FLAGS_ATTR = R.styleable.ThemedLinearLayout_insetFlags;
	public static final int PREVIEW_MODE_ATTR = R.styleable.ThemedLinearLayout_insetPreview;

	/**
	 * Q3 is the WheelLayout_Layout array, and R3 to U3 index anchor, wheelGravity, wheelMinSize
	 * and wheelWeight in that order.
	 */
	public static final int[] Q3 = R.styleable.WheelLayout_Layout;
	public static final int R3 = R.styleable.WheelLayout_Layout_anchor;
	public static final int S3 = R.styleable.WheelLayout_Layout_wheelGravity;
	public static final int T3 = R.styleable.WheelLayout_Layout_wheelMinSize;
	public static final int U3 = R.styleable.WheelLayout_Layout_wheelWeight;
}
