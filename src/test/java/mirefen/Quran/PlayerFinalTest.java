/*
 * Checks the player screen reached through TestSupport.openPlayer: track details, play and pause,
 * wrap-around, repeat and shuffle, seeking, translations, offline behavior, the now-playing
 * buttons, layout on a small screen and the rate prompt. Playback is checked on the MediaPlayer
 * shadow of the player from TestSupport.prepared() or Tplayer.getInstance(), by data source and
 * playing state. Helpers build fresh list rows and read drawable resource ids without a layout
 * pass.
 */
package mirefen.Quran;

import static mirefen.Quran.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player: its track, its text and translation, its controls and the end of a track. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFinalTest {

	private static final String SUDAIS = "https://server11.mp3quran.net/sds/";
	private Main main;

	@Before
	public void setUp() {
		TestSupport.device();
		main = TestSupport.main();
	}

	private static void assertPlays(String source) {
		Tplayer player = TestSupport.prepared();
		assertEquals(DataSource.toDataSource(source), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	/**
	 * Returns the resource id the view's drawable was created from, so icons are compared by
	 * resource.
	 */
	private static int icon(PlayerFinal player, int id) {
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static ListView ayas(PlayerFinal player) {
		return (ListView) player.findViewById(R.id.playeer_list);
	}

	/**
	 * Builds a fresh aya row and returns its translation text, which is empty when no translation
	 * is chosen.
	 */
	private static String translation(PlayerFinal player, int row) {
		return text(ayas(player).getAdapter().getView(row, null, ayas(player)), R.id.recital_aya_d);
	}

	@Test
	public void playsTheTappedTrackWithItsTextAndPausesAndResumes() {
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		assertEquals("Al-Fatiha", text(player.getWindow().getDecorView(), R.id.playeer_title));
		assertEquals("Abdul Rahman Al Soudais", text(player.getWindow().getDecorView(), R.id.playeer_artist));
		// The position is one-based over the four tracks of the list.
		assertEquals("1 of 4", text(player.getWindow().getDecorView(), R.id.playeer_position_top));
		assertEquals(7, ayas(player).getCount());
		assertPlays(SUDAIS + "001.mp3");
		assertEquals(R.drawable.pause, icon(player, R.id.playeer_play));

		// The play button toggles: each tap flips the playing state and switches between the pause
		// and play icons.
		player.findViewById(R.id.playeer_play).performClick();
		assertFalse(Tplayer.getInstance().isPlaying());
		assertEquals(R.drawable.play_play, icon(player, R.id.playeer_play));
		player.findViewById(R.id.playeer_play).performClick();
		assertTrue(Tplayer.getInstance().isPlaying());
		assertEquals(R.drawable.pause, icon(player, R.id.playeer_play));
	}

	@Test
	public void aSlowStreamLoadsWithoutHoldingTheScreen() {
		// Every source reports a 60000 ms duration and takes 3000 ms to prepare, so the screen
		// must open before preparation ends.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 3000));
		long opened = SystemClock.uptimeMillis();
		PlayerFinal first = TestSupport.openPlayer(main, 1, 0).get();
		assertTrue(SystemClock.uptimeMillis() - opened < 3000);
		assertFalse(Tplayer.getInstance().isPlaying());
		first.onBackPressed();
		// After three seconds of looper time, the second track has prepared and plays.
		PlayerFinal player = TestSupport.openPlayer(main, 1, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertPlays(SUDAIS + "112.mp3");

		player.findViewById(R.id.playeer_forward).performClick();
		// An IO error after skipping forward must leave the player on the next track, not on the
		// one before.
		shadowOf(Tplayer.getInstance()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertEquals("Al-Falaq", text(player.getWindow().getDecorView(), R.id.playeer_title));
		assertEquals(DataSource.toDataSource(SUDAIS + "113.mp3"), shadowOf(Tplayer.getInstance()).getDataSource());
	}

	@Test
	public void aClosedPlayerStopsUpdatingItsTimes() {
		ActivityController<PlayerFinal> controller = TestSupport.openPlayer(main, 1, 0);
		TestSupport.prepared();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// After destroy, no scheduled update may overwrite the time view, so the marker text must
		// survive one second of looper time.
		TextView time = (TextView) controller.get().findViewById(R.id.playeer_time_start);
		time.setText("closed");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("closed", time.getText().toString());
	}

	@Test
	public void nextAndPreviousWrapAroundTheList() {
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		TestSupport.prepared();
		// Back from the first of four tracks wraps to the last one, 114 with 6 ayas. Forward from
		// the last wraps to 001 and then to 112.
		player.findViewById(R.id.playeer_back).performClick();
		assertPlays(SUDAIS + "114.mp3");
		assertEquals("An-Nas", text(player.getWindow().getDecorView(), R.id.playeer_title));
		assertEquals(6, ayas(player).getCount());
		player.findViewById(R.id.playeer_forward).performClick();
		assertPlays(SUDAIS + "001.mp3");
		player.findViewById(R.id.playeer_forward).performClick();
		assertPlays(SUDAIS + "112.mp3");
	}

	@Test
	public void theEndOfATrackPlaysTheNextOneOrRepeatsOrShuffles() {
		// Starting at index 3, the last track, completion wraps to the first one.
		PlayerFinal player = TestSupport.openPlayer(main, 1, 3).get();
		Tplayer mp = TestSupport.prepared();
		shadowOf(mp).invokeCompletionListener();
		assertPlays(SUDAIS + "001.mp3");
		assertEquals("Al-Fatiha", text(player.getWindow().getDecorView(), R.id.playeer_title));
		assertEquals(7, ayas(player).getCount());

		TextView repeat = (TextView) player.findViewById(R.id.playeer_repeat);
		// Repeat is shown bold when on, and completion then replays the same track.
		repeat.performClick();
		assertEquals(Typeface.BOLD, repeat.getTypeface().getStyle());
		shadowOf(mp).invokeCompletionListener();
		assertPlays(SUDAIS + "001.mp3");
		// Repeat is turned off again so that the shuffle check depends on shuffle alone.
		repeat.performClick();

		TextView shuffle = (TextView) player.findViewById(R.id.playeer_shufle);
		shuffle.performClick();
		assertEquals(Typeface.BOLD, shuffle.getTypeface().getStyle());
		shadowOf(mp).invokeCompletionListener();
		mp = TestSupport.prepared();
		assertTrue(mp.isPlaying());
		// Shuffle may pick any of the four tracks, the current one included, so the test accepts
		// any of them.
		assertTrue(java.util.Arrays.asList("001", "112", "113", "114").stream().anyMatch(
				n -> DataSource.toDataSource(SUDAIS + n + ".mp3").equals(shadowOf(Tplayer.getInstance()).getDataSource())));
	}

	@Test
	public void theSeekBarMovesPlayback() {
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		Tplayer mp = TestSupport.prepared();
		SeekBar seek = (SeekBar) player.findViewById(R.id.playeer_seek);
		// A user change to 30 is expected to seek to 30000 ms, so the progress counts seconds.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30, true);
		TestSupport.settle();
		assertEquals(30000, mp.getCurrentPosition());
	}

	@Test
	public void aChosenTranslationShowsUnderEachAyaAndStaysChosen() {
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		TestSupport.prepared();
		player.findViewById(R.id.playeer_lang_top).performClick();
		// Language row 4 is expected to be English (Shakir). Every aya then shows a translation,
		// and the choice must still be active when the player is reopened.
		chooseLanguage(4);
		assertEquals("English (Shakir)", text(player.getWindow().getDecorView(), R.id.playeer_lang_top));
		assertFalse(translation(player, 0).isEmpty());
		assertFalse(translation(player, 6).isEmpty());
		player.onBackPressed();

		PlayerFinal again = TestSupport.openPlayer(main, 1, 0).get();
		assertEquals("English (Shakir)", text(again.getWindow().getDecorView(), R.id.playeer_lang_top));
		assertFalse(translation(again, 0).isEmpty());
		again.findViewById(R.id.playeer_lang_top).performClick();
		// Row 0 clears the translation while keeping the 7 ayas.
		chooseLanguage(0);
		assertEquals(7, ayas(again).getCount());
		assertEquals("", translation(again, 0));
	}

	private static void chooseLanguage(int row) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The language list is taken as the first child of the dialog's custom view.
		ListView languages = (ListView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		languages.performItemClick(null, row, row);
		TestSupport.settle();
	}

	@Test
	public void withNoNetworkATrackNotDownloadedDoesNotPlay() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline. A track not yet downloaded must show the
		// no_internet toast and set no source.
		shadowOf(cm).setActiveNetworkInfo(null);
		TestSupport.openPlayer(main, 1, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Tplayer.getInstance()).getDataSource());
		assertFalse(Tplayer.getInstance().isPlaying());
	}

	@Test
	public void aDuaaTrackShowsTheDuaaLines() {
		// Menu item 1 opens the duaa playlist. Its row 2 must show 5 lines, the first starting
		// with the given Arabic text.
		TestSupport.tapMenuItem(main, 1);
		Playlist duaa = TestSupport.next(main, Playlist.class).get();
		((ListView) duaa.findViewById(R.id.playlist_list)).performItemClick(null, 2, 2);
		PlayerFinal player = TestSupport.next(duaa, PlayerFinal.class).get();
		assertEquals(5, ayas(player).getCount());
		assertTrue(text(ayas(player).getAdapter().getView(0, null, ayas(player)), R.id.recital_aya).startsWith("ربنا"));
	}

	@Test
	public void theTrackAtTheSameIndexOfAnotherReciterPlays() {
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		TestSupport.prepared();
		player.onBackPressed();
		// Opening index 0 of the second tile after the first must play that reciter's own first
		// track.
		TestSupport.openPlayer(main, 2, 0);
		assertPlays("https://server8.mp3quran.net/afs/001.mp3");
	}

	@Test
	public void theNowPlayingButtonsReopenThePlayingTrack() {
		// With nothing played yet, the now-playing button must start no activity.
		main.findViewById(R.id.main_play).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		ActivityController<PlayerFinal> player = TestSupport.openPlayer(main, 1, 1);
		TestSupport.prepared();
		player.get().onBackPressed();
		main.findViewById(R.id.main_play).performClick();
		PlayerFinal reopened = TestSupport.next(main, PlayerFinal.class).get();
		assertEquals("Al-Ikhlas", text(reopened.getWindow().getDecorView(), R.id.playeer_title));
		assertPlays(SUDAIS + "112.mp3");

		Playlist list = TestSupport.openTile(main, 2, Playlist.class);
		list.findViewById(R.id.playlist_now_playing).performClick();
		// A playlist's now-playing button passes the playing track's index, here 1, as the
		// "position" extra.
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("position", -1));
	}

	@Test
	public void leavingThePlayerByItsMenuKeepsThePlayingTrackForOtherScreens() {
		PlayerFinal player = TestSupport.openPlayer(main, 4, 1).get();
		TestSupport.prepared();
		// Leaving the player through its menu must keep the playing track, so Main can reopen it
		// with the same reciter and link.
		TestSupport.tapMenuItem(player, 1);
		Playlist duaa = TestSupport.next(player, Playlist.class).get();
		ListView rows = (ListView) duaa.findViewById(R.id.playlist_list);
		assertEquals(14, rows.getCount());
		// Each of the 14 duaa rows must be buildable without error.
		for (int i = 0; i < rows.getCount(); i++) {
			assertNotNull(rows.getAdapter().getView(i, null, rows));
		}

		TestSupport.tapMenuItem(duaa, 0);
		assertEquals(Main.class.getName(), shadowOf(duaa).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.main_play).performClick();
		PlayerFinal reopened = TestSupport.next(main, PlayerFinal.class).get();
		assertEquals("Al-Ikhlas", text(reopened.getWindow().getDecorView(), R.id.playeer_title));
		assertEquals("Maher Al Mueaqly", text(reopened.getWindow().getDecorView(), R.id.playeer_artist));
		assertPlays("https://server12.mp3quran.net/maher/112.mp3");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a device does
	public void everyControlShowsOnASmallScreen() {
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		TestSupport.prepared();
		View row = (View) player.findViewById(R.id.playeer_shufle).getParent();
		for (int id : new int[] { R.id.playeer_shufle, R.id.playeer_back, R.id.playeer_play, R.id.playeer_forward,
				R.id.playeer_repeat, R.id.playeer_share }) {
			View control = player.findViewById(id);
			assertTrue(control.getWidth() > 0);
			// Each control must have a width and lie fully inside its parent row.
			assertTrue(control.getLeft() >= 0 && control.getRight() <= row.getWidth());
		}
		assertEquals(1, ((TextView) player.findViewById(R.id.playeer_position_top)).getLineCount());
		assertEquals(1, ((TextView) player.findViewById(R.id.playeer_lang_top)).getLineCount());
	}

	@Test
	public void theRatePromptShowsAfterEnoughDaysAndLaunchesUntilNever() {
		// Six stored launches and a first launch four days back mean that the next launch counted,
		// the seventh, meets both limits, so opening the player must show the prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("mirefen.Quran", 0).edit()
				.putLong("launchCount", 6)
				.putLong("firstLaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		AlertDialog rate = rateDialog();
		assertNotNull(rate);
		// "No, thanks" stores the flag, so the next player opens with no prompt.
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		player.onBackPressed();

		// Clearing the list of shown dialogs makes the second check see only new dialogs.
		ShadowDialog.reset();
		TestSupport.openPlayer(main, 1, 1);
		assertNull(rateDialog());
	}

	private static AlertDialog rateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The prompt is found by its title, "Rate " followed by the app name.
			if (dialog instanceof AlertDialog && "Rate Quran".equals(shadowOf((AlertDialog) dialog).getTitle())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
