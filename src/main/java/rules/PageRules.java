package rules;

import app.dialog.FormPage;
import app.protocol.ProtocolConstants;

/** Which questionnaire pages carry no points of their own. */
public final class PageRules {
	private PageRules() {
	}

	public static boolean isExcluded(FormPage page) {
		return ProtocolConstants.inCodeSetI3(page);
	}
}
