package model;

import android.graphics.PointF;

/**
 * Something on the room-measuring canvas that can be dragged, in canvas units.
 */
public interface DragTarget {

	PointF getPosition();

	void move(float dx, float dy);
}
