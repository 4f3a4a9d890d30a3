/*
 * Tests ZeroDateItem as a bare wheel view fed by a StringWheelAdapter over six strings, measured
 * and laid out at 100 by 200 px. The adapter's change listener appends each reported value to
 * reported, so a test can check both the current item and how many reports were made. touch sends
 * MotionEvents straight to onTouchEvent at x 50, with no dispatch through a window.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adapters.StringWheelAdapter;
import app.wheel.Painter;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerWheelTest {

	/**
	 * A new list for each test, because JUnit creates a fresh test instance for every test method.
	 */
	private final List<Integer> reported = new ArrayList<Integer>();

	/** Five rows of 40 px: the wheel is 200 px high. */
	private ZeroDateItem wheel(int selection) {
		Context context = RuntimeEnvironment.getApplication();
		ZeroDateItem wheel = new ZeroDateItem(context, 0, 0);
		new StringWheelAdapter(context, wheel, new StringWheelAdapter.ChangeListener() {
			@Override
			public void onChanged(Painter source, int newValue) {
				reported.add(newValue);
			}
		}, new String[] { "a", "b", "c", "d", "e", "f" }, selection);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 100, 200);
		return wheel;
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and each call reaches the wheel as a
		// separate event at the given y.
		MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void setCurrentItemReportsAtOnceAndIgnoresPositionsOutOfRange() {
		ZeroDateItem wheel = wheel(1);
		wheel.setCurrentItem(4);
		// Rows run from 0 to 5, so 6 and -1 are dropped without a report and only the 4 is
		// recorded.
		wheel.setCurrentItem(6);
		wheel.setCurrentItem(-1);
		assertEquals(4, wheel.getCurrentItem());
		assertEquals("[4]", reported.toString());
	}

	@Test
	public void draggingUpTwoRowsSelectsTheItemTwoFurtherOnceTheWheelRests() {
		ZeroDateItem wheel = wheel(1);
		// From y 150 to y 75 the finger moves 75 px up, just under two 40 px rows (80 px); the
		// wheel settles on the nearer row, two past the start, so 1 becomes 3.
		touch(wheel, MotionEvent.ACTION_DOWN, 150);
		touch(wheel, MotionEvent.ACTION_MOVE, 110);
		touch(wheel, MotionEvent.ACTION_MOVE, 75);
		// Nothing is reported while the finger is still down.
		assertEquals("[]", reported.toString());
		touch(wheel, MotionEvent.ACTION_UP, 75);
		// Two seconds of looper time let the settle animation finish before the current item is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(3, wheel.getCurrentItem());
		assertEquals("[3]", reported.toString());
	}
}
