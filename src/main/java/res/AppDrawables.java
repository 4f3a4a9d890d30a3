package res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppDrawables {
	private AppDrawables() {
	}

	public static final int malus_scale = R.drawable.hc_malus_scale;
}
