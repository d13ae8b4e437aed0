package com.testflightapp.lib;

import android.app.Application;

/**
 * Stand-in for the TestFlight beta-testing service, which is not rebuilt here: it does nothing.
 */
public class TestFlight {

	public static void takeOff(Application application, String token) {
	}
}
