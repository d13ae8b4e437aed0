/*
 * Runs the home screen: a grid whose first entry opens the favorites and whose other entries open
 * a playlist screen with a reciter XML resource, plus a now-playing button, an intro on first run
 * and a left sliding menu. onCreate registers two push broadcast receivers, starts the push
 * manager and reads any push event already in the launch intent. It then sets up the
 * test-distribution and ad libraries and shows an interstitial ad. The receivers are unregistered
 * in onPause and registered again in onResume, and a new intent goes through the same event check.
 * Leaving through back with the menu closed ends the process.
 */
package mirefen.Quran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.conveniencelayer.BurstlyAdSize;
import com.burstly.lib.conveniencelayer.BurstlyBanner;
import com.burstly.lib.conveniencelayer.BurstlyBaseAd;
import com.burstly.lib.conveniencelayer.BurstlyInterstitial;
import com.burstly.lib.conveniencelayer.IBurstlyListener;
import com.burstly.lib.conveniencelayer.events.AdCacheEvent;
import com.burstly.lib.conveniencelayer.events.AdClickEvent;
import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;
import com.burstly.lib.conveniencelayer.events.AdHideEvent;
import com.burstly.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdShowEvent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.testflightapp.lib.TestFlight;

import mirefen.Quran.functions.GridAdapter;
import mirefen.Quran.intro.Intro;

public class Main extends FragmentActivity {
	
	private GridView grid; 
	private GridAdapter adapter;
	/**
	 * Static and reassigned each time initWidgets runs, so it holds the menu of the latest home
	 * screen created.
	 */
	public static SlidingMenu slidingMenu;
	private ImageView menu,nowPlaying;
	private SharedPreferences prefs;
	private BurstlyInterstitial mInterstitial;
	private BurstlyBanner mBanner;
	// Push with Pushwoosh
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Both IDs go to the PushManager constructor in onCreate, app ID first.
     */
    private static final String APP_ID = "YOUR_PUSHWOOSH_APP_ID";

    //Registration receiver
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            // Registration results arrive here as intents and go through the same event check as
            // the launch intent.
            checkMessage(intent);
        }
    };
    
    /**
     * Registered for the package-prefixed PUSH_MESSAGE_RECEIVE action, so it hears messages from
     * onCreate until onPause and again after each onResume.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            // "pw_data_json_string" holds the JSON payload of the push notification.
            showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the launch intent is checked and before the push manager starts up.
		registerReceivers();
		PushManager pushManager = new PushManager(Main.this, APP_ID, SENDER_ID);
        pushManager.onStartup(Main.this);
	    // Handles a push event the launch intent may carry; checkMessage then strips that extra
	    // from the activity's intent.
	    checkMessage(getIntent());
		setContentView(R.layout.main);
		TestFlight.takeOff(this.getApplication(), "YOUR_TESTFLIGHT_APP_TOKEN");
		
		initWidgets();
		
		Burstly.init(Main.this, "YOUR_BURSTLY_APP_ID");
		
      mBanner = new BurstlyBanner(Main.this, BurstlyAdSize.BANNER, R.id.bannerview);
      // Each ad gets its own listener instance, and the listener tells the ads apart by comparing
      // them with the fields.
      mBanner.addBurstlyListener(new MyBurstlyListener());
      
      // The interstitial is created with its zone ID and a name and shown straight away; its
      // listener logs only cache and failure events.
      mInterstitial = new BurstlyInterstitial(Main.this, "YOUR_BURSTLY_ZONE_ID", "BurstlyInterstitial", true);
      mInterstitial.addBurstlyListener(new MyBurstlyListener());
      mInterstitial.showAd();
		
	}
	
	private void initWidgets() {
		grid = (GridView)findViewById(R.id.receteers_grid);
		adapter = new GridAdapter(this);
		grid.setAdapter(adapter);
		menu = (ImageView)findViewById(R.id.main_menu_top);
		slidingMenu = new SlidingMenu(this);
		nowPlaying = (ImageView)findViewById(R.id.main_play);
		nowPlaying.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the player only while something plays, passing the player's current song
				// list, index and song number.
				Tplayer player = Tplayer.getInstance();
				if(player.isPlaying()) {
					Intent intent = new Intent(Main.this,PlayerFinal.class);
					if(player.isPlaying()) {
						intent.putExtra("songs", player.getSongs());
						// A list of exactly 14 songs also gets a "lang" extra of 115, passed on as
						// is.
						if(player.getSongs().size()==14) {
							intent.putExtra("lang",115);
						}
						intent.putExtra("position", player.getPosition());
						Log.v("--",player.getPosition()+" main position");
						intent.putExtra("playPos", player.getSong().getNumber());
						// With no origin recorded in the player, Main becomes the origin, stored
						// in the singleton so later opens reuse it.
						if(player.getFromClass()==null) {
							player.setFromClass(String.valueOf(Main.class));
						}
						intent.putExtra("fromClass", player.getFromClass());
						startActivity(intent);
					}
				}
			}
		});
		
		prefs = getSharedPreferences("mirefen.Quran",MODE_PRIVATE);
		// The intro starts on top whenever "introShown" is false or absent; this class only reads
		// that flag and never writes it.
		if(!prefs.getBoolean("introShown", false)) {
			Intent intro = new Intent(Main.this,Intro.class);
			startActivity(intro);
		}
		
		slidingMenu.setMode(SlidingMenu.LEFT);
		// enable swipe fullscreen if you need.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);
		
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Defaults to the playlist screen. Position 0 swaps in the favorites screen with
				// no extras, positions 1 to 26 add the reciter XML resource ID under "filename",
				// and any higher position opens the playlist without it.
				Intent inte = new Intent(Main.this,Playlist.class);
				switch(position) {
				case 0:
					inte = new Intent(Main.this,Favorites.class);
					break;
				case 1:
					inte.putExtra("filename", R.xml.sudaiss);
					break;
				case 2:
					inte.putExtra("filename", R.xml.afasi);
					break;
				case 3: 
					inte.putExtra("filename", R.xml.juhaini);
					break;
				case 4:
					inte.putExtra("filename", R.xml.maher);
					break;
				case 5:
					inte.putExtra("filename", R.xml.ghaamidi);
					break;
				case 6:
					inte.putExtra("filename", R.xml.abkar);
					break;
				case 7:
					inte.putExtra("filename", R.xml.qatami);
					break;
				case 8:
					inte.putExtra("filename", R.xml.rifai);
					break;
				case 9:
					inte.putExtra("filename", R.xml.ajami);
					break;
				case 10:
					inte.putExtra("filename", R.xml.qahtani);
					break;
				case 11:
					inte.putExtra("filename", R.xml.shuraim);
					break;
				case 12:
					inte.putExtra("filename", R.xml.hussary);
					break;
				case 13:
					inte.putExtra("filename", R.xml.jebril);
					break;
				case 14:
					inte.putExtra("filename", R.xml.yassin);
					break;
				case 15:
					inte.putExtra("filename", R.xml.hashem);
					break;
				case 16:
					inte.putExtra("filename", R.xml.budair);
					break;
				case 17: 
					inte.putExtra("filename", R.xml.sawaaigh);
					break;
				case 18: 
					inte.putExtra("filename", R.xml.thobaity);
					break;
				case 19:
					inte.putExtra("filename", R.xml.dosari);
					break;
				case 20: 
					inte.putExtra("filename", R.xml.shatri);
					break;
				case 21: 
					inte.putExtra("filename", R.xml.bukhatir);
					break;
				case 22:
					inte.putExtra("filename", R.xml.jibreen);
					break;
				case 23:
					inte.putExtra("filename", R.xml.samadmujawwad);
					break;
				case 24:
					inte.putExtra("filename", R.xml.jaber);
					break;
				case 25:
					inte.putExtra("filename", R.xml.kalbani);
					break;
				case 26: 
					inte.putExtra("filename", R.xml.ahmed);
					break;
				}
				startActivity(inte);
				
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onBackPressed() {
		if(slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			// With the menu closed, back removes the saved "posPlaying" key, finishes the screen
			// and then ends the whole process with exit status 1.
			prefs.edit().remove("posPlaying").commit();
			super.onBackPressed();
			System.exit(1);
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
	
	// Registration of the receivers
    public void registerReceivers() {
        // Any earlier registration is dropped first, so each receiver holds its filter once.
        unregisterReceivers();
        // The action name is the app package plus a fixed suffix, for example
        // "mirefen.Quran.action.PUSH_MESSAGE_RECEIVE" when the package is mirefen.Quran.
        IntentFilter intentFilter = new IntentFilter(getPackageName()
                + ".action.PUSH_MESSAGE_RECEIVE");

        registerReceiver(mReceiver, intentFilter);

        // The registration action is also prefixed with the package name and a dot.
        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName()
                + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));                
    }

    public void unregisterReceivers() {
        // Unregister receivers on pause
        try {
            // Unregistering a receiver that is not registered throws, as on the first call from
            // onCreate; each exception is swallowed so the two receivers are handled
            // independently.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
          //pass through
        }

        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
         // pass through
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-registers what onPause removed; on first start this follows onCreate's registration,
        // which registerReceivers clears first.
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }
    
    private void checkMessage(Intent intent) {
        // Only the first matching event extra, in this order, is logged; a null intent skips both
        // the check and the reset.
        if (null != intent) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            }
            else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register");
            }
            else if (intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("unregister");
            }

            else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register error");
            }

            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister error");
            }

            // The reset works on getIntent() rather than on the argument, so onNewIntent must set
            // the new intent as the activity's intent before calling this.
            resetIntentValues();
        }
    }
    
    /**
     * Will check main Activity intent and if it contains any push data
     * will clear it
     */
    private void resetIntentValues() {
        Intent mainAppIntent = getIntent();

        // As in checkMessage, only the first extra found in this order is removed; any other event
        // extra stays.
        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        }

        else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        // Stores the changed intent back, so later getIntent calls no longer see the removed
        // event.
        setIntent(mainAppIntent);
    }
    
    private void showMessage(String message) {
        Log.v("--",message);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Set before the check so that resetIntentValues clears the new intent's extra; afterwards
        // an empty intent replaces it, so getIntent no longer returns the push intent.
        setIntent(intent);
        checkMessage(intent);
        setIntent(new Intent());
    }
    
    /**
     * Shared by the banner and the interstitial; callbacks compare the ad by identity with mBanner
     * or mInterstitial to decide whether to act, and the empty callbacks ignore their events.
     */
    private class MyBurstlyListener implements IBurstlyListener {
    	 
        @Override
        public void onClick(BurstlyBaseAd ad,
                            AdClickEvent adClickEvent) {
        }
 
 
        @Override
        public void onCache(BurstlyBaseAd ad, AdCacheEvent adCacheEvent) {
            if (ad == mInterstitial) {
                Log.v("--","ad " + ad.getName() + " cached.");
            }
        }
 
 
        @Override
        public void onHide(BurstlyBaseAd ad, AdHideEvent adHideEvent) {
        }
 
 
        @Override
        public void onPresentFullscreen(BurstlyBaseAd ad,
                                        AdPresentFullscreenEvent adPresentFullscreenEvent) {
        }
 
 
        @Override
        public void onDismissFullscreen(BurstlyBaseAd ad,
                                        AdDismissFullscreenEvent adDismissFullscreenEvent) {
            // Only the banner reacts to a fullscreen dismiss, by calling showAd again.
            if (ad == mBanner) {
                mBanner.showAd();
            }
        }
 
 
        @Override
        public void onShow(BurstlyBaseAd ad, AdShowEvent adShowEvent) {
        }
 
 
public void onFail(BurstlyBaseAd ad, AdFailEvent adFailEvent) {
 
if (ad == mInterstitial) { // handle interstitial failures.
            // A throttled request is logged with the wait in milliseconds before the next request
            // can be made; otherwise the networks that failed are logged.
            if (adFailEvent.wasRequestThrottled()) {
                Log.v("--","Request throttled. " + adFailEvent.getMinTimeUntilNextRequest()
                           + " ms until next request can be made.");
            } else {
                Log.v("--","onFail. " + ad.getName() + " failed with the following networks "
                           + adFailEvent.getFailedCreativesNetworks().toString());
            }
        }
 
}
 
}
}
