/*
 * Two width modes for report layout: wsZvplan and wsDefault.
 */
package app.model.report;

public enum WidthSetting {
	wsZvplan,
	wsDefault
}
