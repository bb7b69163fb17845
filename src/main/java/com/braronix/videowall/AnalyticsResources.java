package com.braronix.videowall;

public final class AnalyticsResources {

	/*
	 * Resource id of the analytics tracker configuration.
	 */
	public static final int TRACKER_CONFIG_ID = 2131034112;
}
