/*
 * Handles the sending side of a Binder interface. Subclasses get a parcel already stamped with the
 * interface descriptor from obtainParcel and append their arguments. They then pass it to transact
 * for a call that waits and rethrows any remote exception, or to transactOneWay for a call that
 * returns without a reply.
 */
package common;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {

	private final IBinder binder;
	private final String descriptor;

	protected InterfaceProxy(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}
	
	public final IBinder asBinder() {
		return binder;
	}

	protected final Parcel obtainParcel() {
		final Parcel data = Parcel.obtain();
		// The token must come first so the receiving stub's enforceInterface check accepts the
		// call; arguments are written after it.
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/**
	 * Takes ownership of data: both it and the reply are recycled in finally, so callers must not
	 * touch data after this returns or throws.
	 */
	protected final void transact(int code, Parcel data) throws RemoteException {
		final Parcel reply = Parcel.obtain();
		try {
			binder.transact(code, data, reply, 0);
			// Rethrows an exception that the remote side wrote into the reply.
			reply.readException();
		}
		finally {
			data.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends with FLAG_ONEWAY and no reply parcel; a RemoteException escapes unchecked through
	 * sneakyThrow, and data is always recycled.
	 */
	protected final void transactOneWay(int code, Parcel data) {
		try {
			binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
		}
		catch (RemoteException e) {
			throw sneakyThrow(e);
		}
		finally {
			data.recycle();
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
