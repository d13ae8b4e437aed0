/*
 * Launches Main with push extras, sends push and registration broadcasts, and counts the lines
 * Main logs under the tag "--". A last test checks that a failed interstitial reaches Main's
 * listener during launch. The broadcast helper idles the main looper, so the receivers have run
 * before each count.
 */
package mirefen.Quran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Push messages and ads on Main, through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.device();
		app = RuntimeEnvironment.getApplication();
	}

	private static long logged(String message) {
		return ShadowLog.getLogsForTag("--").stream().filter(item -> item.msg.equals(message)).count();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushMessagesAreLoggedWhileMainIsInFrontAndTheirExtrasCleared() {
		Intent launch = new Intent(app, Main.class).putExtra("PUSH_RECEIVE_EVENT", "launch");
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, launch).setup();
		assertEquals(1, logged("push message is launch"));
		assertFalse(main.get().getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

		Intent push = new Intent("mirefen.Quran.action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", "{\"a\":1}");
		broadcast(push);
		// The count is kept rather than fixed at 1 and compared after pause, showing that no new
		// line is logged once Main is no longer in front.
		long received = logged("push message is {\"a\":1}");
		assertTrue(received > 0);
		broadcast(new Intent("mirefen.Quran.com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION")
				.putExtra("UNREGISTER_EVENT", "id"));
		assertTrue(logged("unregister") > 0);

		main.pause();
		broadcast(push);
		assertEquals(received, logged("push message is {\"a\":1}"));

		// newIntent delivers REGISTER_EVENT while Main is paused; it is logged once and the extra
		// is removed, as with the launch extra.
		main.newIntent(new Intent().putExtra("REGISTER_EVENT", "id"));
		assertEquals(1, logged("register"));
		assertFalse(main.get().getIntent().hasExtra("REGISTER_EVENT"));
	}

	@Test
	public void theFailedInterstitialReachesMainsListener() {
		TestSupport.main();
		// The ad's showAd calls each listener's onFail with an empty list of failed networks,
		// which Main logs as [].
		assertEquals(1, logged("onFail. BurstlyInterstitial failed with the following networks []"));
	}
}
