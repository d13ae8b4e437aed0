package com.burstly.lib.conveniencelayer;

import com.burstly.lib.conveniencelayer.events.AdCacheEvent;
import com.burstly.lib.conveniencelayer.events.AdClickEvent;
import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;
import com.burstly.lib.conveniencelayer.events.AdHideEvent;
import com.burstly.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdShowEvent;

/**
 * Stand-in for the Burstly ad service: what an ad tells its listeners.
 */
public interface IBurstlyListener {

	void onClick(BurstlyBaseAd ad, AdClickEvent event);

	void onCache(BurstlyBaseAd ad, AdCacheEvent event);

	void onHide(BurstlyBaseAd ad, AdHideEvent event);

	void onPresentFullscreen(BurstlyBaseAd ad, AdPresentFullscreenEvent event);

	void onDismissFullscreen(BurstlyBaseAd ad, AdDismissFullscreenEvent event);

	void onShow(BurstlyBaseAd ad, AdShowEvent event);

	void onFail(BurstlyBaseAd ad, AdFailEvent event);
}
