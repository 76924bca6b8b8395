/*
 * Gives the ad kind passed to loadBanner a type of its own, with a single value.
 */
package com.weltevik.howtodrive;

/** The kinds of ad that AdManager can show. NONE is the only one: no ad network is used. */
enum AdType {
	NONE
}
