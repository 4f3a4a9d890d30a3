/*
 * Base for view-less fragments that survive activity recreation, because onCreate always sets
 * setRetainInstance(true). The lifecycle overrides only add debug logging. FragmentList calls
 * notifyActivityFinish when it replaces, dismisses or drops a fragment, and that runs the
 * subclass's onFinish to release references.
 */
package app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.Logger;

/**
 * a base class for fragments that can be retained without view
 */
public abstract class RetainedFragment extends Fragment {
	/**
	 * Set true when a FragmentList entry wraps this fragment; FragmentList.restore finishes and
	 * removes a restored fragment whose flag is still false.
	 */
	boolean attached = false;

	/**
	 * notify the fragment that its activity finishes
	 */
	final void notifyActivityFinish() {
		if (Logger.DEBUG) {
			Logger.log(this, "activityFinish");
		}
		onFinish();
	}

	/**
	 * force the fragment to release all references
	 */
	protected abstract void onFinish();

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Logger.DEBUG) {
			Logger.log(this, "onActivityCreated");
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		if (Logger.DEBUG) {
			Logger.log(this, "onAttach(Activity)");
		}
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		if (Logger.DEBUG) {
			Logger.log(this, "onAttach(Context)");
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate is final, so no subclass can skip this retention.
		setRetainInstance(true);
		if (Logger.DEBUG) {
			Logger.log(this, "onCreate");
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Final so subclasses cannot supply a view; the default Fragment implementation returns
		// null.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (Logger.DEBUG) {
			Logger.log(this, "onDestroy");
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		if (Logger.DEBUG) {
			Logger.log(this, "onDetach");
		}
		super.onDetach();
	}
}
