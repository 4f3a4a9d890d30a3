package cursor;

import android.content.Context;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import app.picker.PickerColumn;

/**
 * Cursor over the labels of a picker column, one row per entry, positioned at the selected entry.
 */
public class CursorItem extends MatrixCursor {
	private static final String LABEL_COLUMN = "label";

	public CursorItem(Context context, PickerColumn options) {
		super(new String[] { BaseColumns._ID, LABEL_COLUMN });
		if (options != null) {
			options.attachEntries(context);
			for (int i = 0, size = options.getTotalSize(); i < size; i++) {
				final CharSequence text = options.findEntry(i).getText(context, i);
				addRow(new Object[] { i, text == null ? "" : text.toString() });
			}
			moveToPosition(options.getLength());
		}
	}

	public final String getLabelColumn() {
		return LABEL_COLUMN;
	}
}
