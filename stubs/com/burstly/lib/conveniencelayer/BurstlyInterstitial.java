package com.burstly.lib.conveniencelayer;

import android.app.Activity;

/**
 * Stand-in for the Burstly ad service: a full-screen ad of the given zone.
 */
public class BurstlyInterstitial extends BurstlyBaseAd {

	public BurstlyInterstitial(Activity activity, String zoneId, String name, boolean cache) {
		super(name);
	}
}
