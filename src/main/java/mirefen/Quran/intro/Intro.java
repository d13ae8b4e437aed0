/*
 * Shows a five-page swipeable introduction while background music loops. onCreate starts the
 * player, fills five parallel per-page arrays and hands them to ViewPagerAdapter, then binds the
 * circle indicator to the same pager. On the first back press, tracked by the introShown
 * preference, it opens Main's sliding menu before the activity finishes. onDestroy stops and
 * releases the player that onCreate created.
 */
package mirefen.Quran.intro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.viewpagerindicator.CirclePageIndicator;

import mirefen.Quran.Main;
import mirefen.Quran.R;
import mirefen.Quran.functions.ViewPagerAdapter;

public class Intro extends Activity {


    PagerAdapter adapter;
    CirclePageIndicator mIndicator;
    ViewPager viewPager;

    String[] title;
    String[] subtitle;
    int[] drawablesBck;
    int[] share;

    private MediaPlayer mp;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        mp = MediaPlayer.create(this, R.raw.intro);
        mp.start();
        mp.setLooping(true);
        // Titles, subtitles, backgrounds and share flags must all hold five entries, since entry i
        // of each describes page i; pages 4 and 5 have empty titles and show the share and start
        // texts instead.
        title = new String[]{getString(R.string.screen1Title),getString(R.string.screen2Title),getString(R.string.screen3Title),"",""};
        subtitle = new String[]{getString(R.string.screen1Body),getString(R.string.screen2Body),getString(R.string.screen3Body),getString(R.string.share),getString(R.string.start)};
        drawablesBck = new int[]{R.drawable.screen1,R.drawable.screen2,R.drawable.screen3,R.drawable.screen4,R.drawable.screen5};
        // Only pages 4 and 5 carry the flag value 1.
        share = new int[]{0,0,0,1,1};
        viewPager = (ViewPager)findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(Intro.this,title,subtitle,drawablesBck,share);
        viewPager.setAdapter(adapter);

        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        mIndicator.setSnap(false);

    }



    public void onBackPressed() {
        SharedPreferences preferences = getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE);
        // A failure here, such as Main.slidingMenu being null, is printed and ignored, so the flag
        // is still saved and the activity still closes.
        try {
            // The flag defaults to false, so the menu opens only on back presses before the write
            // below stores true.
            if(!preferences.getBoolean("introShown", false)) {
                if(!Main.slidingMenu.isShown())
                {
                    Main.slidingMenu.toggle();
                    Log.v("--","toggle");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences.edit().putBoolean("introShown", true).commit();
        super.onBackPressed();
    }


    protected void onDestroy() {
        // Ends the looping playback started in onCreate and frees the player before the activity
        // goes away.
        mp.stop();
        mp.release();
        super.onDestroy();
    }

}
