/*
 * Keeps the state of a three-column picker that chooses a valve: a manufacturer from the catalog,
 * one of its series, and a size group of that series for the current radiator type. Each column
 * has a tracker that holds a key, loads its list lazily from the tracker before it, and clears the
 * trackers after it when its key changes. load copies codes and temperatures from a
 * HeatingCalculator, onAttach picks defaults and builds the columns, onBind reacts to page
 * changes, and applyTo writes the choice back. applyCandidate computes resultA, resultB and angle,
 * and pushToView shows them. writeFields and readFields write and read the fields in the same
 * order.
 */
package ui.map.layers;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.designtype.RadiatorType;
import label.LabelHost;
import app.wheel.Painter;
import app.common.ParcelReadable;
import app.picker.PickerBase;
import app.picker.PickerColumn;
import app.prefs.DoubleBox;
import res.ResIds;
import app.selection.ProfileSelection;
import app.selection.SelectionList;
import app.ui.sensor.PressureInfoItem;
import app.util2.NullChecks;
import app.util2.ParcelUtils;
import app.units.HeatCalc;
import app.units.HeatingCalculator;
import app.util.CollectionUtils;
import app.util.StringUtils;
import heating.ValveHelper;
import heating.ValveTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker state for selecting a valve through three linked columns
 * (catalog entry, series, size group).
 */
public final class LayerState extends PickerBase {


	/**
	 * The trackers form a chain: primary loads the catalog, secondary's list is primary's target,
	 * and tertiary's list is secondary's target's groups for mKind.
	 */
	private final PrimaryTargetTracker primaryTarget = new PrimaryTargetTracker(this);
	private final SecondTargetTracker secondaryTarget = new SecondTargetTracker(this);
	private final ThirdTargetTracker tertiaryTarget = new ThirdTargetTracker(this);


	private RadiatorType mKind = RadiatorType.rtSolid;
	/**
	 * When zero or negative, applyDefaults runs a forced search. When isComputed is false,
	 * applyCandidate uses this value directly as the heat.
	 */
	private double startValue = 0.0;
	private double sizeX = 0.0;
	private double sizeY = 0.0;
	private int sizeZ = 0;
	private double angle = 0.0;
	private double resultA = 0.0;
	private double resultB = 0.0;

	/**
	 * Set by load from source.isCurrentMatch. applyTo uses it to choose between updateAll and
	 * onInputChanged.
	 */
	private boolean hasPendingLoad = false;
	/**
	 * When true, applyCandidate recomputes heat from the weather data for each candidate and also
	 * updates angle.
	 */
	private boolean isComputed = false;


	/**
	 * onAttach adds the three columns only while items is still null. Because getColumns also
	 * creates this list, calling getColumns first leaves it empty.
	 */
	private List<PickerColumn> items = null;
	private PressureInfoItem view = null;


	private static final class PrimaryTargetTracker extends TargetTracker<ValveTable.Manufacturer, ValveTable.ValveCatalog> {
		PrimaryTargetTracker(LayerState owner) {
			super(owner);
		}

		private ValveTable table = null;

		/**
		 * The table is loaded with the mKind value at the time of the first call and kept for
		 * later calls.
		 */
		private ValveTable loadTable(Context context) {
			if (table == null) {
				table = ValveHelper.getValveTable(context, owner.mKind);
			}
			return table;
		}

		@Override
		final SelectionList createSelection() {
			return ProfileSelection.withUnitType(owner.mKind);
		}

		@Override
		final void onTargetChanged() {
			// A new manufacturer clears the series list and target. Secondary's invalidate passes
			// this on to the size-group tracker.
			owner.secondaryTarget.invalidate();
		}

		@Override
		final int getLabelRes() {
			return ResIds.manufacturerLabel;
		}

		@Override
		final ValveTable.ValveCatalog loadList(Context context) {
			return loadTable(context).getEntries();
		}
	}

	private static final class SecondTargetTracker extends TargetTracker<ValveTable.ValveSeries, ValveTable.Manufacturer> {
		SecondTargetTracker(LayerState owner) {
			super(owner);
		}

		@Override
		final void onTargetChanged() {
			owner.tertiaryTarget.invalidate();
		}

		@Override
		final int getLabelRes() {
			return ResIds.seriesLabel;
		}

		@Override
		final ValveTable.Manufacturer loadList(Context context) {
			// The manufacturer itself serves as the keyed list of its series.
			return owner.primaryTarget.getTarget(context);
		}

		@Override
		final void invalidate() {
			// Calling onTargetChanged here clears the size-group tracker whenever the series
			// tracker is cleared, even though no new series was chosen.
			super.invalidate();
			onTargetChanged();
		}
	}

	private static final class ThirdTargetTracker extends TargetTracker<ValveTable.ValveSizeGroup, ValveTable.ValveGroupList> {
		ThirdTargetTracker(LayerState owner) {
			super(owner);
		}

		@Override
		final int getLabelRes() {
			return ResIds.sizeGroupLabel;
		}

		@Override
		final void onTargetChanged() {
			// Leer
		}

		@Override
		final ValveTable.ValveGroupList loadList(Context context) {
			ValveTable.ValveSeries series = owner.secondaryTarget.getTarget(context);
			// With no resolvable series the list is null, so getIndex returns -1 and the
			// size-group target stays null.
			return series == null ? null : series.getGroups(owner.mKind);
		}
	}

	/** Tracks the selected key and item of one picker column and its lazily loaded list. */
	private abstract static class TargetTracker<Child extends ValveTable.Keyed, ChildList extends ValveTable.KeyedList<Child>> {

		protected final LayerState owner;
		/**
		 * key is the lasting identity of the choice and is what gets parcelled. target caches the
		 * matching object, and list is cached until invalidate.
		 */
		private String key = null;
		private Child target = null;
		private ChildList list = null;
		private SelectionList selection = null;

		TargetTracker(LayerState owner) {
			this.owner = owner;
		}

		private Child findChild(Context context, String key) {
			ChildList list = getList(context);
			return (list == null) ? null : list.getByKey(key);
		}

		private Child findChildAt(Context context, int index) {
			ChildList list = getList(context);
			return CollectionUtils.getOrNull(list, index);
		}

		SelectionList createSelection() {
			return SelectionList.create();
		}

		abstract ChildList loadList(Context context);

		@SuppressWarnings("ConstantConditions")
		private SelectionList getSelection() {
			// Created once and reused, so later updateItems calls refresh the same selection list
			// the column holds.
			if (selection == null) {
				selection = createSelection();
			}
			return selection;
		}

		private boolean selectChild(Child value) {
			// Rejects null and the same instance. The next check also rejects a different object
			// with an equal key name, so onTargetChanged fires only on a real key change and
			// onBind can stop early.
			if (value == null || value == target) {
				return false;
			}
			String newKey = value.getKey().getName();
			if (StringUtils.equalsNullable(key, newKey)) return false;
			key = newKey;
			target = value;
			onTargetChanged();
			return true;
		}

		private void updateItems(Context context) {
			ChildList list = getList(context);
			getSelection().setItems(list);
		}

		/*package-base*/ final PickerColumn createColumn(Context context) {
			PickerColumn column = new PickerColumn();
			// The start position comes from the current key through getIndex and is -1 when no
			// list is loaded.
			column.addEntry(getSelection())
				  .setStart(getIndex(context))
				  .getBounds()
				  .setNumber(getLabelRes());
			updateItems(context);
			return column;
		}

		/*package-base*/ final int getIndex(Context context) {
			ChildList list = getList(context);
			return (list == null) ? -1 : list.indexOfKey(key);
		}

		/*package-base*/ final ChildList getList(Context context) {
			// A null load is not cached, so it is retried on the next call. A loaded list is
			// sorted once, so the positions used by getIndex, selectByIndex and selectDefault all
			// refer to the sorted order.
			if (list == null) {
				list = loadList(context);
				if (list != null) {
					list.ensureSorted();
				}
			}
			return list;
		}

		/*package-base*/ final Child getTarget(Context context) {
			// When the key is not found, target stays null and the lookup is repeated on the next
			// call.
			if (target != null) {
				return target;
			}
			if (key == null) {
				return null;
			}
			target = findChild(context, key);
			return target;
		}

		/*package-base*/ final String getKey() {
			return key;
		}

		abstract int getLabelRes();

		/*package-base*/ final boolean hasTarget(Context context) {
			return getTarget(context) != null;
		}

		abstract void onTargetChanged();

		/**
		 * Must match writeKey and the order of trackers in writeFields.
		 */
		public final void readKey(Parcel parcel) {
			key = ParcelUtils.readStringValue(parcel);
		}

		/**
		 * The key is kept, so after the parent changes the same key is looked up again in the
		 * newly loaded list.
		 */
		void invalidate() {
			list = null;
			target = null;
		}

		/*package-base*/ final boolean selectByIndex(Context context, int index) {
			Child value = findChildAt(context, index);
			return selectChild(value);
		}

		/*package-base*/ final void selectDefault(Context context) {
			ChildList list = getList(context);
			// Chooses the first entry of the sorted list, or null when there is no list.
			Child selected = list == null ? null : list.getFirst();
			setSelected(selected);
		}

		/*package-base*/ final void setSelected(Child selected) {
			// Unlike selectChild, this accepts null and always stores the object. Children are
			// cleared only when the key name actually changes.
			String newKey = selected == null ? null : selected.getKey().getName();
			boolean changed = !StringUtils.equalsNullable(key, newKey);
			key = newKey;
			target = selected;
			if (changed) {
				onTargetChanged();
			}
		}

		/*package-base*/ final void setKey(String key) {
			// Does not fire onTargetChanged. The target is resolved from the key on the next
			// getTarget.
			this.key = key;
			this.target = null;
		}

		/*package-base*/ final void applyToPicker(Context context, LabelHost host, int columnIndex, int oldIndex) {
			List<PickerColumn> columns = owner.getColumns();
			PickerColumn column = CollectionUtils.getOrNull(columns, columnIndex);
			if (column == null) return;
			updateItems(context);
			int index = getIndex(context);
			if (index < 0) {
				// When the old key is gone from the new list, the old position is kept but clamped
				// to the last entry. For example, old index 5 with a new list of 3 items gives 2.
				// A negative result falls back to 0.
				index = Math.min(oldIndex, CollectionUtils.sizeOf(getList(context)) - 1);
			}
			selectByIndex(context, (index >= 0) ? index : 0);
			// Moves the page to the index of the choice that was just made.
			selectPage(host, column, columnIndex, getIndex(context));
		}

		public final void writeKey(Parcel parcel) {
			ParcelUtils.writeStringValue(parcel, key);
		}
	}

	/**
	 * Empty codes from the calculator mean no choice, so they become a null key.
	 */
	private static final String emptyToNull(String input) {
		return StringUtils.isEmpty(input) ? null : input;
	}

	/**
	 * @return TRUE bei vollständiger Anwahl der Sequenz */
	private boolean isReady(Context context) {
		// Checking readiness can load lists, because each hasTarget resolves its key.
		return primaryTarget.hasTarget(context)
			   && secondaryTarget.hasTarget(context)
			   && tertiaryTarget.hasTarget(context);
	}

	private static final void selectPage(LabelHost host, PickerColumn column, int columnIndex, int oldIndex) {
		int index;
		column.invalidate();
		Painter page = host.itemAt(columnIndex);
		if (page == null) return;
		index = page.getCurrentItem();
		// Clamped to the column size. For example, an index of 4 with 3 items gives 2. The page is
		// moved only when its current item differs.
		int newIndex = Math.min(oldIndex, column.getTotalSize() - 1);
		if (index != oldIndex) {
			page.setItem(newIndex, false);
		}
		page.setSwipeEnabled(true);
	}

	/** Preselects the default codes for the radiator type and falls back to the first entries. */
	private void applyDefaults(Context context) {
		// With no start value the search is forced, so the first candidate reached is accepted
		// whatever its heat margin.
		boolean useDefaultHeat = (startValue <= 0.0);

		String defaultCode1;
		String defaultCode2;
		if (useDefaultHeat) {
			defaultCode1 = "";
			defaultCode2 = "";
			findMatch(context, defaultCode1, defaultCode2, null, useDefaultHeat);
		} else {
			// Each radiator type starts its search at its own default codes. A type not listed
			// here does no search.
			switch (mKind) {
				case rtSolid:
				case rtValveSolid: {
					defaultCode1 = "22";
					defaultCode2 = "600";
					findMatch(context, defaultCode1, defaultCode2, null, useDefaultHeat);
					break;
				}
				case rtScheduleSolid:
					defaultCode1 = "22KP";
					defaultCode2 = "600";
					findMatch(context, defaultCode1, defaultCode2, null, useDefaultHeat);
					break;
				case rtMolding:
					defaultCode1 = "160";
					defaultCode2 = "580";
					findMatch(context, defaultCode1, defaultCode2, null, useDefaultHeat);
					break;
				case rtSteel:
					defaultCode1 = "160";
					defaultCode2 = "600";
					findMatch(context, defaultCode1, defaultCode2, null, useDefaultHeat);
					break;
				case rtPipe:
					defaultCode1 = "4060";
					defaultCode2 = "600";
					findMatch(context, defaultCode1, defaultCode2, null, useDefaultHeat);
					break;
			}
		}
		// Fills each tracker still unresolved with its first entry, top-down so that a parent is
		// chosen before its child's list is loaded. The view is then recomputed without being
		// redrawn.
		if (!isReady(context)) {
			if (!primaryTarget.hasTarget(context)) {
				primaryTarget.selectDefault(context);
			}
			if (!secondaryTarget.hasTarget(context)) {
				secondaryTarget.selectDefault(context);
			}
			if (!tertiaryTarget.hasTarget(context)) {
				tertiaryTarget.selectDefault(context);
			}
			refreshSelection(context, false);
		}
	}

	private boolean matchGroup(ValveTable.Manufacturer mfr, String seriesCode, String code3,
							   boolean forceHeat, DoubleBox targetHeat) {
		// The scan starts at the series code, or at 0, and moves only forward. Series before the
		// starting index are never tried.
		int subIdx = mfr.indexOfKey(seriesCode);
		if (subIdx < 0) {
			subIdx = 0;
		}
		boolean found = false;
		int subCount = mfr.size();
		while (!found && subIdx < subCount) {
			ValveTable.ValveSeries series = mfr.get(subIdx);
			found = matchItem(mfr, series, code3, forceHeat, targetHeat);
			++subIdx;
		}
		return found;
	}

	private boolean matchItem(ValveTable.Manufacturer mfr, ValveTable.ValveSeries series, String code3,
							  boolean forceHeat, DoubleBox targetHeat) {
		ValveTable.ValveGroupList groups = series.getGroups(mKind);
		// The same forward-only scan is used over the groups of the series for mKind.
		int groupIdx = groups.indexOfKey(code3);
		if (groupIdx < 0) {
			groupIdx = 0;
		}
		boolean found = false;
		int groupCount = groups.size();
		while (!found && groupIdx < groupCount) {
			ValveTable.ValveSizeGroup group = groups.get(groupIdx);
			found = applyCandidate(targetHeat, mfr, series, group, forceHeat);
			++groupIdx;
		}
		return found;
	}

	/**
	 * Nested forward scan over catalog, then series, then group. The first candidate that
	 * applyCandidate accepts stops every loop. When none is accepted, the current choice is left
	 * as it was.
	 */
	private void findMatch(Context context, String code1, String code2, String code3,
						   boolean forceHeat) {
		ValveTable.ValveCatalog valueList = primaryTarget.getList(context);

		// One scratch box shared by all candidates. applyCandidate resets it to zero before each
		// one.
		DoubleBox targetHeat = new DoubleBox(0.0);
		int catalogIdx = (valueList == null) ? -1 : valueList.indexOfKey(code1);
		if (catalogIdx < 0) {
			catalogIdx = 0;
		}
		boolean found = false;
		int catalogCount = (valueList == null) ? 0 : valueList.size();
		while (!found && catalogIdx < catalogCount) {
			ValveTable.Manufacturer catalog = valueList.get(catalogIdx);
			found = matchGroup(catalog, code2, code3, forceHeat, targetHeat);
			++catalogIdx;
		}
	}

	/**
	 * Computes the heat output for the group's first entry and selects the candidate;
	 * unless forced, a candidate without sufficient margin is rejected.
	 */
	private boolean applyCandidate(DoubleBox targetHeat, ValveTable.Manufacturer mfr, ValveTable.ValveSeries series, ValveTable.ValveSizeGroup group, boolean forceHeat) {
		// Only the group's first entry is evaluated.
		ValveTable.ValveEntry best = group.getFirstEntry();
		double heat;
		if (best != null) {
			heat = isComputed ? HeatingCalculator.calcFromWeather(sizeX, sizeY, sizeZ, best) : startValue;
			if (isComputed) {
				// angle is set before the margin check, so it reflects the last candidate
				// evaluated, even one that is then rejected.
				angle = HeatingCalculator.calcPower(heat, sizeX, sizeY, sizeZ);
			}

			targetHeat.setValue(0.0);

			HeatCalc.setHeatOutput(targetHeat, heat, best, sizeX, sizeZ);

			if (!forceHeat && !HeatingCalculator.hasSufficientMargin(sizeX, targetHeat.getValue())) {
				return false;
			}
			// The order must be top-down. Each parent setSelected that changes a key clears the
			// trackers below it, and the next call fills them again. In the reverse order the
			// parents would wipe the child targets.
			primaryTarget.setSelected(mfr);
			secondaryTarget.setSelected(series);
			tertiaryTarget.setSelected(group);
			resultA = targetHeat.getValue();
			resultB = HeatingCalculator.calcPower(heat, sizeX, resultA, sizeZ);
		} else {
			// A group with no entries is accepted only in a forced search, with resultA set to
			// zero.
			if (!forceHeat) {
				return false;
			}
			primaryTarget.setSelected(mfr);
			secondaryTarget.setSelected(series);
			tertiaryTarget.setSelected(group);
			resultA = 0.0;
			resultB = HeatingCalculator.calcPower(startValue, sizeX, resultA, sizeZ);
		}
		return true;
	}


	private void refreshSelection(Context context, boolean updateView) {
		ValveTable.Manufacturer primaryValue = primaryTarget.getTarget(context);
		ValveTable.ValveSeries secondaryValue = secondaryTarget.getTarget(context);
		ValveTable.ValveSizeGroup tertiaryValue = tertiaryTarget.getTarget(context);

		if (NullChecks.allNotNull(primaryValue, secondaryValue, tertiaryValue)) {
			DoubleBox targetHeat = new DoubleBox(0.0);
			// A forced call with the current objects keeps the choice, since setSelected sees the
			// same keys, and only recomputes the results. If any target is missing, the previous
			// results remain.
			applyCandidate(targetHeat, primaryValue, secondaryValue, tertiaryValue, true);
		}

		if (updateView) {
			pushToView(context);
		}
	}

	private void pushToView(Context context) {
		PressureInfoItem localView = view;
		if (localView != null) {
			// The pressure value is refreshed only in computed mode. Readiness and the results are
			// always sent.
			if (isComputed) {
				view.setPressureValue(angle);
			}
			view.updateDisplay(
					isReady(context),
					sizeX, resultA, resultB);
		}
	}

	@Override
	public final List<PickerColumn> getColumns() {
		if (items == null) {
			items = new ArrayList<>();
		}

		return items;
	}

	@Override
	protected final List<PickerColumn> getColumnList() {
		return null;
	}

	@Override
	public final void onAttach(Context context) {
		// The decoration is added once, defaults are set only if the choice is incomplete, and the
		// columns are built afterwards so their start positions reflect those defaults.
		super.onAttach(context);

		if (view == null) {
			addDecoration(view = new PressureInfoItem());
		}
		if (!isReady(context)) {
			applyDefaults(context);
		}
		if (items == null) {
			items = new ArrayList<>();
			items.add(primaryTarget.createColumn(context));
			items.add(secondaryTarget.createColumn(context));
			items.add(tertiaryTarget.createColumn(context));
		}
	}

	@Override
	public final void onPrepare(Context context) {
		super.onPrepare(context);

		PressureInfoItem localView = view;
		if (localView != null) {
			// Unlike pushToView, this sets the pressure value even when isComputed is false.
			view.setPressureValue(angle);
		}
		pushToView(context);
	}

	@Override
	public final void onBind(LabelHost host, Painter page, int pageIndex) {
		super.onBind(host, page, pageIndex);
		// The host position of the page identifies which column changed, and pageIndex is the item
		// chosen in it.
		int index = host.indexOf(page);
		Activity context = host.getActivity();

		if (index == 0) {
			// The child positions are read before the parent changes, because selecting the parent
			// clears their lists. applyToPicker uses these positions when a child's key is missing
			// from its new list.
			int idx2 = secondaryTarget.getIndex(context);
			int idx3 = tertiaryTarget.getIndex(context);
			if (! primaryTarget.selectByIndex(context, pageIndex)) {
				// An unchanged key ends here, so nothing is recomputed or redrawn.
				return;
			}
			secondaryTarget.applyToPicker(context, host, 1, idx2);
			tertiaryTarget.applyToPicker(context, host, 2, idx3);
		}
		else if (index == 1) {
			int idx3 = tertiaryTarget.getIndex(context);
			if (! secondaryTarget.selectByIndex(context, pageIndex)) {
				return;
			}
			tertiaryTarget.applyToPicker(context, host, 2, idx3);
		}
		else if (index == 2) {
			if (! tertiaryTarget.selectByIndex(context, pageIndex)) {
				return;
			}
		} else {
			return;
		}
		refreshSelection(context, true);
	}

	@Override
	protected final void readFields(Parcel source, boolean authentic) {
		super.readFields(source, authentic);

		// The radiator type and input values travel only in authentic parcels. Both methods must
		// keep this exact field order.
		if (authentic) {
			mKind = ParcelUtils.readEnum(source, mKind);
			startValue = ParcelUtils.readDoubleValue(source);
			sizeX = ParcelUtils.readDoubleValue(source);
			sizeY = ParcelUtils.readDoubleValue(source);
			sizeZ = ParcelUtils.readIntValue(source);
		}
		// Only keys are restored. Targets and lists are resolved lazily from them later.
		primaryTarget.readKey(source);
		secondaryTarget.readKey(source);
		tertiaryTarget.readKey(source);

		resultA = ParcelUtils.readDoubleValue(source);
		resultB = ParcelUtils.readDoubleValue(source);
		angle = ParcelUtils.readDoubleValue(source);
		hasPendingLoad = ParcelUtils.readBoolean(source);
		isComputed = ParcelUtils.readBoolean(source);
	}

	@Override
	protected final void writeFields(Parcel target, boolean authentic) {
		super.writeFields(target, authentic);
		if (authentic) {
			ParcelUtils.writeEnumOrdinal(target, mKind);
			ParcelUtils.writeDoubleValue(target, startValue);
			ParcelUtils.writeDoubleValue(target, sizeX);
			ParcelUtils.writeDoubleValue(target, sizeY);
			ParcelUtils.writeIntValue(target, sizeZ);
		}
		primaryTarget.writeKey(target);
		secondaryTarget.writeKey(target);
		tertiaryTarget.writeKey(target);
		ParcelUtils.writeDoubleValue(target, resultA);
		ParcelUtils.writeDoubleValue(target, resultB);
		ParcelUtils.writeDoubleValue(target, angle);
		ParcelUtils.writeBoolean(target, hasPendingLoad);
		ParcelUtils.writeBoolean(target, isComputed);
	}

	public final void applyTo(Context context, HeatingCalculator state) {
		state.setSelection(
				context,
				primaryTarget.getKey(),
				secondaryTarget.getKey(),
				tertiaryTarget.getKey(),
				resultA,
				angle,
				resultB);

		// Without a pending load and with a nonzero current value in the calculator, a full update
		// runs. Otherwise only an input change is reported.
		if (!hasPendingLoad && state.getCurrentJ() != 0.0) {
			state.updateAll(context);
		} else {
			state.onInputChanged(context);
		}
	}

	public final LayerState load(Context context, RadiatorType newMode, HeatingCalculator source) {
		// The match state is read before clampK is called on the source.
		hasPendingLoad = source.isCurrentMatch(context);
		source.clampK(true);

		// setKey does not clear cached lists or child targets. Any target is found again from
		// these keys when next requested.
		primaryTarget.setKey(emptyToNull(source.getFirstCode()));
		secondaryTarget.setKey(emptyToNull(source.getSecondCode()));
		tertiaryTarget.setKey(emptyToNull(source.getThirdCode()));
		mKind = newMode;
		sizeX = source.getUpperTemp();
		sizeY = source.getLowerTemp();
		sizeZ = source.getUnitIndex();
		if (hasPendingLoad) {
			isComputed = true;
			// Resolving this target loads the lists down the chain, using the mKind set just
			// above.
			ValveTable.ValveSizeGroup tertiaryValue = tertiaryTarget.getTarget(context);
			ValveTable.ValveEntry best = tertiaryValue == null ? null : tertiaryValue.getFirstEntry();
			if (best == null) {
				resultB = 0.0;
				startValue = 0.0;
				resultA = source.getActiveS();
			} else {
				startValue = HeatingCalculator.calcFromWeather(sizeX, sizeY, sizeZ, best);
				// Unlike applyCandidate, the box starts at sizeY rather than zero before
				// setHeatOutput.
				DoubleBox targetHeat = new DoubleBox(sizeY);

				HeatCalc.setHeatOutput(targetHeat, startValue, best, sizeX, sizeZ);
				resultA = targetHeat.getValue();
				resultB = HeatingCalculator.calcPower(startValue, sizeX, resultA, sizeZ);
			}
		} else {
			resultA = source.getActiveS();
			resultB = source.getO();
			startValue = source.getCurrentJ();
			// Values come from the calculator unchanged. Computed mode is switched on only when
			// its current value is zero.
			isComputed = (startValue == 0.0);
		}
		// Computed from startValue and sizeY, not from resultA as applyCandidate does for resultB.
		// Returns this so the call can be chained.
		angle = HeatingCalculator.calcPower(startValue, sizeX, sizeY, sizeZ);
		return this;
	}

	public static final Parcelable.Creator<LayerState> CREATOR = new ParcelReadable.ParcelCreator<LayerState>() {
		@Override
		protected final LayerState createInstance() {
			// Fields start at their declared defaults: solid type and zero values.
			return new LayerState();
		}

		/**
		 * {@link Parcelable.Creator#newArray(int)}
		 */
		@Override
		public final LayerState[] newArray(int size) {
			// The array elements are null until filled.
			return new LayerState[size];
		}
	};

} //+class LayerState
