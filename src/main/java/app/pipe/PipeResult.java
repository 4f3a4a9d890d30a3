/*
 * Holds one calculated pipe row as plain mutable values, filled by PipeRegistry.addPipe. Each
 * setter writes exactly the field its like-named getter reads, but the field names differ from the
 * accessor names. For example, the SupplyTemp pair uses innerDiameter, HeatAmount uses pressure,
 * Zeta uses velocity, Radius uses massFlow and TotalPressure uses total.
 */
package app.pipe;

/**
 * Class to store the input and output parameters of each row
 */
public class PipeResult {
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
	 * Written only by setFlowVelocity and read only by getFlowVelocity, so those two methods form
	 * one pair.
	 */
	private double flowVelocity;
	private double massFlow;
	private double total;
	private String description;
	private int index;
	private String unitText;
	private boolean valid;
	private int stage;

	public final void setCalculated( boolean value ) {
		this.valid = value;
	}

	public final void setStage( int stage ) {
		this.stage = stage;
	}

	public final void setSupplyTemp( double diameter ) {
		this.innerDiameter = diameter;
	}

	public final void setLength( double length ) {
		this.length = length;
	}

	public final void setUnitText( String unitText ) {
		this.unitText = unitText;
	}

	public final void setSelectedIndex( int index ) {
		this.index = index;
	}

	public final void setDescription( String description ) {
		this.description = description;
	}

	public final void setFlow( double flow ) {
		this.flow = flow;
	}

	/**
	 * Stored in frictionLoss and read by getFlowRate; addPipe passes its frictionLoss argument
	 * here.
	 */
	public final void setFlowRate( double frictionLoss ) {
		this.frictionLoss = frictionLoss;
	}

	/**
	 * Stored in reynolds and read by getSectionDensity; addPipe passes reynolds here.
	 */
	public final void setSectionDensity( double reynolds ) {
		this.reynolds = reynolds;
	}

	/**
	 * Stored in roughness and read by getPressureOffset; addPipe passes heatFlow here.
	 */
	public final void setPressureOffset( double roughness ) {
		this.roughness = roughness;
	}

	/**
	 * Stored in viscosity and read by getPower; addPipe passes viscosity here.
	 */
	public final void setPower( double viscosity ) {
		this.viscosity = viscosity;
	}

	public final void setRadius( double massFlow ) {
		this.massFlow = massFlow;
	}

	public final void setReturnTemp( double temperature ) {
		this.temperature = temperature;
	}

	public final void setFriction( double value ) {
		this.friction = value;
	}

	public final void setZeta( double velocity ) {
		this.velocity = velocity;
	}

	public final void setFlowVelocity( double value ) {
		this.flowVelocity = value;
	}

	public final void setHeatAmount( double pressure ) {
		this.pressure = pressure;
	}

	/**
	 * Stored in density and read by getKv; addPipe passes density here.
	 */
	public final void setKv( double density ) {
		this.density = density;
	}

	public final double getFlowVelocity() {
		return this.flowVelocity;
	}

	public final double getFriction() {
		return this.friction;
	}

	public final double getRadius() {
		return massFlow;
	}

	public final double getHeatAmount() {
		return this.pressure;
	}

	public final String getDescription() {
		return description;
	}

	public final double getZeta() {
		return this.velocity;
	}

	public final int getStage() {
		return stage;
	}

	public final double getSupplyTemp() {
		return innerDiameter;
	}

	public final double getLength() {
		return length;
	}

	public final String getUnitText() {
		return unitText;
	}

	public final int getSelectedIndex() {
		return index;
	}

	public final double getFlow() {
		return flow;
	}

	public final double getFlowRate() {
		return frictionLoss;
	}

	public final double getKv() {
		return density;
	}

	public final double getReturnTemp() {
		return this.temperature;
	}

	public final double getPower() {
		return this.viscosity;
	}

	public final double getPressureOffset() {
		return roughness;
	}

	public final double getSectionDensity() {
		return reynolds;
	}

	public final double getTotalPressure() {
		return total;
	}

	public final void setTotalPressure( double index ) {
		this.total = index;
	}

	public final boolean isCalculated() {
		return valid;
	}
}
