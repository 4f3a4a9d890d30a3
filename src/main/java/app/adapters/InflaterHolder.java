package app.adapters;

import android.view.LayoutInflater;

/**
 * a class that holds an inflater
 */
public final class InflaterHolder {
	/**
	 * Created once by HeaderFooterAdapter and handed to every onCreateItemViewHolder call.
	 */
	private final LayoutInflater inflater;

	/**
	 * create the {@link InflaterHolder}
	 *
	 * @param inflater the {@link LayoutInflater}
	 */
	public InflaterHolder(final LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}
}
