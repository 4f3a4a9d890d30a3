/*
 * Callback that receives a LayoutElement together with an Interruptible task to run layout work.
 */
package app.model.report;

import app.table.LayoutElement;

import app.task2.Interruptible;

public interface LayoutCallback {

	void layout(LayoutElement layout, Interruptible task);
}
