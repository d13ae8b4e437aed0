package com.burstly.lib.conveniencelayer;

import android.app.Activity;

/**
 * Stand-in for the Burstly ad service, which is not rebuilt here: it starts nothing.
 */
public class Burstly {

	public static void init(Activity activity, String appId) {
	}
}
