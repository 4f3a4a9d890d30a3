/*
 * Names the view ids used by the design rows and the radiator wheel panel, each field set from an
 * R.id entry whose name starts with design_ and ends in the snake case of the field name.
 */
package res;

/**
 * View ids of the design rows and the radiator wheel panel.
 */
public final class IdRes {
	/**
	 * Action button, action list and badge ids.
	 */
	public static final int actionButtonId = R.id.design_action_button_id;
	public static final int actionListId = R.id.design_action_list_id;
	public static final int badgeId = R.id.design_badge_id;
	/**
	 * Ids inside the compact row layouts.
	 */
	public static final int compactActionButtonId = R.id.design_compact_action_button_id;
	public static final int compactIconId = R.id.design_compact_icon_id;
	public static final int compactTextLeftIconId = R.id.design_compact_text_left_icon_id;
	public static final int compactTextTitleId = R.id.design_compact_text_title_id;
	public static final int compactTextValueId = R.id.design_compact_text_value_id;
	public static final int compactTitleId = R.id.design_compact_title_id;
	/**
	 * Title and action ids of the first row; the second and third rows below use the same pair.
	 */
	public static final int firstRowActionId = R.id.design_first_row_action_id;
	public static final int firstRowTitleId = R.id.design_first_row_title_id;
	/**
	 * Header, html text, icon, image and info ids.
	 */
	public static final int headerId = R.id.design_header_id;
	public static final int htmlText = R.id.design_html_text;
	public static final int iconId = R.id.design_icon_id;
	public static final int imageId = R.id.design_image_id;
	public static final int imageTitleId = R.id.design_image_title_id;
	public static final int infoIconId = R.id.design_info_icon_id;
	public static final int infoText = R.id.design_info_text;
	/**
	 * Ids inside the note row layouts.
	 */
	public static final int noteInputId = R.id.design_note_input_id;
	public static final int noteLeftIconId = R.id.design_note_left_icon_id;
	public static final int noteSecondaryId = R.id.design_note_secondary_id;
	public static final int noteTextId = R.id.design_note_text_id;
	public static final int noteTitleId = R.id.design_note_title_id;
	public static final int noteValueId = R.id.design_note_value_id;
	public static final int secondRowActionId = R.id.design_second_row_action_id;
	public static final int secondRowTitleId = R.id.design_second_row_title_id;
	/**
	 * Ids inside the simple field row.
	 */
	public static final int simpleButtonIconId = R.id.design_simple_button_icon_id;
	public static final int simpleLeftIconId = R.id.design_simple_left_icon_id;
	public static final int simpleSecondaryId = R.id.design_simple_secondary_id;
	public static final int simpleTitleId = R.id.design_simple_title_id;
	public static final int simpleValueId = R.id.design_simple_value_id;
	/**
	 * Subtitle and summary ids.
	 */
	public static final int subtitleId = R.id.design_subtitle_id;
	public static final int summaryText = R.id.design_summary_text;
	/**
	 * Ids inside the text row layouts.
	 */
	public static final int textButtonIconId = R.id.design_text_button_icon_id;
	public static final int textInputId = R.id.design_text_input_id;
	public static final int textLeftIconId = R.id.design_text_left_icon_id;
	public static final int textSecondaryId = R.id.design_text_secondary_id;
	public static final int textTitleId = R.id.design_text_title_id;
	public static final int textValueId = R.id.design_text_value_id;
	public static final int thirdRowActionId = R.id.design_third_row_action_id;
	public static final int thirdRowTitleId = R.id.design_third_row_title_id;
	/**
	 * Title and value text ids.
	 */
	public static final int titleId = R.id.design_title_id;
	public static final int valueText = R.id.design_value_text;
}
