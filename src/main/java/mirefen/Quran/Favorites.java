/*
 * Lists the user's favorite songs, read once from the database when the screen is created, and
 * opens the player on the tapped song. Each tap hands the player the whole list, the tapped index,
 * that song's number and a marker string for this class, and also records that marker in the
 * player singleton. A left sliding menu is toggled by the menu key or the home item. The top back
 * image and the back key close the screen, and back closes an open menu first.
 */
package mirefen.Quran;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import mirefen.Quran.functions.DatabaseHelper;
import mirefen.Quran.functions.FavAdapter;
import mirefen.Quran.objects.Songs;

public class Favorites extends FragmentActivity {
	
	private ImageView back;
	private ListView list;
	private DatabaseHelper db;
	/**
	 * Static, so it holds the adapter of the most recently created favorites screen.
	 */
	public static FavAdapter adapter;
	private ArrayList<Songs> songs; 
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		
		initWidgets();
		
	}

	private void initWidgets() {
		list = (ListView)findViewById(R.id.favorites_list);
		db = new DatabaseHelper(this);
		db.openDB();
		// Read once here; nothing in this class reloads it while the screen stays open.
		songs = db.getAllFavorites();
		db.closeDB();
		back = (ImageView)findViewById(R.id.fav_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new FavAdapter(this,songs);
		list.setAdapter(adapter);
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
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list sent here is the same one the adapter was built from, so position picks
				// the tapped row's song.
				Intent inte = new Intent(Favorites.this,PlayerFinal.class);
  			    inte.putParcelableArrayListExtra("songs", songs);
  				inte.putExtra("position", position);
  				inte.putExtra("playPos", songs.get(position).getNumber());
  				// String.valueOf on a Class gives its toString, for example "class
  				// mirefen.Quran.Favorites"; the same string goes into the player singleton below,
  				// so the two match.
  				inte.putExtra("fromClass", String.valueOf(Favorites.class));
  				Tplayer.getInstance().setFromClass(String.valueOf(Favorites.class));
  				startActivity(inte);
			}
			
		});
		
		
		
		
	}
	@Override
	public void onBackPressed() {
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
