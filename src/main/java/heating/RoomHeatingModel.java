/*
 * Holds the inputs and results of one room's radiator and valve design, loaded from an XML node
 * or, without one, from bundled start values. Valve selection and checks are delegated to
 * ValveHelper and the ValveSelector it returns for this model. Each instance gets a key built from
 * the current date-time and a shared wrapping counter. A radiator table entry is cached, filled
 * lazily by getOrComputeResult or directly by selectRadiator, and dropped by invalidateCache.
 * Several methods call resetCalculation after changing the selection or running a check.
 */
package heating;

import android.content.Context;

import app.alarm.AlarmType;
import app.designtype.RadiatorType;
import app.units.LowerRoomType;
import app.units.UnitSettings;
import app.units.UpperRoomType;
import app.util.DateHelper;
import app.util.StringUtils;
import app.util2.StoreBase;
import app.util2.XmlUtil;
import app.valve.ValveSelector;
import app.valve2.ConnectionType;
import app.valve2.ThermostatBrand;
import res.IconRes;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class RoomHeatingModel extends StoreBase
{
	/**
	 * Shared by all instances; because nextInstanceId increments before returning, the first id
	 * handed out is Integer.MIN_VALUE + 1.
	 */
	private static int idCounter = Integer.MIN_VALUE;
	private final Context context;
	private final String instanceKey;

	protected String designation;
	protected boolean hasShading;
	protected RadiatorType radiatorFamily;
	protected AlarmType designType;
	private int medium;
	protected String radiatorTypeName;
	protected String temperatureType;
	private boolean hasProject;
	/**
	 * cachedResult may legitimately be null; cacheValid records that a lookup already ran, so a
	 * lookup that found nothing is not repeated.
	 */
	private ValveTable.ValveEntry cachedResult;
	private boolean cacheValid;
	private ThermostatBrand valveSource;
	protected double volumeFlow;
	protected double pressureDifference;
	protected double settingValue;
	protected double power;
	protected double supplyTemp;
	protected double returnTemp;
	protected int innerTemp;
	protected double[][] differentialPressureTable;
	protected double normPower;
	protected double radiatorNormPower;
	protected String radiatorKind;
	protected String radiatorHeight;
	protected String radiatorLength;
	protected String radiatorDepth;
	protected double radiatorReturnTemp;
	protected double radiatorExponent;
	protected String valveName;
	protected int valveDiameter;
	protected ConnectionType valveDesign;
	protected String articleNumber;
	private double valveKvs;
	protected double valveKv;
	protected double valveXp;
	protected double valveSettingPercent;
	protected String valveSetpoint;
	protected double normOutdoorTemp;
	protected int buildingAge;
	protected double roomArea;
	protected double innerWallLength;
	protected double outerWallLength;
	protected double roomHeight;
	protected double windowArea;
	protected UpperRoomType heatedAbove;
	protected LowerRoomType heatedBelow;
	protected GlazingType glazing;
	protected double ovdmcPressure;
	protected double settingsValue;
	protected double ovdmcVolumeFlow;
	protected double ovdmcSupplyTemp;
	protected double ovdmcReturnTemp;
	protected int version = 0;

	protected RoomHeatingModel(Context parent, Node config)
	{
		this.cachedResult = null;
		this.cacheValid = false;
		this.hasShading = false;
		this.context = parent;
		// Appending the counter keeps keys distinct for models created within the same formatted
		// date-time.
		this.instanceKey = DateHelper.formatCurrentDateTime() + nextInstanceId();
		// The general section is read from the given node only, never from the start values
		Node given = config;
		// Without a node, every section except the general one is read from the startValues
		// element of the bundled start values resource.
		if (config == null)
		{
			Document layout = XmlUtil.parseResource(parent, IconRes.startValues);
			Node root = XmlUtil.getRootNode(layout);
			config = XmlUtil.getChild(root, "startValues");
		}
		Node self = XmlUtil.getChild(given, "allgemeines");
		this.hasProject = XmlUtil.getBoolean(self, "hasProject");
		this.version = XmlUtil.getInt( self, "vsn" );
		self = XmlUtil.getChild(config, "ortRaum");
		this.designation = XmlUtil.getAttr(self, "bezeichnung");
		this.designType = AlarmType.fromIndex(XmlUtil.getInt(self, "auslegungsArt"));
		// Runs right after the design type is read, so a stored approximation method is replaced
		// by the valve method before anything uses it.
		this.resetApproximationMethod();
		self = XmlUtil.getChild(config, "berechnungsinterna");
		this.volumeFlow = XmlUtil.getDouble(self, "volumenstrom");
		this.pressureDifference = XmlUtil.getDouble(self, "differenzdruck");
		this.settingValue = XmlUtil.getDouble(self, "einstellwert");
		this.power = XmlUtil.getDouble(self, "leistung");
		this.supplyTemp = XmlUtil.getDouble(self, "tv");
		this.returnTemp = XmlUtil.getDouble(self, "tr");
		this.innerTemp = XmlUtil.getInt(self, "ti");
		// Each item becomes a row [typ, v] in document order; with no items the table has zero
		// rows.
		Node data = XmlUtil.getChild(self, "auslegungsDiffdruck");
		List<Node> values = XmlUtil.getChildren(data, "item");
		this.differentialPressureTable = new double[values.size()][2];
		for (int i = 0; i < this.differentialPressureTable.length; ++i)
		{
			data = values.get(i);
			this.differentialPressureTable[i][0] = XmlUtil.getDouble(data, "typ");
			this.differentialPressureTable[i][1] = XmlUtil.getDouble(data, "v");
		}
		self = XmlUtil.getChild(config, "heizkoerper");
		this.normPower = XmlUtil.getDouble(self, "normleistung");
		this.radiatorNormPower = XmlUtil.getDouble(self, "hkNormleistung");
		this.radiatorKind = XmlUtil.getAttr(self, "hkTyp", null);
		this.radiatorHeight = XmlUtil.getAttr(self, "hkBauhoehe", null);
		this.radiatorLength = XmlUtil.getAttr(self, "hkBaulaenge", null);
		this.radiatorDepth = XmlUtil.getAttr(self, "hkBautiefe");
		this.radiatorReturnTemp = XmlUtil.getDouble(self, "hkTr");
		this.radiatorExponent = XmlUtil.getDouble(self, "hkS");
		// Uses the solid radiator type id as the default for radType.
		this.radiatorFamily = RadiatorType.fromTypeId(XmlUtil.getInt(self, "radType", RadiatorType.rtSolid.getTypeId()));
		self = XmlUtil.getChild(config, "ventil");
		this.valveName = XmlUtil.getAttr(self, "vBezeichnung");
		this.valveDiameter = XmlUtil.getInt(self, "vDn");
		this.valveDesign = ConnectionType.fromCode(XmlUtil.getInt(self, "vBauformId"));
		this.articleNumber = XmlUtil.getAttr(self, "vArtikelnummer");
		this.valveKvs = XmlUtil.getDouble(self, "vKvs");
		this.valveKv = XmlUtil.getDouble(self, "vKv");
		this.valveXp = XmlUtil.getDouble(self, "vXp");
		this.valveSettingPercent = XmlUtil.getDouble(self, "vEinstellProzent");
		this.valveSetpoint = XmlUtil.getAttr(self, "vSollwert");
		self = XmlUtil.getChild(config, "heizlast");
		this.normOutdoorTemp = XmlUtil.getDouble(self, "hlNormaussentemperatur");
		this.buildingAge = XmlUtil.getInt(self, "hlBaualter");
		this.roomArea = XmlUtil.getDouble(self, "hlRaumflaeche");
		this.innerWallLength = XmlUtil.getDouble(self, "hlInnenwandlaenge");
		this.outerWallLength = XmlUtil.getDouble(self, "hlAussenwandlaenge");
		this.roomHeight = XmlUtil.getDouble(self, "hlRaumhoehe");
		this.windowArea = XmlUtil.getDouble(self, "hlFensterflaeche");
		this.hasShading = XmlUtil.getBoolean(self, "hlFflShwd", false);
		this.heatedAbove = UpperRoomType.fromIndex(XmlUtil.getInt(self, "hlBeheiztOben1"));
		this.heatedBelow = LowerRoomType.fromIndex(XmlUtil.getInt(self, "hlBeheiztUnten1"));
		this.glazing = GlazingType.fromCode(XmlUtil.getInt(self, "hlVerglasung"));
		self = XmlUtil.getChild(config, "ovdmc");
		this.ovdmcPressure = XmlUtil.getDouble(self, "differentialPressure");
		this.settingsValue = XmlUtil.getDouble(self, "settingsValue");
		this.ovdmcVolumeFlow = XmlUtil.getDouble(self, "volumeFlow");
		this.ovdmcSupplyTemp = XmlUtil.getDouble(self, "ovdmcTv");
		this.ovdmcReturnTemp = XmlUtil.getDouble(self, "ovdmcTr");
		// medium and valveSource default to 1, and radiatorType and temperaturetype default to the
		// empty string.
		this.medium = XmlUtil.getInt(self, "medium", 1);
		this.radiatorTypeName = XmlUtil.getAttr(self, "radiatorType", "");
		this.temperatureType = XmlUtil.getAttr(self, "temperaturetype", "");
		this.valveSource = ThermostatBrand.fromIndex(XmlUtil.getInt(self, "valveSource", 1));
		// A stored "0" for kind, height or length is turned into null, so selectRadiator passes
		// null rather than "0" as a lookup key.
		if (StringUtils.equalsNullable(this.radiatorKind, "0"))
			this.radiatorKind = null;
		if (StringUtils.equalsNullable(this.radiatorHeight, "0"))
			this.radiatorHeight = null;
		if (StringUtils.equalsNullable(this.radiatorLength, "0"))
			this.radiatorLength = null;
	}

	/**
	 * Only calls getReport on the shared UnitSettings instance; the returned value is not used
	 * here.
	 */
	private final void resetCalculation()
	{
		UnitSettings.getInstance().getReport();
	}

	/**
	 * Synchronized so that models built on different threads get distinct values. On reaching
	 * Integer.MAX_VALUE the counter resets to MIN_VALUE before returning, so MAX_VALUE itself is
	 * never returned.
	 */
	private static final synchronized int nextInstanceId()
	{
		++idCounter;
		if (idCounter == Integer.MAX_VALUE)
			idCounter = Integer.MIN_VALUE;
		return idCounter;
	}

	/**
	 * The selector is fetched through ValveHelper on every call rather than stored, so each
	 * delegating method uses whatever ValveHelper returns for this model at that moment.
	 */
	private final ValveSelector getEvaluator(Context parent)
    {
        return ValveHelper.getControllerFor(parent, this);
    }

	/**
	 * Does nothing without a context. Otherwise it selects the active group whose name matches the
	 * result's article, passing null when there is no result, and calls resetCalculation only if
	 * apply is set.
	 */
	protected final void applyResult(Context parent, ValveSelector.Valve result, boolean apply)
    {
		if (parent != null)
        {
			ValveSelector.ValveGroups groups = getEvaluator(parent).getActiveGroups();
            groups.selectByName((result != null) ? result.getArticle() : null);
            if (apply)
				resetCalculation();
        }
    }

	/**
	 * Only alaNaeherungsverfahren is changed, to alaVentil; every other design type is left as it
	 * is.
	 */
	public final void resetApproximationMethod()
	{
		if (this.designType == AlarmType.alaNaeherungsverfahren)
			this.designType = AlarmType.alaVentil;
	}

	protected final void runCalculation(Context parent, double setpoint, double heating, double room)
	{
		getEvaluator(parent).updateValves(parent, setpoint, heating, room);
	}

	public final AlarmType getDesignType()
	{
		return this.designType;
	}

	/**
	 * Reads the group currently selected among the active groups, which applyResult sets by
	 * article name.
	 */
	public final ValveSelector.ValveGroup getOutputValues(Context parent)
	{
		ValveSelector.ValveGroup values = getEvaluator(parent).getActiveGroups().getSelected();
        return values;
	}

	public final ValveSelector.ValveGroups getOutputs(Context parent)
	{
		ValveSelector.ValveGroups num_outputs = getEvaluator(parent).getActiveGroups();
        return num_outputs;
	}

	/**
	 * Queries the catalog only while nothing is cached and the cache is not marked valid. After
	 * the first call, even a null entry stays cached until invalidateCache runs.
	 */
	protected final ValveTable.ValveEntry getOrComputeResult(Context parent)
	{
		if ((this.cachedResult == null) && !this.cacheValid)
		{
			this.cachedResult = getTypeCatalog(parent).findFirstEntry(this.radiatorFamily );
			this.cacheValid = true;
		}
		return this.cachedResult;
	}

	public final ValveSelector.Valve getSelectedResult(Context parent)
	{
		ValveSelector.Valve result = ValveHelper.getValveInfo(parent, this);
		return result;
	}

	public final ValveTable getTypeCatalog(Context parent)
	{
		ValveTable fav_instances = ValveHelper.getValveTable(parent, this.radiatorFamily);
        return fav_instances;
	}

	protected final String getInstanceKey()
	{
		return this.instanceKey;
	}

	final String getArticleNumber()
	{
		return this.articleNumber;
	}

	protected final ValveSelector.Valve computeLoad(Context parent, double setpoint, double heating, double room, ValveSelector.Valve base)
	{
		ValveSelector.Valve delta = getEvaluator(parent).findMatchingValve(parent, setpoint, heating, room, base);
        return delta;
	}

	/**
	 * strict is handed to ValveSelector.selectValve unchanged, together with the three
	 * temperatures.
	 */
	protected final ValveSelector.Valve computeFlowLoad(Context parent, boolean strict, double setpoint, double heating, double room)
	{
		ValveSelector.Valve stored = getEvaluator(parent).selectValve(parent, strict, setpoint, heating, room);
		return stored;
	}

	ThermostatBrand getValveSource()
	{
		return this.valveSource;
	}

	/**
	 * The text is built from the valve ValveHelper.getValveInfo returns at call time, not from a
	 * stored value.
	 */
	public final String getDisplayName(Context parent)
	{
		String label = ValveHelper.buildDescription( parent, getSelectedResult(parent));
		return label;
	}

	public final boolean isValid(Context parent)
	{
		boolean opaque = ValveHelper.canOpen(parent, this);
		return opaque;
	}

	public final boolean isConsistent(Context parent)
	{
		boolean finished = ValveHelper.canClose( parent, this);
		return finished;
	}

	protected final boolean isWithinLimits(Context parent, ValveSelector.Valve limit, double setpoint, double heating, double room)
	{
		boolean has_strict = getEvaluator(parent).isValveSuitable(parent, limit, setpoint, heating, room);
        return has_strict;
	}

	/**
	 * Clearing both fields is required: getOrComputeResult only queries again when the entry is
	 * null and the valid flag is false.
	 */
	protected final void invalidateCache()
	{
		this.cacheValid = false;
		this.cachedResult = null;
	}

	public final void setDesignType(AlarmType designType)
	{
		this.designType = designType;
	}

	/**
	 * Replaces the cached entry with the one matching family, kind, height and length, and marks
	 * the cache valid even when nothing matches. getOrComputeResult then returns that null instead
	 * of the first entry. Returns whether an entry was found.
	 */
	public final boolean selectRadiator(Context parent)
	{
		ValveTable.ValveEntry result = getTypeCatalog(parent).findEntryByKey(this.radiatorFamily, this.radiatorKind, this.radiatorHeight, this.radiatorLength);
		this.cachedResult = result;
		this.cacheValid = true;
		boolean active = result != null;
		return active;
	}

	/**
	 * resetCalculation runs after the ValveHelper preset check, whatever that check returns.
	 */
	public final boolean validateResult(Context parent)
	{
		boolean enabled = ValveHelper.hasPreset( parent, this);
		resetCalculation();
		return enabled;
	}

	/**
	 * Same order as validateResult, with the calibration check in place of the preset check.
	 */
	public final boolean validateInputs(Context parent)
	{
		boolean finished = ValveHelper.hasCalibration(parent, this);
		resetCalculation();
		return finished;
	}

	/**
	 * Shortcut for applyResult with apply set, so a non-null context always leads to
	 * resetCalculation after the selection.
	 */
	protected final void applyResultWithReset(Context parent, ValveSelector.Valve result)
	{
		applyResult(parent, result, true);
	}
}
