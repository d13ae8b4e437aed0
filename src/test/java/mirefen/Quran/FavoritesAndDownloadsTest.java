/*
 * Exercises favorites, single downloads, "download all" and the download manager screen through
 * the activities, clicking views as a user would. Each test first calls TestSupport.device() and
 * opens a Main activity. Rows are seeded either by clicks or directly through DatabaseHelper,
 * which is opened and closed around each use. Download tests serve bytes from a local HttpServer
 * bound to a free port and stop it in finally. Queued background tasks are inspected through
 * TestSupport.background.
 */
package mirefen.Quran;

import static mirefen.Quran.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mirefen.Quran.functions.DatabaseHelper;
import mirefen.Quran.objects.Songs;

/** Favorites, downloads and the download manager. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndDownloadsTest {

	private Main main;

	@Before
	public void setUp() {
		TestSupport.device();
		main = TestSupport.main();
	}

	/**
	 * Passing null as convertView builds a fresh row from the adapter's current data, with no
	 * layout pass of the list.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Taps the star, checks which drawable resource it now shows, then leaves the player with
	 * back.
	 */
	private static void star(PlayerFinal player, int icon) {
		player.findViewById(R.id.playeer_fav_top).performClick();
		ImageView star = (ImageView) player.findViewById(R.id.playeer_fav_top);
		assertEquals(icon, shadowOf(star.getDrawable()).getCreatedFromResId());
		player.onBackPressed();
	}

	private Favorites favorites() {
		return TestSupport.openTile(main, 0, Favorites.class);
	}

	/**
	 * Each call opens its own connection and closes it, so rows are written before any screen
	 * reads them.
	 */
	private static void addFavorite(Songs song) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDB();
		db.addFavorite(song);
		db.closeDB();
	}

	@Test
	public void starredTracksOfTwoRecitersAreListedPlayedAndUnstarred() {
		// The stars are given in two players of two different tiles. The favorites rows are then
		// expected in that same order.
		star(TestSupport.openPlayer(main, 1, 0).get(), R.drawable.star_on);
		star(TestSupport.openPlayer(main, 2, 1).get(), R.drawable.star_on);

		Favorites favorites = favorites();
		ListView list = (ListView) favorites.findViewById(R.id.favorites_list);
		assertEquals(2, list.getCount());
		assertEquals("Abdul Rahman Al Soudais", text(row(list, 0), R.id.playlist_item_reciterName));
		assertEquals("Mishary Rashid Alafasy", text(row(list, 1), R.id.playlist_item_reciterName));
		assertEquals("Al-Ikhlas", text(row(list, 1), R.id.playlist_item_reciter));

		// Clicking row 1 is expected to open the player and stream that favorite's own link.
		list.performItemClick(null, 1, 1);
		PlayerFinal player = TestSupport.next(favorites, PlayerFinal.class).get();
		assertEquals(DataSource.toDataSource("https://server8.mp3quran.net/afs/112.mp3"),
				shadowOf(TestSupport.prepared()).getDataSource());
		assertTrue(Tplayer.getInstance().isPlaying());
		star(player, R.drawable.star_off);

		// The first favorites screen is closed and a new one is opened, so the count of 1 is read
		// from a fresh list after unstarring.
		favorites.findViewById(R.id.fav_back).performClick();
		assertTrue(favorites.isFinishing());
		assertEquals(1, ((ListView) favorites().findViewById(R.id.favorites_list)).getCount());
	}

	@Test
	public void aFavoriteOpenedBeforeAnyListGoesOnToTheNextTrack() {
		// Two favorites are inserted directly, with no playlist opened first.
		addFavorite(new Songs(1, "Al-Fatiha", "https://server11.mp3quran.net/sds/001.mp3",
				"Abdul Rahman Al Soudais", false, R.xml.sudaiss, false));
		addFavorite(new Songs(112, "Al-Ikhlas", "https://server11.mp3quran.net/sds/112.mp3",
				"Abdul Rahman Al Soudais", false, R.xml.sudaiss, false));
		Favorites favorites = favorites();
		((ListView) favorites.findViewById(R.id.favorites_list)).performItemClick(null, 0, 0);
		PlayerFinal player = TestSupport.next(favorites, PlayerFinal.class).get();
		// Ending the first track is expected to move on to the next favorite. The player list of 4
		// rows holds more than the two favorites.
		shadowOf(TestSupport.prepared()).invokeCompletionListener();
		assertEquals(DataSource.toDataSource("https://server11.mp3quran.net/sds/112.mp3"),
				shadowOf(TestSupport.prepared()).getDataSource());
		assertEquals("Al-Ikhlas", text(player.getWindow().getDecorView(), R.id.playeer_title));
		assertEquals(4, ((ListView) player.findViewById(R.id.playeer_list)).getCount());
	}

	@Test
	public void aDownloadIsSavedRecordedAndShownDownloaded() throws Exception {
		// The handler sends exactly these bytes with a matching content length, so the saved file
		// can be compared byte for byte.
		byte[] served = "served sura bytes".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort() for the link.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, served.length);
			exchange.getResponseBody().write(served);
			exchange.close();
		});
		server.start();
		try {
			addFavorite(new Songs(112, "Al-Ikhlas", "http://127.0.0.1:" + server.getAddress().getPort() + "/112.mp3",
					"Abdul Rahman Al Soudais", false, R.xml.sudaiss, false));
			Playlist playlist = TestSupport.openTile(main, 1, Playlist.class);
			ListView songs = (ListView) playlist.findViewById(R.id.playlist_list);
			Favorites favorites = favorites();
			ListView list = (ListView) favorites.findViewById(R.id.favorites_list);
			// The download starts from a favorites row, but the manager is opened from the
			// playlist screen. It must therefore read a state shared by both.
			row(list, 0).findViewById(R.id.playlist_item_download).performClick();

			playlist.findViewById(R.id.playlist_download_manager).performClick();
			Intent open = shadowOf(playlist).getNextStartedActivity();
			DownloadManager manager = Robolectric.buildActivity(DownloadManager.class, open).setup().get();
			ListView downloads = (ListView) manager.findViewById(R.id.manager_list);
			assertEquals("Al-Ikhlas", text(row(downloads, 0), R.id.download_item_title));
			// The second field is expected to show the recitorID given to Songs, here the xml
			// resource id, as a decimal string.
			assertEquals(String.valueOf(R.xml.sudaiss), text(row(downloads, 0), R.id.download_item_sura));
			assertEquals("Downloading", text(row(downloads, 0), R.id.download_item_status));

			// Once the background work has settled, the file is expected under external storage at
			// Quran/<reciter name>/<title>.mp3.
			TestSupport.settle();
			File file = new File(Environment.getExternalStorageDirectory(), "Quran/Abdul Rahman Al Soudais/Al-Ikhlas.mp3");
			assertArrayEquals(served, Files.readAllBytes(file.toPath()));
			// Two seconds of main-looper time let a delayed update turn the row from Downloading
			// to Downloaded.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals("Downloaded", text(row(downloads, 0), R.id.download_item_status));
			// The playlist opened before the download is expected to mark row 1 as downloaded as
			// well.
			ImageView mark = (ImageView) row(songs, 1).findViewById(R.id.playlist_item_download);
			assertEquals(R.drawable.download_yes, shadowOf(mark.getDrawable()).getCreatedFromResId());

			ListView reopened = (ListView) TestSupport.openTile(main, 1, Playlist.class).findViewById(R.id.playlist_list);
			reopened.performItemClick(null, 1, 1);
			TestSupport.next((Playlist) reopened.getContext(), PlayerFinal.class);
			// Once downloaded, the track is expected to play from the local file path instead of
			// its link.
			assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(TestSupport.prepared()).getDataSource());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedDownloadWritesNothingAndThrowsOnNoThread() throws Exception {
		// Throwables from any thread are gathered here, and the previous default handler is
		// restored in finally.
		List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 makes HttpServer send the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			addFavorite(new Songs(113, "Al-Falaq", "http://127.0.0.1:" + server.getAddress().getPort() + "/113.mp3",
					"Abdul Rahman Al Soudais", false, R.xml.sudaiss, false));
			ListView list = (ListView) favorites().findViewById(R.id.favorites_list);
			row(list, 0).findViewById(R.id.playlist_item_download).performClick();
			TestSupport.settle();
			// Real time is given to a worker thread before the main looper is run, since settle
			// alone may not cover it.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(new File(Environment.getExternalStorageDirectory(), "Quran/Abdul Rahman Al Soudais/Al-Falaq.mp3").exists());
			// Comparing against an empty list makes a failure print the caught throwables.
			assertEquals(new ArrayList<Throwable>(), uncaught);
			DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
			db.openDB();
			// The record is expected to remain, but with its downloaded flag still false.
			assertFalse(db.getAllDownloaded().get(0).isDownloaded());
			db.closeDB();
		} finally {
			server.stop(0);
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void downloadAllQueuesEachTrackNotDownloadedYet() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDB();
		// Track 112 is recorded as already downloaded, so "download all" should queue only the
		// other three tracks, in list order.
		db.addDownloaded(112, "link", 1, R.xml.sudaiss, "/sdcard/Quran/Al-Ikhlas.mp3", "Al-Ikhlas");
		db.closeDB();
		Playlist playlist = TestSupport.openTile(main, 1, Playlist.class);
		playlist.findViewById(R.id.playlist_download_all).performClick();

		List<String> queued = new ArrayList<String>();
		for (Runnable task : TestSupport.background) {
			// Each queued task's enclosing object is read for its file_url field by reflection.
			queued.add(ReflectionHelpers.getField(ReflectionHelpers.getField(task, "this$0"), "file_url"));
		}
		String sds = "https://server11.mp3quran.net/sds/";
		assertEquals(Arrays.asList(sds + "001.mp3", sds + "113.mp3", sds + "114.mp3"), queued);
		// Row 0 is expected to show the downloaded mark as soon as it is queued, before any byte
		// arrives.
		ImageView mark = (ImageView) row((ListView) playlist.findViewById(R.id.playlist_list), 0)
				.findViewById(R.id.playlist_item_download);
		assertEquals(R.drawable.download_yes, shadowOf(mark.getDrawable()).getCreatedFromResId());

		playlist.findViewById(R.id.playlist_download_manager).performClick();
		DownloadManager manager = TestSupport.next(playlist, DownloadManager.class).get();
		ListView downloads = (ListView) manager.findViewById(R.id.manager_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < downloads.getCount(); i++) {
			rows.add(text(row(downloads, i), R.id.download_item_title) + " " + text(row(downloads, i), R.id.download_item_status));
		}
		// The recorded download is listed first, then the three queued tracks in the order they
		// were queued.
		assertEquals(Arrays.asList("Al-Ikhlas Downloaded", "Al-Fatiha Downloading", "Al-Falaq Downloading",
				"An-Nas Downloading"), rows);
	}

	@Test
	public void favoriteRecitersAreAddedFoundAndRemoved() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDB();
		db.addFavReciter("Mishary Rashid Alafasy", "7");
		// The second, identical add must not create a second entry, as the size check of 1 shows.
		db.addFavReciter("Mishary Rashid Alafasy", "7");
		assertTrue(db.isReciterFav("7"));
		assertTrue(db.isLastInRecitor("7"));
		assertEquals(1, db.getFavReciters().size());
		assertEquals(7, db.getFavReciters().get(0).getReciterID());
		assertEquals("Mishary Rashid Alafasy", db.getFavReciters().get(0).getReciterName());
		// isRecitorListed turns true only once a favorite track with that reciter id exists.
		assertFalse(db.isRecitorListed("7"));
		db.addFavorite(new Songs(1, "Al-Fatiha", "link", "Mishary Rashid Alafasy", false, 7, false));
		assertTrue(db.isRecitorListed("7"));
		db.removeFavReciter("7");
		assertFalse(db.isReciterFav("7"));
		assertTrue(db.getFavReciters().isEmpty());

		db.addFavReciter("Mishary Rashid Alafasy", "7");
		SQLiteOpenHelper helper = ReflectionHelpers.getField(db, "helper");
		// An upgrade from version 1 to 2 is expected to empty both the favorite reciters and the
		// favorite tracks.
		helper.onUpgrade(ReflectionHelpers.getField(db, "database"), 1, 2);
		assertTrue(db.getFavReciters().isEmpty());
		assertTrue(db.getAllFavorites().isEmpty());
		db.closeDB();
	}

	@Test
	public void aRecycledRowOfADownloadedFavoriteStartsNoDownload() {
		addFavorite(new Songs(112, "Al-Ikhlas", "link", "Abdul Rahman Al Soudais", false, R.xml.sudaiss, false));
		addFavorite(new Songs(113, "Al-Falaq", "link", "Abdul Rahman Al Soudais", false, R.xml.sudaiss, false));
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDB();
		db.addDownloaded(112, "link", 1, R.xml.sudaiss, "/sdcard/Quran/Al-Ikhlas.mp3", "Al-Ikhlas");
		db.closeDB();
		ListView list = (ListView) favorites().findViewById(R.id.favorites_list);
		// Row 1's view is recycled for position 0. The click must use position 0's downloaded
		// state, so nothing may be queued.
		View recycled = row(list, 1);
		list.getAdapter().getView(0, recycled, list).findViewById(R.id.playlist_item_download).performClick();
		assertTrue(TestSupport.background.isEmpty());
	}

	@Test
	public void theDownloadManagerRefreshesAgainWhenTheUserComesBack() {
		Playlist playlist = TestSupport.openTile(main, 1, Playlist.class);
		playlist.findViewById(R.id.playlist_download_manager).performClick();
		ActivityController<DownloadManager> manager = TestSupport.next(playlist, DownloadManager.class);
		// The whole leave-and-return cycle runs first. A download recorded afterwards must then
		// appear within two seconds of main-looper time.
		manager.pause().stop().restart().start().resume();
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDB();
		db.addDownloaded(112, "link", 1, R.xml.sudaiss, "/sdcard/Quran/Al-Ikhlas.mp3", "Al-Ikhlas");
		db.closeDB();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ((ListView) manager.get().findViewById(R.id.manager_list)).getCount());
	}
}
