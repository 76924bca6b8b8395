/*
 * LinearLayout that setExpanded shows or hides, sliding it vertically when asked.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/** The caption panel of a photo page, which slides in and out at the bottom of the photo. */
public class SlidingPanel extends LinearLayout {

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded, boolean animate) {
		int visibility = expanded ? VISIBLE : GONE;
		// Only a real change is animated, so repeated calls with the same state don't replay the
		// slide.
		if (animate && getVisibility() != visibility) {
			// Y runs from one panel height below to its place when expanding, and back down when
			// collapsing; X stays put.
			Animation slide = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, expanded ? 1 : 0,
					Animation.RELATIVE_TO_SELF, expanded ? 0 : 1);
			slide.setDuration(300);
			startAnimation(slide);
		}
		// Visibility is set at once in either case, whether or not a slide was started.
		setVisibility(visibility);
	}
}
