/*
 * Callback that receives a list of resolved Address objects together with a Thread.
 */
package app.ui.base;

import android.location.Address;

import java.util.List;

public abstract interface AddressListener
{
	void onAddressesResolved(Thread t,List<Address> addresses);
}
