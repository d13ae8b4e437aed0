package mirefen.Quran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The device's part in the tests: media that plays, background work run on demand, a fresh player. */
class TestSupport {

	static final List<Runnable> background = new ArrayList<Runnable>();

	static void device() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// As on a device, a call on the app's player in the wrong state throws or puts it in its
		// error state (MediaPlayer.create's own calls would not pass that check here).
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			if (player instanceof Tplayer) {
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
		});
		background.clear();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ReflectionHelpers.setStaticField(Tplayer.class, "instance", null);
		Playlist.adapter = null;
	}

	/** A user's launch of Main, past the intro of a first launch. */
	static Main main() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	/** Taps a tile of Main's grid and opens what it asks for. */
	static <T extends Activity> T openTile(Main main, int tile, Class<T> type) {
		((GridView) main.findViewById(R.id.receteers_grid)).performItemClick(null, tile, tile);
		return next(main, type).get();
	}

	/** From Main, opens a reciter's list and taps one of its tracks. */
	static ActivityController<PlayerFinal> openPlayer(Main main, int tile, int track) {
		Playlist playlist = openTile(main, tile, Playlist.class);
		((ListView) playlist.findViewById(R.id.playlist_list)).performItemClick(null, track, track);
		return next(playlist, PlayerFinal.class);
	}

	/** Runs the queued background work, then what it posted to the main thread. */
	static void settle() {
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that {@code from} asked for, as the system would. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}

	static ExpandableListView menu(FragmentActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.slidingmenu_view);
	}

	/** Taps the side menu's item at this position (0 is Home). */
	static void tapMenuItem(FragmentActivity activity, int item) {
		menu(activity).performItemClick(null, item + 1, 0);
	}

	/** Lets the player's onPrepared, which prepareAsync() posts to the main thread, run. */
	static Tplayer prepared() {
		settle();
		return Tplayer.getInstance();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
