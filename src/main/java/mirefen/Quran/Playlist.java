/*
 * Shows one reciter's track list and hands a tapped track to the player screen. initWidgets must
 * run first, because it creates db, the empty songs list and recitorID, and both the row click
 * listener and the background loader read them. The loader parses the XML map chosen by the
 * "filename" extra and asks the database, track by track, whether to point at a local file or a
 * remote link. onPostExecute then installs the adapter and the download-all button. The Tplayer
 * singleton carries the "fromClass" origin from screen to screen, and back, the menu key and home
 * all toggle the sliding menu.
 */
package mirefen.Quran;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import mirefen.Quran.functions.DatabaseHelper;
import mirefen.Quran.functions.DownloadFileFromURL;
import mirefen.Quran.functions.PlaylistAdapter;
import mirefen.Quran.functions.XmlMapParser;
import mirefen.Quran.objects.Songs;

public class Playlist extends FragmentActivity{

	private ImageView nowPlaying, back;
	private Button downloadAll,manager;
	private TextView reciter;
	private ListView list;
	private ArrayList<Songs> songs;
	private int recitorID;
	public static PlaylistAdapter adapter;
	private SlidingMenu slidingMenu;
	private DatabaseHelper db;
	private String label,title, url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		// Cleared because the adapter is static and shared: it stays null until this screen's
		// loader has built a fresh one.
		adapter=null;
		initWidgets();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(Playlist.this, PlayerFinal.class);
				i.putParcelableArrayListExtra("songs", songs);
				// Only a launch with the "duaa" extra set to 115, as the sliding menu's entry
				// does, passes "lang" 115 to the player.
				if(getIntent().getIntExtra("duaa", -1)==115){
					i.putExtra("lang", 115);
				}
				i.putExtra("position", position);
				// position is the row index and playPos is the track's own number from the map.
				// Row 0 holds map entry 1, so the two can differ.
				i.putExtra("playPos", songs.get(position).getNumber());
				i.putExtra("fromClass", Tplayer.getInstance().getFromClass()); 	//pass on the origin stored in Tplayer
				Tplayer.getInstance().setFromClass(String.valueOf(this.getClass())); //store this listener's class as the new origin
				startActivity(i);
			}
		});

		
		// Fills songs off the main thread, then wires the list and the download-all button once
		// the list is complete.
		AsyncTask<Void, Void, Void> executor = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				XmlMapParser m=new XmlMapParser(Playlist.this, recitorID);
				HashMap<String, ArrayList<String>> map=m.convert();
				// Index 0 of each key's list is the reciter's header entry, so label, title and
				// the base url all come from it.
				label=map.get("RecitorLabel").get(0);
				title=map.get("Title").get(0);
				url=map.get("Link").get(0);
				
				back = (ImageView) findViewById(R.id.playlist_back);
				back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Playlist.this.finish();
					}
				});
				
				db.openDB();
				Log.v("--", map.get("Link").size()+" mapa size "+map.get("Title").size());
				
				// index 0 holds the reciter's header entry
				for(int i=1;i<map.get("Link").size();i++){
					// A track counts as downloaded by its number, the reciter title and recitorID,
					// and that picks its path.
					if(db.isDownloaded(Integer.valueOf(map.get("Number").get(i)), title, recitorID)){
						// Local path: external storage, then the app name, the reciter title and
						// the track title plus ".mp3".
						songs.add(new Songs(Integer.valueOf(map.get("Number").get(i)), 
								map.get("Title").get(i), Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.app_name)+"/"+title+"/"+map.get("Title").get(i)+".mp3",  
								title, true, recitorID, false));
						
					} else{
						// Remote link: url, then label, "/", and the track number padded to three
						// digits. For example, number 7 gives "…/007.mp3".
						songs.add(new Songs(Integer.valueOf(map.get("Number").get(i)), 
								map.get("Title").get(i), url+label+"/"+new DecimalFormat("000").format(Integer.valueOf(map.get("Number").get(i)))+".mp3",  
								title, false, recitorID, false));
						
					}
				}
				db.closeDB();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void v) {
				Log.v("--", songs.size()+"!@#");
				adapter=new PlaylistAdapter(Playlist.this, songs);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// Takes the name from the first track, so at least one track must have been
				// loaded.
				reciter.setText(songs.get(0).getRecitorName());
				downloadAll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Does for each track not downloaded yet what its row's download button does.
						db.openDB();
						for (Songs song : songs) {
							if (!db.isDownloaded(song.getNumber(), song.getRecitorName(), song.getRecitorID())) {
								new DownloadFileFromURL(Playlist.this, song.getRecitorName(), song.getTitle(),
										song.getLink(), song.getNumber(), song.getRecitorID()).execute();
								// Records the track right after starting its download, so the next
								// isDownloaded check, including a second press, skips it.
								db.addDownloaded(song.getNumber(), song.getLink(), 0, song.getRecitorID(), "", song.getTitle());
							}
						}
						db.closeDB();
						// Redraws the rows so they show the new download state.
						adapter.notifyDataSetChanged();
					}
				});
			};
		};executor.execute();

		
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open sliding menu first and only leaves the screen when the menu is
		// already closed.
		if(slidingMenu.isMenuShowing())
			slidingMenu.toggle();
		else
			super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware menu key toggles the sliding menu and consumes the event.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			slidingMenu.toggle();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			slidingMenu.toggle();
			result =  true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	
	
	/**
	 * Must run before the click listener and the loader, which read db, songs and recitorID set
	 * here.
	 */
	private void initWidgets(){
		
		db=new DatabaseHelper(this);

		manager = (Button) findViewById(R.id.playlist_download_manager);
		manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(Playlist.this, DownloadManager.class);
				startActivity(mIntent);
				
			}
		});
		
		reciter=(TextView) findViewById(R.id.playlist_reciter_name_top);
		list=(ListView) findViewById(R.id.playlist_list);
		downloadAll=(Button) findViewById(R.id.playlist_download_all);
		manager=(Button) findViewById(R.id.playlist_download_manager);
		
		songs=new ArrayList<Songs>();
		
		// The extra is an XML resource id (the sliding menu passes R.xml.duaa) that XmlMapParser
		// loads. It is -1 when absent.
		recitorID=getIntent().getIntExtra("filename", -1);
		
		nowPlaying = (ImageView) findViewById(R.id.playlist_now_playing);
		nowPlaying.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tplayer mp = Tplayer.getInstance();
				// Does nothing unless the shared player is playing.
				if(mp.isPlaying()){
					Intent i = new Intent(Playlist.this, PlayerFinal.class);
					i.putParcelableArrayListExtra("songs", mp.getSongs());
					i.putExtra("position", mp.getPosition());
					i.putExtra("playPos", mp.getSong().getNumber());
					// A playing list of exactly 14 songs gets "lang" 115, the same value the
					// "duaa" launch sets.
					if(mp.getSongs().size()==14){
						i.putExtra("lang", 115);
					}
					// Reports this screen as the origin, unlike the row click, which forwards the
					// origin already stored in Tplayer.
					i.putExtra("fromClass", String.valueOf(Playlist.class));
					startActivity(i);
				}
				
			}
		});
		
		
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);

	}

}
