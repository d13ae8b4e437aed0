/*
 * Opens Playlist from Main's grid and from the side menu, and checks each list's row count, header
 * name and row texts. It then checks the intent a tapped row sends to PlayerFinal: its position,
 * track number and Songs list. Each test starts from the device state reset in setUp and a freshly
 * launched Main. The download test writes its database row before opening the list, so the list
 * can read it.
 */
package mirefen.Quran;

import static mirefen.Quran.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirefen.Quran.functions.DatabaseHelper;
import mirefen.Quran.objects.Songs;

/** Reciter lists built from the XML maps. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	private Main main;

	@Before
	public void setUp() {
		TestSupport.device();
		main = TestSupport.main();
	}

	private Playlist openTile(int tile) {
		return TestSupport.openTile(main, tile, Playlist.class);
	}

	/**
	 * Taps a row, checks that the started intent names PlayerFinal and carries the row index as
	 * position, and returns the intent so its other extras can be checked.
	 */
	private static Intent tapTrack(Playlist playlist, int track) {
		ListView list = (ListView) playlist.findViewById(R.id.playlist_list);
		list.performItemClick(null, track, track);
		Intent player = shadowOf(playlist).getNextStartedActivity();
		assertEquals(PlayerFinal.class.getName(), player.getComponent().getClassName());
		assertEquals(track, player.getIntExtra("position", -1));
		return player;
	}

	@Test
	public void reciterTilesListTheirTracksAndATrackOpensThePlayer() {
		Playlist last = openTile(26);
		assertEquals(4, ((ListView) last.findViewById(R.id.playlist_list)).getCount());
		assertEquals("Abdel Aziz Al Ahmed", text(last.findViewById(android.R.id.content), R.id.playlist_reciter_name_top));

		Playlist first = openTile(1);
		ListView list = (ListView) first.findViewById(R.id.playlist_list);
		assertEquals(4, list.getCount());
		// getView with a null convertView builds row 1 straight from the adapter, without laying
		// out the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("112", text(row, R.id.playlist_item_num));
		assertEquals("Al-Ikhlas", text(row, R.id.playlist_item_reciter));
		assertEquals("Abdul Rahman Al Soudais", text(first.findViewById(android.R.id.content), R.id.playlist_reciter_name_top));

		// Row 1 sends playPos 112, the number shown in that row, and the Songs list holds all four
		// tracks, not only the tapped one.
		Intent player = tapTrack(first, 1);
		assertEquals(112, player.getIntExtra("playPos", -1));
		ArrayList<Songs> songs = player.getParcelableArrayListExtra("songs");
		assertEquals(4, songs.size());
		assertEquals("https://server11.mp3quran.net/sds/001.mp3", songs.get(0).getLink());
		assertEquals("https://server11.mp3quran.net/sds/112.mp3", songs.get(1).getLink());
		assertFalse(songs.get(1).isDownloaded());
	}

	@Test
	public void aDownloadedTrackIsListedWithItsFile() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDB();
		// The row is recorded for track 113 under R.xml.sudaiss before tile 1 opens, so that list
		// marks its third song as downloaded.
		db.addDownloaded(113, "", 1, R.xml.sudaiss, "", "Al-Falaq");
		db.closeDB();

		ArrayList<Songs> songs = tapTrack(openTile(1), 2).getParcelableArrayListExtra("songs");
		Songs track = songs.get(2);
		assertTrue(track.isDownloaded());
		// The local path joins external storage, a Quran folder, the reciter name shown in the
		// header and the track title with .mp3.
		assertEquals(Environment.getExternalStorageDirectory().getPath()
				+ "/Quran/Abdul Rahman Al Soudais/Al-Falaq.mp3", track.getLink());
	}

	@Test
	public void theSideMenusDuaaListsFourteenTracks() {
		// Menu item 1 opens the Duaa list; tapping its first row is checked only for lang 115.
		TestSupport.tapMenuItem(main, 1);
		Playlist duaa = TestSupport.next(main, Playlist.class).get();
		assertEquals(14, ((ListView) duaa.findViewById(R.id.playlist_list)).getCount());
		assertEquals("Duaa", text(duaa.findViewById(android.R.id.content), R.id.playlist_reciter_name_top));
		ListView list = (ListView) duaa.findViewById(R.id.playlist_list);
		list.performItemClick(null, 0, 0);
		assertEquals(115, shadowOf(duaa).getNextStartedActivity().getIntExtra("lang", -1));
	}
}
