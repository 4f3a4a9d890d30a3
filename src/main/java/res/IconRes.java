/*
 * Maps the raw data files the heating design reads to named fields, each set from the R.raw entry
 * it names.
 */
package res;

/**
 * Raw data files of the heating design: valve catalogues, successor lists, start values, radiator catalogues.
 */
public final class IconRes {
	/**
	 * The oventropValves pair points at two catalogue files, the second under the _2 file name.
	 */
	public static final int oventropValves = R.raw.valves_oventrop;
	public static final int oventropValves2 = R.raw.valves_oventrop_2;
	public static final int taValves = R.raw.valves_ta;
	public static final int hattersleyValves = R.raw.valves_hattersley;
	public static final int craneValves = R.raw.valves_crane;
	public static final int imiValves = R.raw.valves_imi;
	public static final int danfossValves = R.raw.valves_danfoss;
	public static final int honeywellValves = R.raw.valves_honeywell;
	/**
	 * valveUpdates and valveUpdates2 point at the successor lists, not at catalogues, and follow
	 * the same _2 pattern.
	 */
	public static final int valveUpdates = R.raw.valve_successors;
	public static final int valveUpdates2 = R.raw.valve_successors_2;
	public static final int startValues = R.raw.start_values;
	/**
	 * Radiator catalogue files, one per radiator kind, each file named radiators_ plus that kind.
	 */
	public static final int radiatorSolid = R.raw.radiators_solid;
	public static final int radiatorScheduleSolid = R.raw.radiators_schedule_solid;
	public static final int radiatorValveSolid = R.raw.radiators_valve_solid;
	public static final int radiatorBath = R.raw.radiators_bath;
	public static final int radiatorMolding = R.raw.radiators_molding;
	public static final int radiatorSteel = R.raw.radiators_steel;
	public static final int radiatorPipe = R.raw.radiators_pipe;
	/**
	 * placeholder points at the raw valve_placeholder file.
	 */
	public static final int placeholder = R.raw.valve_placeholder;
}
