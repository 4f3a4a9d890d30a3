package zoom;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

/**
 * The image view a zoom engine works on.
 */
public interface ZoomHost {
	void setScaleTypeOfView(ImageView.ScaleType scaleType);

	/**
	 * Fills in the intrinsic size of the shown drawable; 0x0 without one.
	 */
	void getDrawableSize(Point size);

	View getView();

	void setOnTouchListenerOfView(View.OnTouchListener listener);

	void setClickableOfView(boolean clickable);

	void setImageMatrixOfView(Matrix matrix);

	void setMeasuredDimensionOfView(int measuredWidth, int measuredHeight);
}
