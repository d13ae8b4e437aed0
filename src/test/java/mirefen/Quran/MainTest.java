package mirefen.Quran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mirefen.Quran.intro.Intro;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void homeGridShowsFavoritesThenReciters() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.receteers_grid);
		assertEquals(27, grid.getAdapter().getCount());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Intro.class.getName(), next.getComponent().getClassName());
	}
}
