/*
 * Checks the side menu from Main and from PlayerFinal: the top button, the menu key and back
 * toggle it, and its seven rows have set texts and drawables. Each row's tap either stays put,
 * starts a screen or shows a toast. Main's menu is read through the static Main.slidingMenu, while
 * the player's is checked through the visibility of its list view. The last test lets the package
 * manager resolve only a browser, to reach the fallbacks.
 */
package mirefen.Quran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mirefen.Quran.intro.Intro;

/** The side menu: opening and closing it, and each of its items. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	private Application app;
	private Main main;

	@Before
	public void setUp() {
		TestSupport.device();
		app = RuntimeEnvironment.getApplication();
		main = TestSupport.main();
	}

	@Test
	public void theMenuButtonKeyAndBackOpenAndCloseTheMenuWithItsItems() {
		main.findViewById(R.id.main_menu_top).performClick();
		assertTrue(Main.slidingMenu.isMenuShowing());
		ExpandableListAdapter items = TestSupport.menu(main).getExpandableListAdapter();
		String[] texts = { "Home", "Duaa", "Now Playing", "Share", "Rate us", "Contact us", "Help" };
		String[] icons = { "side_home", "side_hands", "now_playing", "side_share", "side_thumbsup",
				"side_envelope", "help" };
		// Group 0 holds all seven items; each row's icon is compared by the drawable resource id
		// it was created from, looked up by name.
		assertEquals(7, items.getChildrenCount(0));
		for (int i = 0; i < 7; i++) {
			View row = items.getChildView(0, i, false, null, TestSupport.menu(main));
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.section_item_text)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.section_item_icon);
			assertEquals(app.getResources().getIdentifier(icons[i], "drawable", app.getPackageName()),
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Back with the menu open hides it.
		main.onBackPressed();
		assertFalse(Main.slidingMenu.isMenuShowing());

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(Main.slidingMenu.isMenuShowing());

		PlayerFinal player = TestSupport.openPlayer(main, 1, 0).get();
		ExpandableListView playerMenu = TestSupport.menu(player);
		// The player's menu starts hidden; the menu key shows it, and back hides it without
		// finishing the player.
		assertFalse(playerMenu.isShown());
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(playerMenu.isShown());
		assertEquals(7, playerMenu.getExpandableListAdapter().getChildrenCount(0));
		player.onBackPressed();
		assertFalse(playerMenu.isShown());
		assertFalse(player.isFinishing());
	}

	@Test
	public void homeStaysOnMainAndReturnsToItFromAList() {
		TestSupport.tapMenuItem(main, 0);
		assertEquals(app.getString(R.string.you_are_home), ShadowToast.getTextOfLatestToast());
		// Home on Main only shows a toast and starts nothing; from a list it starts Main with
		// FLAG_ACTIVITY_CLEAR_TOP.
		assertNull(shadowOf(main).getNextStartedActivity());

		Playlist list = TestSupport.openTile(main, 1, Playlist.class);
		TestSupport.tapMenuItem(list, 0);
		Intent home = shadowOf(list).getNextStartedActivity();
		assertEquals(Main.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void nowPlayingOpensThePlayerOnlyWhileATrackPlays() {
		TestSupport.tapMenuItem(main, 2);
		// With nothing played yet, Now Playing starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		// Opening track 2 of tile 1, leaving with back, then letting onPrepared run leaves a track
		// playing; Now Playing then reopens the player at position 2 with playPos 113.
		TestSupport.openPlayer(main, 1, 2).get().onBackPressed();
		TestSupport.prepared();
		TestSupport.tapMenuItem(main, 2);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerFinal.class.getName(), player.getComponent().getClassName());
		assertEquals(2, player.getIntExtra("position", -1));
		assertEquals(113, player.getIntExtra("playPos", -1));
	}

	@Test
	public void shareRateContactAndHelpOpenTheirScreens() {
		TestSupport.tapMenuItem(main, 3);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share text sits in the chooser's wrapped intent and holds both the promo string and
		// the store page.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(app.getString(R.string.promo)));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=mirefen.Quran"));

		TestSupport.tapMenuItem(main, 4);
		assertEquals(Uri.parse("market://details?id=mirefen.Quran"), shadowOf(main).getNextStartedActivity().getData());

		TestSupport.tapMenuItem(main, 6);
		assertEquals(Intro.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TestSupport.tapMenuItem(main, 5);
		// The contact item's chooser wraps a mail intent with a single recipient.
		Intent email = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		assertArrayEquals(new String[] { "support@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Where nothing answers the store, the email chooser or a mail app: the web page and a toast.
		shadowOf(app).checkActivities(true);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=mirefen.Quran");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		TestSupport.tapMenuItem(main, 4);
		assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
		TestSupport.tapMenuItem(main, 5);
		assertEquals(app.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
	}
}
