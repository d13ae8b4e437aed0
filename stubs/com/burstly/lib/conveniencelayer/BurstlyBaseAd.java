package com.burstly.lib.conveniencelayer;

import java.util.ArrayList;

import com.burstly.lib.conveniencelayer.events.AdFailEvent;

/**
 * Stand-in for the Burstly ad service, which is not rebuilt here: no ad is ever shown, and each
 * request tells every listener that it failed, unthrottled, with no failed networks to name.
 */
public abstract class BurstlyBaseAd {

	private final String name;
	private final ArrayList<IBurstlyListener> listeners = new ArrayList<IBurstlyListener>();

	protected BurstlyBaseAd(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addBurstlyListener(IBurstlyListener listener) {
		listeners.add(listener);
	}

	public void showAd() {
		for (IBurstlyListener listener : listeners) {
			listener.onFail(this, new AdFailEvent());
		}
	}
}
