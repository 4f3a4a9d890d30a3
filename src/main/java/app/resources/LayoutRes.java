/*
 * Layout resource ids for the framework's page frames, wheel, pager, labelled image, input and
 * list-title dialogs, and marker list rows, collected as constants.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * Layouts of the UI framework.
 */
public final class LayoutRes {
	/**
	 * The subpage layout and the default layout are two alternative page frames; the container ids
	 * in ViewRes are looked up inside them.
	 */
	public static final int subpageLayout = R.layout.cs_subpage_layout;
	public static final int defaultLayout = R.layout.cs_default_layout;
	public static final int WHEEL_VIEW = R.layout.cs_wheel_view;
	public static final int PAGER_ITEM = R.layout.cs_pager_item;
	public static final int LABELED_IMAGE_VIEW = R.layout.cs_labeled_image_view;
	public static final int dialog_input = R.layout.cs_dialog_input;
	public static final int dialog_list_title = R.layout.cs_dialog_list_title;
	public static final int wheelTextItem = R.layout.cs_wheel_text_item;
	public static final int markerListItem = R.layout.cs_marker_list_item;
}
