package com.arellomobile.android.push;

import android.content.Context;

/**
 * Stand-in for the Pushwoosh push service, which is not rebuilt here: it registers with nothing.
 */
public class PushManager {

	public PushManager(Context context, String appId, String senderId) {
	}

	public void onStartup(Context context) {
	}
}
