package com.burstly.lib.conveniencelayer.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Burstly ad service: a failed request, never throttled, naming no networks.
 */
public class AdFailEvent {

	public boolean wasRequestThrottled() {
		return false;
	}

	public int getMinTimeUntilNextRequest() {
		return 0;
	}

	public List<String> getFailedCreativesNetworks() {
		return new ArrayList<String>();
	}
}
