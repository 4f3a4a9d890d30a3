package types;

import de.zentedor.zvplan.app.R;

/** Who signs the heating check; the code is the ordinal. */
public enum PartyRole {
	stCustomer(R.string.signature_customer),
	stHandwerker(R.string.signature_craftsman);

	private final int titleResId;

	PartyRole(int titleResId) {
		this.titleResId = titleResId;
	}

	public static PartyRole fromCode(int code) {
		for (PartyRole role : values()) {
			if (role.ordinal() == code) {
				return role;
			}
		}
		return stCustomer;
	}

	public int getTitleResId() {
		return titleResId;
	}
}
