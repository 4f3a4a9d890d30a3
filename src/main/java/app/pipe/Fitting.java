package app.pipe;

/**
 * One fitting of the zeta calculator: a table type or a valve kind, its picture and how many
 * of it the pipe holds.
 */
public class Fitting {
	private String description;
	private FittingType type;
	private FittingKind kind;
	private int imageResId;
	private int group;
	private boolean active;
	private int count;

	public final void setName(String name) {
		this.description = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setType(FittingType type) {
		this.type = type;
	}

	public final FittingType getFittingType() {
		return type;
	}

	public final void setKind(FittingKind kind) {
		this.kind = kind;
	}

	public final FittingKind getFittingKind() {
		return kind;
	}

	public final void setImageRes(int resId) {
		this.imageResId = resId;
	}

	public final int getImageResId() {
		return imageResId;
	}

	public final void setGroup(int group) {
		this.group = group;
	}

	public final void setDefault(boolean active) {
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}
}
