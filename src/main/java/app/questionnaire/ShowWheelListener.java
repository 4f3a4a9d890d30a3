package app.questionnaire;

import android.view.View;

import app.picker.PickerBase;

/** Asks the host page to show a wheel picker for a view's slot. */
public interface ShowWheelListener {
	void onSlotClick(View view, int index, PickerBase picker);
}
