package model;

/**
 * Editing mode of the room-measuring canvas.
 */
public enum Mode {
	stAddWalls
}
