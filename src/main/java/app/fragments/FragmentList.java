package app.fragments;

import android.app.Activity;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.util2.BundleWrapper;

import de.zentedor.tools.ui.BaseActivity;

/**
 * A helper for managing a set of fragments.
 */
public final class FragmentList {

	/**
	 * Pairs a tag with its fragment. Creating an entry marks the fragment as attached.
	 */
	private static final class FragmentEntry {
		private final String tag;
		private final RetainedFragment fragment;

		FragmentEntry(final String tag, final RetainedFragment fragment) {
			super();
			this.tag = tag;
			fragment.attached = true;
			this.fragment = fragment;
		}

		static final FragmentEntry restore(final BundleWrapper wrapper, final FragmentManager manager) {
			if (wrapper == null) {
				return null;
			}
			// The keys "f" and "i" must match the ones written by save.
			final RetainedFragment fragment = (RetainedFragment) wrapper.getFragment(manager, "f");
			if (fragment == null) {
				return null;
			}
			// A fragment that is not marked attached is not carried over. It is finished and
			// removed from the manager, and null is returned.
			if (!fragment.attached) {
				fragment.notifyActivityFinish();
				BaseActivity.removeFragment(manager, fragment);
				return null;
			}
			return new FragmentEntry(wrapper.getString("i"), fragment);
		}

		final boolean matchesTag(final String tag) {
			return this.tag.equals(tag);
		}

		final RetainedFragment getFragment() {
			return fragment;
		}

		final BundleWrapper save(final FragmentManager manager) {
			BundleWrapper fragWrapper = new BundleWrapper();
			fragWrapper.putString("i", tag);
			fragWrapper.putFragment(manager, "f", fragment);
			return fragWrapper;
		}
	}

	private final List<FragmentEntry> entries;

	/**
	 * create an empty {@link FragmentList}
	 */
	public FragmentList() {
		super();
		entries = new ArrayList<>();
	}

	private FragmentList(final int capacity) {
		super();
		entries = new ArrayList<>(capacity);
	}

	/**
	 * Returns the first match only. add keeps tags unique, so there is at most one.
	 */
	private final FragmentEntry findEntry(final String tag) {
		for (FragmentEntry entry : entries) {
			if (entry.matchesTag(tag)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * create a new FragmentList restoring persisted status
	 *
	 * @param wrapper the wrapper to read from, may be null
	 * @param activity the activity of the fragments
	 * @return the FragmentList or null if wrapper is null or empty
	 */
	public static final FragmentList restore(final BundleWrapper wrapper, final Activity activity) {
		if (wrapper == null) {
			return null;
		}
		final FragmentManager manager = activity.getFragmentManager();
		if (manager != null) {
			return restoreFromManager(wrapper, manager);
		}
		return null;
	}

	/**
	 * create a new FragmentList restoring persisted status
	 *
	 * @param wrapper the wrapper to read from, may be null
	 * @param manager the fragment manager of the fragments
	 * @return the FragmentList or null if wrapper is null or empty
	 */
	public static final FragmentList restoreFromManager(final BundleWrapper wrapper, final FragmentManager manager) {
		if (wrapper == null) {
			return null;
		}
		// An absent or zero count gives null, not an empty list.
		final int count = wrapper.getIntOr("c", 0);
		if (count == 0) {
			return null;
		}
		FragmentList result = new FragmentList(count);
		for (int i = 0; i < count; i++) {
			// Entries that cannot be restored are skipped, so the result may hold fewer than count
			// entries, or none.
			final FragmentEntry entry = FragmentEntry.restore(wrapper.getWrapper("i" + i), manager);
			if (entry != null) {
				result.entries.add(entry);
			}
		}
		return result;
	}

	private final void removeExisting(final String tag, final RetainedFragment itemFragment) {
		// After a removal the index is not advanced, because the next entry has shifted into slot
		// i. The limit l shrinks to match.
		for (int i = 0, l = entries.size(); i < l;) {
			FragmentEntry entry = entries.get(i);
			// An entry with the same tag is dropped, and finished unless it holds itemFragment. An entry holding the same
			// fragment under another tag is only dropped, because add stores that fragment again.
			if (entry.matchesTag(tag)) {
				entries.remove(i);
				--l;
				if (entry.getFragment() != itemFragment) {
					entry.getFragment().notifyActivityFinish();
				}
			} else if (entry.getFragment() == itemFragment) {
				entries.remove(i);
				--l;
			} else {
				i++;
			}
		}
	}

	/**
	 * add a new fragment entry. If this tag or fragment is already
	 * in the list, it will be removed.
	 *
	 * @param tag the tag
	 * @param itemFragment the fragment
	 */
	public final void add(final String tag, final RetainedFragment itemFragment) {
		removeExisting(tag, itemFragment);
		entries.add(new FragmentEntry(tag, itemFragment));
	}

	/**
	 * get a fragment for a given tag
	 *
	 * @param tag the tag to check
	 * @return the fragment if found, null otherwise
	 * @param <T> the type of the fragment
	 */
	public final <T extends RetainedFragment> T get(final String tag) {
		FragmentEntry entry = findEntry(tag);
		// Unchecked cast. Asking for the wrong T fails with ClassCastException at the caller.
		return (entry == null) ? null : (T) entry.getFragment();
	}

	/**
	 * remove all fragments that are currently referenced
	 */
	public final void dismissAll() {
		while (entries.size() > 0) {
			// Each entry is removed before it is finished, so get can no longer return a finished
			// fragment.
			final FragmentEntry entry = entries.remove(0);
			entry.getFragment().notifyActivityFinish();
		}
	}

	/**
	 * persist the current set of fragments
	 *
	 * @param activity the activity of the fragments
	 * @return the wrapper, null if no fragments were added
	 */
	public final BundleWrapper save(final Activity activity) {
		final FragmentManager manager = activity.getFragmentManager();
		if (manager != null) {
			return saveTo(manager);
		}
		return null;
	}

	/**
	 * persist the current set of fragments
	 *
	 * @param manager the fragment manager of the fragments
	 * @return the wrapper, null if no fragments were added
	 */
	public final BundleWrapper saveTo(final FragmentManager manager) {
		BundleWrapper wrapper = new BundleWrapper();
		final int count = entries.size();
		// An empty list saves nothing, and restoreFromManager reads a missing wrapper back as
		// null.
		if (count == 0) {
			return null;
		}
		// Layout: three entries give "c"=3 and nested wrappers "i0", "i1" and "i2".
		wrapper.putInt("c", count);
		for (int i = 0; i < count; i++) {
			final FragmentEntry entry = entries.get(i);
			wrapper.putBundleWrapper("i" + i, entry.save(manager));
		}
		return wrapper;
	}
}
