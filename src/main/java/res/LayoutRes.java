/*
 * Names the layout ids of the design rows and the radiator wheel panel, each set from its R.layout
 * entry.
 */
package res;

/**
 * Layouts of the design rows and the radiator wheel panel.
 */
public final class LayoutRes {
	/**
	 * Most row layouts are named design_row_ plus the field's words, while pressureInfoItem points
	 * at design_pressure_info_item.
	 */
	public static final int compactTextInputLayout = R.layout.design_row_compact_text_input;
	public static final int compactValueRowLayout = R.layout.design_row_compact_value;
	public static final int imagePreviewLayout = R.layout.design_row_image_preview;
	public static final int noteTextInputLayout = R.layout.design_row_note_text_input;
	public static final int pressureInfoItem = R.layout.design_pressure_info_item;
	public static final int simpleFieldLayout = R.layout.design_row_simple_field;
	public static final int textInputLayout = R.layout.design_row_text_input;
	public static final int valueRowGroupLayout = R.layout.design_row_value_group;
	public static final int valueRowLayout = R.layout.design_row_value;
}
