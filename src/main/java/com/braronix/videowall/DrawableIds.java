/*
 * Holds fixed integer identifiers for drawable resources as public constants.
 */
package com.braronix.videowall;

public final class DrawableIds {

	/**
	 * drawable
	 */
	public static final int DRAWABLE_FIRST = 2130837605;
	public static final int DRAWABLE_SECOND = 2130837667;
	public static final int DRAWABLE_BACKGROUND = 2130837769;
}
