/*
 * A zoomable image view from the ImageViewTouch library, with the two-argument constructor that
 * layout inflation calls.
 */
package com.weltevik.howtodrive;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/** The zoomable photo of a page in the photo view's pager. */
public class ImageViewTouchViewPager extends ImageViewTouch {

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
