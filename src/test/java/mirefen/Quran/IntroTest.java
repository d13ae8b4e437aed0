/*
 * Checks the intro shown on a first launch: its five pages, its looping sound, sharing, and the
 * two ways of closing it. The first test hides a stopped Main, as a device does, before the intro
 * is built from Main's next started activity. Both ways of closing are expected to store
 * introShown in the "mirefen.Quran" preferences. The help menu item opens the intro again.
 */
package mirefen.Quran;

import static mirefen.Quran.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import mirefen.Quran.intro.Intro;

/** The intro of a first launch: its pages, its sound, and closing it. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.device();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theIntroShowsItsPagesPlaysItsSoundAndStartClosesIt() {
		ActivityController<Main> mainController = Robolectric.buildActivity(Main.class).setup();
		Main main = mainController.get();
		mainController.pause().stop();
		main.getWindow().getDecorView().setVisibility(View.INVISIBLE); // a device hides a stopped activity
		ActivityController<Intro> controller = TestSupport.next(main, Intro.class);
		Intro intro = controller.get();
		// The sound is read from the private field mp to check that it plays and loops.
		MediaPlayer sound = ReflectionHelpers.getField(intro, "mp");
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());

		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		PagerAdapter pages = pager.getAdapter();
		assertEquals(5, pages.getCount());
		int[] titles = { R.string.screen1Title, R.string.screen2Title, R.string.screen3Title };
		int[] bodies = { R.string.screen1Body, R.string.screen2Body, R.string.screen3Body };
		View[] page = new View[5];
		for (int i = 0; i < 5; i++) {
			page[i] = (View) pages.instantiateItem(pager, i);
			// Page i is expected to use the background resource R.drawable.screen1 + i. This
			// assumes screen1 to screen5 have consecutive ids.
			assertEquals(R.drawable.screen1 + i, shadowOf(page[i].getBackground()).getCreatedFromResId());
		}
		// Only the first three pages carry a title and body, and their share button is hidden.
		for (int i = 0; i < 3; i++) {
			assertEquals(app.getString(titles[i]), text(page[i], R.id.pager_item_title));
			assertEquals(app.getString(bodies[i]), text(page[i], R.id.pager_item_subtitle));
			assertEquals(View.GONE, page[i].findViewById(R.id.pager_item_share).getVisibility());
		}
		assertEquals(app.getString(R.string.share), text(page[3], R.id.pager_item_share));
		assertEquals(app.getString(R.string.start), text(page[4], R.id.pager_item_share));
		// The last page hides its title and uses the share button as a start button.
		assertEquals(View.GONE, page[4].findViewById(R.id.pager_item_title).getVisibility());

		CirclePageIndicator indicator = (CirclePageIndicator) intro.findViewById(R.id.indicator);
		pager.setCurrentItem(3, false);
		// The indicator is expected to follow the pager without animation.
		assertEquals(3, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));

		page[3].findViewById(R.id.pager_item_share).performClick();
		Intent share = shadowOf(intro).getNextStartedActivity();
		// The share intent is a chooser. Its EXTRA_INTENT holds the inner intent whose text must
		// contain the promo string.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains(app.getString(R.string.promo)));

		// Start must finish the intro, store introShown and leave the sliding menu open.
		page[4].findViewById(R.id.pager_item_share).performClick();
		assertTrue(intro.isFinishing());
		assertTrue(app.getSharedPreferences("mirefen.Quran", 0).getBoolean("introShown", false));
		assertTrue(Main.slidingMenu.isMenuShowing());
		controller.pause().stop().destroy();
		// Destroying the intro is expected to stop its sound.
		assertFalse(sound.isPlaying());

		Main next = Robolectric.buildActivity(Main.class).setup().get();
		// With the flag stored, a new Main must start no activity.
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void backClosesTheIntroAndHelpOpensItAgain() {
		Main main = TestSupport.main();
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		// Back also closes the intro and stores the flag, like start.
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
		assertTrue(app.getSharedPreferences("mirefen.Quran", 0).getBoolean("introShown", false));

		// Menu item 6 is expected to reopen the intro.
		TestSupport.tapMenuItem(main, 6);
		assertEquals(Intro.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
