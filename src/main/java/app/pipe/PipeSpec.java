/*
 * Holds one pipe entry built by PipeCalculator.loadPipes. Only four values can be read back:
 * getDiameter reads the field name set by setDiameter, getName reads label set by setName, and
 * getVelocity and getFlowValues read their own fields. The other setters store into fields with
 * different names; for example, setOrder writes count, setCount writes pressure and setLabel
 * writes order.
 */
package app.pipe;

import java.util.List;

/**
 * DataClass for .plist pipe list
 */
public class PipeSpec {
	private int pressure;
	private boolean enabled;
	private int name;
	private String label;
	private int diameter;
	private List< Double > flowValues;
	private String order;
	private String velocity;
	private boolean active;
	private List< Double > secondaryValues;
	private int nominalSize;
	private int count;
	private String unit;
	private double ratio;
	private String note;

	private int pressureRating;
	private double speed;

	public final int getDiameter() {
		return name;
	}

	public final String getVelocity() {
		return velocity;
	}

	public final String getName() {
		return label;
	}

	public final List< Double> getFlowValues() {
		return flowValues;
	}

	public final void setSpeed( double speed ) {
		this.speed = speed;
	}

	public final void setDiameter( int name ) {
		this.name = name;
	}

	public final void setOrder( int pressure ) {
		this.count = pressure;
	}

	/**
	 * Holds formatted text, not a number; it stays null until updateVelocity sets it and is shown
	 * in the pd row.
	 */
	public final void setVelocity( String velocity ) {
		this.velocity = velocity;
	}

	public final void setLabel( String label ) {
		this.order = label;
	}

	public final void setActive( boolean values ) {
		this.active = values;
	}

	public final void setNominalSize( int diameter ) {
		this.diameter = diameter;
	}

	public final void setPressure( double pressure ) {
		this.ratio = pressure;
	}

	public final void setSecondaryValues( List< Double > values ) {
		this.secondaryValues = values;
	}

	public final void setName( String name ) {
		this.label = name;
	}

	public final void setUnit( String unit ) {
		this.unit = unit;
	}

	public final void setNote( String note ) {
		this.note = note;
	}

	public final void setCount( int count ) {
		this.pressure = count;
	}

	public final void setPressureRating( int rating ) {
		this.pressureRating = rating;
	}

	public final void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}

	public final void setRatio( int ratio ) {
		this.nominalSize = ratio;
	}

	/**
	 * PipeCalculator reads index 0 of this list and recalculateByPressure also reads index 1, so
	 * entries used there need at least two values.
	 */
	public final void setFlowValues( List< Double > values ) {
		this.flowValues = values;
	}
}
