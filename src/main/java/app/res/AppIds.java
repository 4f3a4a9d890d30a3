/*
 * Gives the view ids used by the heating check names of their own, each field copying the R.id
 * constant of the same name. Code can then refer to AppIds instead of R.
 */
package app.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppIds {
	/**
	 * Private constructor: the class only holds constants and is never instantiated.
	 */
	private AppIds() {
	}

	public static final int address_title = R.id.address_title;
	public static final int button = R.id.button;
	public static final int check = R.id.check;
	public static final int combo_value = R.id.combo_value;
	public static final int date_title = R.id.date_title;
	public static final int date_value = R.id.date_value;
	public static final int divider = R.id.divider;
	public static final int first = R.id.first;
	public static final int second = R.id.second;
	public static final int third = R.id.third;
	public static final int fourth = R.id.fourth;
	public static final int image = R.id.image;
	public static final int label = R.id.label;
	public static final int main = R.id.main;
	public static final int map_img = R.id.map_img;
	public static final int options = R.id.options;
	public static final int search_img = R.id.search_img;
	public static final int title = R.id.title;
	public static final int unit = R.id.unit;
	/**
	 * Each field names an R.id entry directly, so renaming or removing that id in the layouts
	 * makes this class fail to compile.
	 */
	public static final int value = R.id.value;
}
