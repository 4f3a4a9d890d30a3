/*
 * Static helpers that pick the animation pair Android plays for the next activity switch, each
 * doing nothing for a null activity, plus builders for a linear rotation of a view around its own
 * centre.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import resources.AnimationRes;

public final class ActivityTransitions
{


	public final static void applyForwardTransition(final Activity activity)
	{
		if (activity != null) activity.overridePendingTransition(AnimationRes.ENTER_FORWARD, AnimationRes.EXIT_FORWARD);
	}

	public final static void applyBackwardTransition(final Activity activity)
	{
		if (activity != null) activity.overridePendingTransition(AnimationRes.ENTER_BACKWARD, AnimationRes.EXIT_BACKWARD);
	}

	public final static void applyFadeTransition(final Activity activity)
	{
		if (activity != null) activity.overridePendingTransition(AnimationRes.ENTER_FADE, AnimationRes.EXIT_FADE);
	}

	public final static void applySlideUpTransition(final Activity activity)
	{
		if (activity != null) activity.overridePendingTransition(AnimationRes.ENTER_SLIDE_UP, AnimationRes.EXIT_SLIDE_UP);
	}


	public final static RotateAnimation createRotateAnimation(final float from, final float to, final long duration, final boolean fillAfter)
	{
		// RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at the view's centre, so the view
		// spins in place; for example, from 0 to 90 turns it a quarter turn around its middle.
		RotateAnimation result = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// A linear interpolator keeps the angular speed constant, so half the duration covers half
		// the angle.
		result.setInterpolator(new LinearInterpolator());
		result.setDuration(duration);
		result.setFillAfter(fillAfter);
		return result;
	}


	public final static void clearTransition(final Activity activity)
	{
		// Passing 0 for both resources tells Android to play no animation for the pending switch;
		// like the other helpers, it only has an effect right after a start or finish.
		if (activity != null) activity.overridePendingTransition(0, 0);
	}


	public final static void startRotation(final View view, final float from, final float to, final long duration, final boolean fillAfter)
	{
		if (view != null)
		{
			view.startAnimation(createRotateAnimation(from, to, duration, fillAfter));
		}
	}


	public final static void rotateFromZero(final View view, final float to, final long duration)
	{
		// The start angle is fixed at 0 and fillAfter is true, so the view stays at the target
		// angle after the animation ends instead of snapping back.
		startRotation(view, 0f, to, duration, true);
	}


}
