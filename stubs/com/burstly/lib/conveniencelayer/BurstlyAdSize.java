package com.burstly.lib.conveniencelayer;

/**
 * Stand-in for the Burstly ad service: the size of a banner.
 */
public enum BurstlyAdSize {
	BANNER
}
