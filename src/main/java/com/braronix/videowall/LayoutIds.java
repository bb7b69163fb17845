/*
 * Groups four integer layout resource ids as public constants that other classes can reference by
 * name.
 */
package com.braronix.videowall;

/**
 * Layout resource ids.
 */

public final class LayoutIds {

	public static final int LAYOUT_FIRST = 2130903075;
	public static final int LAYOUT_SECOND = 2130903076;
	public static final int LAYOUT_THIRD = 2130903084;
	public static final int LAYOUT_FOURTH = 2130903096;
}
