/*
 * Maps the view ids of the design panels to idX names. Each id is the field name without id, in
 * snake case with the design_ prefix: idInputRow1 becomes R.id.design_input_row1. The class only
 * copies the ids and keeps no state.
 */
package app.res;

import de.zentedor.zvplan.app.R;

/**
 * View ids of the design panels.
 */
public final class Ids {
	/**
	 * The top and bottom lists, the first and second page and the pager are separate ids, so a
	 * layout needs each of them to be found by these names.
	 */
	public static final int idBottomList = R.id.design_bottom_list;
	public static final int idFirstPage = R.id.design_first_page;
	public static final int idHeaderText = R.id.design_header_text;
	public static final int idHintText = R.id.design_hint_text;
	public static final int idImage = R.id.design_image;
	/**
	 * Input rows run from 1 to 5 and value fields from 1 to 5, but labels only from 1 to 4 and
	 * value rows only from 1 to 2, so an index-based loop over these ids must use each group's own
	 * count.
	 */
	public static final int idInputRow1 = R.id.design_input_row1;
	public static final int idInputRow2 = R.id.design_input_row2;
	public static final int idInputRow3 = R.id.design_input_row3;
	public static final int idInputRow4 = R.id.design_input_row4;
	public static final int idInputRow5 = R.id.design_input_row5;
	public static final int idLabel1 = R.id.design_label1;
	public static final int idLabel2 = R.id.design_label2;
	public static final int idLabel3 = R.id.design_label3;
	public static final int idLabel4 = R.id.design_label4;
	/**
	 * The previous and next areas sit beside the pager at 551, which carries the first and second
	 * page ids from 533 and 553.
	 */
	public static final int idNextArea = R.id.design_next_area;
	public static final int idNote = R.id.design_note;
	public static final int idNote1 = R.id.design_note1;
	public static final int idNote2 = R.id.design_note2;
	public static final int idNote3 = R.id.design_note3;
	public static final int idPager = R.id.design_pager;
	public static final int idPrevArea = R.id.design_prev_area;
	public static final int idSecondPage = R.id.design_second_page;
	public static final int idSelectorTitle = R.id.design_selector_title;
	public static final int idSelectorValue = R.id.design_selector_value;
	public static final int idSubtitle = R.id.design_subtitle;
	public static final int idTextView = R.id.design_text_view;
	public static final int idTitle = R.id.design_title;
	public static final int idTopList = R.id.design_top_list;
	public static final int idValue1 = R.id.design_value1;
	public static final int idValue2 = R.id.design_value2;
	public static final int idValue3 = R.id.design_value3;
	public static final int idValue4 = R.id.design_value4;
	public static final int idValue5 = R.id.design_value5;
	public static final int idValueRow1 = R.id.design_value_row1;
	public static final int idValueRow2 = R.id.design_value_row2;
}
