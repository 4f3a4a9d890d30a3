/*
 * Forwards the app's R styleable for the scan history view: the attribute array and the indexes of
 * its max entries, order type and keyword attributes.
 */
package barcode;

import de.zentedor.zvplan.app.R;

/**
 * Attributes of the scan history list.
 */
public final class Styleables {
  public static final int[] historyView = R.styleable.CsZxingHistoryView;
  public static final int historyViewMaxEntries = R.styleable.CsZxingHistoryView_maxEntries;
  public static final int historyViewOrderType = R.styleable.CsZxingHistoryView_orderType;
  public static final int historyViewKeyword = R.styleable.CsZxingHistoryView_keyword;
}
