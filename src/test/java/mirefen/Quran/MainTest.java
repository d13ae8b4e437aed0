/*
 * Checks the app's entry: the package's launch intent names Main, Main shows a grid of 27 tiles,
 * and the intro opens only while introShown is unset in the "mirefen.Quran" preferences.
 * assertTile draws one tile without a layout pass and compares its text and background resource.
 */
package mirefen.Quran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirefen.Quran.intro.Intro;

/** The app's start: the launcher opens Main, its grid, and the intro on a first launch only. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void launcherOpensMainWithTheGridAndTheIntroOnlyOnAFirstLaunch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("mirefen.Quran");
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

		GridView grid = (GridView) main.findViewById(R.id.receteers_grid);
		// Tile 0 is favorites and tiles 1 to 26 are reciters; only the first, second and last
		// tiles are checked.
		assertEquals(27, grid.getAdapter().getCount());
		assertTile(grid, 0, "Favorites", R.drawable.receter00_fav);
		assertTile(grid, 1, "Abdul Rahman Al", R.drawable.receter1);
		assertTile(grid, 26, "Abdel Aziz Al Ahmed", R.drawable.receter26);
		assertEquals(Intro.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Storing the flag by hand makes the second launch behave like a later one.
		app.getSharedPreferences("mirefen.Quran", 0).edit().putBoolean("introShown", true).commit();
		Main again = Robolectric.buildActivity(Main.class, launch).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static void assertTile(GridView grid, int position, String name, int picture) {
		View tile = grid.getAdapter().getView(position, null, grid);
		String text = ((TextView) tile.findViewById(R.id.item_en_title)).getText().toString();
		// Soft hyphens are stripped and only a prefix is compared, so a name broken or longer than
		// expected still matches; the message shows the full text.
		assertTrue(text, text.replace("\u00ad", "").startsWith(name));
		ImageView pic = (ImageView) tile.findViewById(R.id.item_receteer_pic);
		assertEquals(picture, shadowOf(pic.getBackground()).getCreatedFromResId());
	}
}
