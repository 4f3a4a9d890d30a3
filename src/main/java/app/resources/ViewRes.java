/*
 * Groups the resource ids that framework code passes to findViewById: page containers, dialog
 * buttons, pager and list parts, wheel and marker rows. It also holds ids reused as keys for saved
 * state, results and list items. Each constant is only an alias of the generated R.id value.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * View ids of the framework layouts, and ints used as bundle keys or view-type bases.
 */
public final class ViewRes {
	/**
	 * Main, header, footer, side and content containers of the page frame, plus the progress bar
	 * and the message view shown inside it.
	 */
	public static final int mainContent = R.id.mainContent;
	public static final int headerContent = R.id.headerContent;
	public static final int headerContainer = R.id.headerContainer;
	public static final int headerSpacer = R.id.headerSpacer;
	public static final int footerContent = R.id.footerContent;
	public static final int footerContainer = R.id.footerContainer;
	public static final int footerSpacer = R.id.footerSpacer;
	public static final int leftContainer = R.id.leftContainer;
	public static final int rightContainer = R.id.rightContainer;
	public static final int contentContainer = R.id.contentContainer;
	public static final int progressBar = R.id.progressBar;
	public static final int messageView = R.id.messageView;

	/**
	 * Dialog and pager parts; TITLE and title further down both point at R.id.title, so both names
	 * find the same view.
	 */
	public static final int POSITIVE_BUTTON = R.id.positiveButton;
	public static final int NEGATIVE_BUTTON = R.id.negativeButton;
	public static final int TITLE = R.id.title;
	public static final int ROOT = R.id.root;
	public static final int COLUMN_CONTAINER = R.id.columnContainer;
	public static final int DECORATION_CONTAINER = R.id.decorationContainer;
	public static final int FOOTER = R.id.footer;
	public static final int PAGER = R.id.pager;
	public static final int FRAME = R.id.frame;

	/**
	 * The text view and the left and right image views of a labelled image.
	 */
	public static final int TEXT_VIEW = R.id.textView;
	public static final int LEFT_IMAGE_VIEW = R.id.leftImageView;
	public static final int RIGHT_IMAGE_VIEW = R.id.rightImageView;

	/**
	 * Message, input, title and subtitle views of the input and list-title dialogs.
	 */
	public static final int message = R.id.message;
	public static final int input = R.id.input;
	public static final int title = R.id.title;
	public static final int subtitle = R.id.subtitle;

	public static final int wheelItemText = R.id.wheelItemText;

	/**
	 * Parts of a marker list row: the image, the primary and secondary text, and the icon.
	 */
	public static final int markerImage = R.id.markerImage;
	public static final int markerPrimaryText = R.id.markerPrimaryText;
	public static final int markerSecondaryText = R.id.markerSecondaryText;
	public static final int markerIcon = R.id.markerIcon;

	/**
	 * These ids name no view in the layouts. Because they are resource ids, their values are
	 * distinct from one another, which lets them serve as keys for results, options, selection
	 * state and list items.
	 */
	public static final int result_pending = R.id.result_pending;
	public static final int restorable_state = R.id.restorable_state;
	public static final int finish_after_transition = R.id.finish_after_transition;
	public static final int reflectedItemClassKey = R.id.reflected_item_class_key;
	public static final int RESULT_DATA_ARG = R.id.result_data_arg;
	public static final int RESULT_CODE_ARG = R.id.result_code_arg;
	public static final int OPTIONS_ARG = R.id.options_arg;
	public static final int selectionState = R.id.selection_state;
	public static final int RECYCLER_ITEM_ID = R.id.recycler_item_id;
	public static final int LIST_ITEM_ID = R.id.list_item_id;
}
