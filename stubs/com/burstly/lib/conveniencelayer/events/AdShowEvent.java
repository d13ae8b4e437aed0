package com.burstly.lib.conveniencelayer.events;

/**
 * Stand-in for the Burstly ad service: an ad event that carries nothing.
 */
public class AdShowEvent {
}
