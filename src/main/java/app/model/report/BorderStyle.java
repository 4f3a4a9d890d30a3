/*
 * Lists the border placements a report element can use: none, all, single sides, inner lines or
 * the outer edge.
 */
package app.model.report;

public enum BorderStyle {
	btNone,
	btAll,
	btLeft,
	btTop,
	btRight,
	btBottom,
	btInner,
	btInnerHorizontal,
	btInnerVertical,
	btOuter
}
