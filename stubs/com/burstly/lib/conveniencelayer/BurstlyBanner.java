package com.burstly.lib.conveniencelayer;

import android.app.Activity;

/**
 * Stand-in for the Burstly ad service: a banner meant for the view with the given id.
 */
public class BurstlyBanner extends BurstlyBaseAd {

	public BurstlyBanner(Activity activity, BurstlyAdSize size, int viewId) {
		super("BurstlyBanner");
	}
}
