/*
 * Shows the downloaded songs from the database in a list and refreshes it every two seconds while
 * the screen is in front. A handler reposts one runnable that re-reads the database into the list
 * the adapter was built with, then notifies the adapter. onPause removes the pending run and
 * onResume posts it again. A left sliding menu is toggled by the menu key or the home item, and
 * back closes an open menu before leaving.
 */
package mirefen.Quran;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import mirefen.Quran.functions.DatabaseHelper;
import mirefen.Quran.functions.DownloadAdapter;
import mirefen.Quran.objects.Songs;

public class DownloadManager extends FragmentActivity {

	private DownloadAdapter adapter;
	/**
	 * Built once in initWidgets; the refresh loop clears and refills this same object instead of
	 * assigning a new list to the field.
	 */
	private ArrayList<Songs> songs;
	private DatabaseHelper db;
	private ListView list;
	private SlidingMenu slidingMenu;
	/**
	 * Created in initWidgets on the thread running onCreate, so checkUpdates also runs on that
	 * thread.
	 */
	private Handler mHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.download_manager);
		initWidgets();
	}


	private void initWidgets() {
		db = new DatabaseHelper(this);
		list = (ListView)findViewById(R.id.manager_list);
		songs = new ArrayList<Songs>();
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		// enable swipe fullscreen if you need.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);
		
		// The database is opened only around each read and closed right after it, both here and in
		// checkUpdates.
		db.openDB();
		songs = db.getAllDownloaded();
		db.closeDB();
		
		adapter = new DownloadAdapter(this, songs);
		list.setAdapter(adapter);
		
		mHandler = new Handler();
		// The first refresh is two seconds after creation; onResume, which follows onCreate, drops
		// this post and schedules a fresh one.
		mHandler.postDelayed(checkUpdates,2000);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only with the menu closed does the screen leave.
		if(slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			super.onBackPressed();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	slidingMenu.toggle();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	// Reloads the downloaded list every two seconds
	private Runnable checkUpdates = new Runnable(){

		@Override
		public void run() {
			db.openDB();
			Log.v("--","update");
			songs.clear();
			songs.addAll(db.getAllDownloaded());
			db.closeDB();
			
			adapter.notifyDataSetChanged();
			mHandler.postDelayed(checkUpdates,2000);
			
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the callback stops the self-reposting loop, so no database reads happen while
		// the screen is paused; onResume starts it again.
		mHandler.removeCallbacks(checkUpdates);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the loop that onPause stopped, once, whether or not onCreate already posted it.
		mHandler.removeCallbacks(checkUpdates);
		mHandler.postDelayed(checkUpdates,2000);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	slidingMenu.toggle();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
}
