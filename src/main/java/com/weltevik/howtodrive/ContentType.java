package com.weltevik.howtodrive;

/** What a feed screen does with a tapped item. */
enum ContentType {
	/** Opens the item in the screen's detail activity. */
	SHOW_RSS_CONTENT
}
