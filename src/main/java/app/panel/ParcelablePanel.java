package app.panel;

import app.common.ParcelReadable;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import app.util2.ParcelUtils;

/**
 * base panel that creates its view once and can be written to and read from a parcel
 */
public abstract class ParcelablePanel implements ParcelReadable {

	private boolean keepState = true;
	/**
	 * Stays null until the first ensureView call. Afterwards it is never null, even when
	 * createView returned null, so createView runs at most once.
	 */
	private AtomicReference< View > cachedView = null;

	public final ParcelablePanel setKeepState( boolean keep ) {
		this.keepState = keep;
		return this;
	}

	public abstract boolean isDismissible();

	/**
	 * creates a new view instance with values and content from this panel
	 */
	protected abstract View createView( Context context, ViewGroup container );

	/**
	 * creates the view on the first call and keeps it.
	 */
	public final void ensureView( Context context, ViewGroup container ) {
		if ( null == this.cachedView ) {
			View view = createView( context, container );
			this.cachedView = new AtomicReference<>( view );

			// onViewCreated is skipped when createView returned null.
			if ( null != view ) {
				onViewCreated( context, view );
			}
		}
	}

	protected void onViewCreated( Context context, View view ) {

	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel( Parcel out, int flags ) {
		// The flag is written first and readFromParcel reads it first. writeState and readState
		// must then write and read the same fields in the same order.
		ParcelUtils.writeBoolean( out, this.keepState );

		writeState( out, this.keepState );
	}

	/**
	 * serializes this panels' state.
	 */
	protected void writeState( Parcel out, boolean keep ) {
	}

	@Override
	public final void readFromParcel( Parcel in ) {
		boolean keep = ParcelUtils.readBoolean( in );
		this.keepState = keep;
		readState( in, keep );
	}


	/**
	 * reads this panels state from parcel.
	 */
	protected void readState( Parcel in, boolean keep ) {
	}

}
