package app.listener;

import app.form.ConditionalElement;

/** Actions of a questionnaire control: value changed, address search/map, info icon. */
public interface ControlActionListener {
	void onControlAction(ConditionalElement item);

	void onMapClick(ConditionalElement item);

	void onSearchClick(ConditionalElement item);

	void onInfoClick(ConditionalElement item);
}
