/*
 * Handles the receiving side of a Binder interface. It registers itself under a descriptor and
 * routes each incoming transaction to handleTransact after checking the interface token. Codes
 * above LAST_CALL_TRANSACTION are offered to Binder's own handling first.
 */
package common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

	protected InterfaceStub(String descriptor) {
		// Registering the descriptor lets queryLocalInterface return this object for in-process
		// callers.
		this.attachInterface(this, descriptor);
	}

	protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
		throw null;
	}
	
	public final IBinder asBinder() {
		return this;
	}
	
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Codes above LAST_CALL_TRANSACTION are Binder's own; if the superclass does not handle
		// one, it still falls through to handleTransact without a token check.
		if (code > LAST_CALL_TRANSACTION) {
			if (super.onTransact(code, data, reply, flags)) {  // Pass unknown transaction codes to super class
				return true;
			}
		}
		else {
			// Checks the token that the proxy's obtainParcel wrote first, before handleTransact
			// reads any arguments.
			data.enforceInterface(getInterfaceDescriptor());
		}
		
		return handleTransact(code, data, reply, flags);
	}

}
