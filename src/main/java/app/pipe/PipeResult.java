package app.pipe;

/**
 * Class to store the input and output parameters of each row
 */
public class PipeResult {
	/**
	 * Plain value holder: setters store values unchecked, and PipeRegistry.addPipe sets all twenty
	 * fields once per row.
	 */
	private double temperature;
	private double viscosity;
	private double pressure;
	private double frictionLoss;
	private double velocity;
	private double roughness;
	private double density;
	private double innerDiameter;
	private double flow;
	private double friction;
	private double length;
	private double reynolds;
	/**
	 * Written only by setPressureLoss and read only by getHeatFlow, so those two methods form one
	 * pair; no accessor uses the field's own name.
	 */
	private double flowVelocity;
	private double massFlow;
	private double total;
	/**
	 * Built by addPipe as "DN " plus the nominal diameter, e.g. "DN 20".
	 */
	private String description;
	private int index;
	private String unitText;
	/**
	 * valid and stage are stored as given; nothing here derives them from the other fields.
	 */
	private boolean valid;
	private int stage;

	public final void setValid( boolean value ) {
		this.valid = value;
	}

	public final void setStage( int stage ) {
		this.stage = stage;
	}

	public final void setInnerDiameter( double diameter ) {
		this.innerDiameter = diameter;
	}

	public final void setLength( double length ) {
		this.length = length;
	}

	public final void setUnitText( String unitText ) {
		this.unitText = unitText;
	}

	public final void setIndex( int index ) {
		this.index = index;
	}

	public final void setDescription( String description ) {
		this.description = description;
	}

	public final void setFlow( double flow ) {
		this.flow = flow;
	}

	public final void setFrictionLoss( double frictionLoss ) {
		this.frictionLoss = frictionLoss;
	}

	public final void setReynolds( double reynolds ) {
		this.reynolds = reynolds;
	}

	public final void setRoughness( double roughness ) {
		this.roughness = roughness;
	}

	public final void setViscosity( double viscosity ) {
		this.viscosity = viscosity;
	}

	public final void setMassFlow( double massFlow ) {
		this.massFlow = massFlow;
	}

	public final void setTemperature( double temperature ) {
		this.temperature = temperature;
	}

	public final void setFriction( double value ) {
		this.friction = value;
	}

	public final void setVelocity( double velocity ) {
		this.velocity = velocity;
	}

	public final void setPressureLoss( double value ) {
		this.flowVelocity = value;
	}

	public final void setPressure( double pressure ) {
		this.pressure = pressure;
	}

	public final void setDensity( double density ) {
		this.density = density;
	}

	public final double getHeatFlow() {
		return this.flowVelocity;
	}

	public final double getFriction() {
		return this.friction;
	}

	public final double getMassFlow() {
		return massFlow;
	}

	public final double getPressure() {
		return this.pressure;
	}

	public final String getDescription() {
		return description;
	}

	public final double getVelocity() {
		return this.velocity;
	}

	public final int getStage() {
		return stage;
	}

	public final double getInnerDiameter() {
		return innerDiameter;
	}

	public final double getLength() {
		return length;
	}

	public final String getUnitText() {
		return unitText;
	}

	public final int getIndex() {
		return index;
	}

	public final double getFlow() {
		return flow;
	}

	public final double getFrictionLoss() {
		return frictionLoss;
	}

	public final double getDensity() {
		return density;
	}

	public final double getTemperature() {
		return this.temperature;
	}

	public final double getViscosity() {
		return this.viscosity;
	}

	public final double getRoughness() {
		return roughness;
	}

	public final double getReynolds() {
		return reynolds;
	}

	public final double getTotal() {
		return total;
	}

	public final void setTotal( double index ) {
		this.total = index;
	}

	public final boolean isValid() {
		return valid;
	}
}
