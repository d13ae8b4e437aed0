/*
 * Plays a list of recitation tracks through one shared player and shows the verses of the current
 * sura, with an optional translation beside them. The intent supplies the track list and the start
 * index. onCreate compares that index with the one saved under "posPlaying" to decide whether to
 * start, restart or keep the running track. playAudio loads a track asynchronously, its completion
 * listener picks the next track from the repeat and shuffle flags, and initAya parses the verse
 * XML on a background task before filling the list. The seek bar ticker, favorites toggle,
 * language dialog, sliding menu, share intent and Burstly ads all work from the same fields and
 * prefs.
 */
package mirefen.Quran;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import mirefen.Quran.functions.AyaAdapter;
import mirefen.Quran.functions.DatabaseHelper;
import mirefen.Quran.functions.LangAdapter;
import mirefen.Quran.objects.Language;
import mirefen.Quran.objects.Songs;

/**
 * Also acts as the click handler for the layout's buttons, which onClick dispatches by view id.
 */
public class PlayerFinal extends FragmentActivity implements
		View.OnClickListener {
	private TextView reciter, share, shuffle, repeat;
	private SeekBar seekBar;
	private ArrayList<String> ayas;
	private DatabaseHelper db;
	private ImageView play, forward, back, backward, fav;
	/**
	 * position is the index of the current track in songs. playPos is that track's number, which
	 * the verse XPath uses. playPosition is the index saved under "posPlaying" when this screen
	 * opened, and it is read once in onCreate.
	 */
	private int position, playPos, playPosition;
	private AyaAdapter ayaAdapter;
	private AlertDialog myalertDialog = null;
	private ArrayList<String> lang = new ArrayList<String>();
	private SharedPreferences prefs;
	private ArrayList<String> primary, second;
	/**
	 * Static, so the list taken from the intent stays reachable from other screens after this
	 * activity finishes.
	 */
	static ArrayList<Songs> songs;
	private TextView timeCur, timeEnd, songPos, songTitle, language;
	private ListView list;
	private Language myLanguages;
	private ProgressDialog dialog;
	/**
	 * These flags live only in this activity, so each new player screen starts with both off.
	 * Wherever both flags are checked, repeat is checked first.
	 */
	private boolean isRepeat = false, isShufle = false;
	private BurstlyBanner mBanner;
	private BurstlyInterstitial mInterstitial;
	private SlidingMenu slidingMenu;
	/**
	 * Shared instance from Tplayer.getInstance(). Besides playing, it carries the current song,
	 * the list, the verse scroll offset and the class that opened the screen.
	 */
	static Tplayer mediaPlayer;
	private Handler mHandler = new Handler();

	/**
	 * Refreshes the seek bar and time labels every 400 ms. The bar works in whole seconds, e.g.
	 * 125400 ms shows as progress 125. The runnable re-posts itself even while mediaPlayer is
	 * null; playAudio removes it before starting a new track, and onDestroy when the screen goes.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (mediaPlayer != null) {
					int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
					seekBar.setProgress(mCurrentPosition);
					// The max is reset on every tick, so it follows whichever track is loaded at
					// the time.
					seekBar.setMax(mediaPlayer.getDuration() / 1000);
					timeEnd.setText(millisecondsToTimer(mediaPlayer.getDuration()));
					timeCur.setText(millisecondsToTimer(mediaPlayer.getCurrentPosition()));
				}
				// The re-post sits inside the try, so an exception ends the ticker until something
				// calls run again.
				mHandler.postDelayed(this, 400);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playeer);
		AppRater.app_launched(this);
		// Must come before initWidgets, because setupPlayButton there reads this player's state.
		mediaPlayer = Tplayer.getInstance();
		// initWidgets sets songs, position, prefs, db and the views, and initPlaylist and every
		// later step here use them, so it has to run first.
		initWidgets();
		initPlaylist();
		// The default -1 never equals a valid index, so the first open always starts playback.
		playPosition = prefs.getInt("posPlaying", -1);
		// A paused track is dropped rather than resumed, so the checks below see a player that is
		// not playing.
		if (mediaPlayer.isPause()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		// A different track, or the same one not playing, starts playback. Same index with a
		// different reciter stops and resets, then plays the tapped track. Same index and same
		// reciter keeps playing.
		if (playPosition != position) {
			playAudio();
			initPlaylist();
		} else if(!mediaPlayer.isPlaying()) {
			playAudio();
			initPlaylist();
		}else if (songs.get(position).getRecitorID() != mediaPlayer.getSong().getRecitorID() && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			playAudio();
		}

		// The translation file chosen last time comes from prefs. With the default
		// quran_simple.xml, initAya loads no second text.
		initAya(prefs.getString("langFile", "quran_simple.xml"));
		initAdditionalComponents();
		// -----------------------Burstly AdNetworks---------------------------
		Burstly.init(this, "YOUR_BURSTLY_APP_ID");
		// The banner is shown in the playeer_banner view. Each ad gets its own MyBurstlyListener,
		// which reacts only to the banner.
		mBanner = new BurstlyBanner(this, BurstlyAdSize.BANNER,
				R.id.playeer_banner);
		mBanner.addBurstlyListener(new MyBurstlyListener());
		mInterstitial = new BurstlyInterstitial(this,
				"YOUR_BURSTLY_ZONE_ID", "BurstlyInterstitial", true);
		mInterstitial.addBurstlyListener(new MyBurstlyListener());

		mBanner.showAd();
	}

	/**
	 * Binds the repeat, shuffle and share labels and shows each flag in bold while it is on.
	 * playNext and the completion listener call it again so the labels keep matching the flags.
	 */
	private void initAdditionalComponents() {

		repeat = (TextView) findViewById(R.id.playeer_repeat);
		repeat.setOnClickListener(this);
		shuffle = (TextView) findViewById(R.id.playeer_shufle);
		shuffle.setOnClickListener(this);
		share = (TextView) findViewById(R.id.playeer_share);
		share.setOnClickListener(this);
		if (isRepeat) {
			repeat.setTypeface(null, Typeface.BOLD);
		} else {
			repeat.setTypeface(null, Typeface.NORMAL);
		}
		if (isShufle) {
			shuffle.setTypeface(null, Typeface.BOLD);
		} else {
			shuffle.setTypeface(null, Typeface.NORMAL);
		}

	}

	/**
	 * Refreshes the header for songs[position]: title, reciter, "n of total" and the favorite
	 * star. It also replaces primary and second with new empty lists, so it has to run before
	 * initAya fills them.
	 */
	private void initPlaylist() {
		songTitle = (TextView) findViewById(R.id.playeer_title);
		reciter = (TextView) findViewById(R.id.playeer_artist);
		// lang must already be filled by populateLangs. langFilePosition indexes it in the same
		// order as langFiles in the language dialog.
		language.setText(lang.get(prefs.getInt("langFilePosition", 0)));
		ayas = new ArrayList<String>();
		primary = new ArrayList<String>();
		second = new ArrayList<String>();
		reciter.setText(songs.get(position).getRecitorName());
		Log.v("--", (playPos - 1) + " " + 1);
		songTitle.setText(songs.get(position).getTitle());
		songPos = (TextView) findViewById(R.id.playeer_position_top);
		// The left figure is the track's number, not position + 1, so it only matches the list
		// index when the list is in order.
		songPos.setText(songs.get(position).getNumber() + " of "
				+ (songs.size()));
		// The favorite lookup uses number, reciter name and reciter id together. The database is
		// opened and closed around each check.
		db.openDB();
		if (db.isFavorite(songs.get(position).getNumber(), songs
				.get(position).getRecitorName(), songs.get(position)
				.getRecitorID())) {
			fav.setImageResource(R.drawable.star_on);

		} else {
			fav.setImageResource(R.drawable.star_off);

		}
		db.closeDB();

	}

	/**
	 * Starts songs[position] from scratch. It stops the ticker and any running track, loads the
	 * link asynchronously and installs the prepared and completion listeners that keep playback
	 * going. If the track is not downloaded and there is no connection, it only shows the
	 * no-internet toast.
	 */
	private void playAudio() {

		try {
			// The ticker re-posts itself, so it is removed here and restarted from onPrepared.
			// Without this, each track change would add another 400 ms loop.
			mHandler.removeCallbacks(mRunnable);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		}

		try {
			// Downloaded tracks skip the network check.
			if (songs.get(position).isDownloaded() || isNetworkAvailable()) {

				// Drops a track that is still loading, so that this one can load.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(songs.get(position).getLink());
				// Loads off the main thread, and onPrepared starts the track. Until then play is
				// off, and a track that fails to load stops there with a toast instead of going on to the next.
				play.setEnabled(false);
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Toast.makeText(PlayerFinal.this, getString(R.string.no_internet),
								Toast.LENGTH_SHORT).show();
						return true;
					}
				});
				mediaPlayer.prepareAsync();

				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						play.setEnabled(true);
						// Clears the loading error handler once the track is ready. Under
						// MediaPlayer's rules, a later error with no listener goes on to the
						// completion listener, which moves to the next track.
						mediaPlayer.setOnErrorListener(null);
						mediaPlayer.start();
						// A new track starts with its verse list at the top. initAya's
						// onPostExecute later restores this offset through getScroll.
						mediaPlayer.setScroll(0, 0);
						play.setImageResource(R.drawable.pause);
						// Saving the index lets the next onCreate tell whether the tapped track is
						// the one already playing.
						prefs.edit().putInt("posPlaying", position).commit();
						mediaPlayer.setPosition(position);
						mediaPlayer.setSong(songs.get(position));
						mediaPlayer.setSongs(songs);
						// Starts the ticker directly. From then on it re-posts itself every 400
						// ms.
						mRunnable.run();
					}
				});

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Repeat reloads the same index, so the verse list is not rebuilt.
						if (isRepeat) {
							mp.reset();
							playAudio();
						} else if (isShufle) {
							if (mediaPlayer.isPlaying()) {
								mp.stop();
							}
							mp.reset();
							// nextInt(size) returns an index from 0 to size - 1 and can pick the
							// current track again.
							position = new Random().nextInt(songs.size());
							playPos = songs.get(position).getNumber();
							playAudio();

							initAya(prefs.getString("langFile", "quran_simple.xml"));

						} else if (!isRepeat && !isShufle) {
							// Sequential play wraps around. For example, with 114 tracks, index
							// 113 moves to 0.
							if (position + 1 < songs.size()) {
								position++;
							} else {
								position = 0;
							}
							if (mediaPlayer.isPlaying()) {
								mp.stop();
							}
							mp.reset();
							playPos = songs.get(position).getNumber();
							playAudio();

							initAya(prefs.getString("langFile", "quran_simple.xml"));

						}
						// Only the title and "n of total" are refreshed here. The reciter and the
						// favorite star are set by initPlaylist, which this listener does not
						// call.
						songTitle.setText(songs.get(position).getTitle());
						songPos.setText(songs.get(position).getNumber() + " of "
								+ (songs.size()));
						initAdditionalComponents();
						mediaPlayer.setPosition(position);
						mediaPlayer.setSong(songs.get(position));
						mediaPlayer.setSongs(songs);
						// Refreshes the playlist screen's rows if its adapter exists.
						if (Playlist.adapter != null)
							Playlist.adapter.notifyDataSetChanged();
					}
				});

			} else {
				Toast.makeText(PlayerFinal.this, getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();

			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Only an IOException shows the toast. The other failures of setDataSource or
			// prepareAsync are only logged.
			e.printStackTrace();
			Toast.makeText(PlayerFinal.this, getString(R.string.no_internet),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Reads the intent extras "songs", "position" and "playPos". It also binds the views, prefs,
	 * database helper, buffering dialog, sliding menu and seek bar. populateLangs runs first so
	 * the language labels exist before initPlaylist reads them.
	 */
	private void initWidgets() {
		populateLangs();
		play = (ImageView) findViewById(R.id.playeer_play);
		play.setOnClickListener(this);
		list = (ListView) findViewById(R.id.playeer_list);
		setupPlayButton();
		back = (ImageView) findViewById(R.id.playeer_back_top);
		back.setOnClickListener(this);
		backward = (ImageView) findViewById(R.id.playeer_back);
		backward.setOnClickListener(this);
		forward = (ImageView) findViewById(R.id.playeer_forward);
		forward.setOnClickListener(this);
		// getExtras() is used without a null check, so the screen has to be started with these
		// extras.
		songs = getIntent().getExtras().getParcelableArrayList("songs");
		position = getIntent().getIntExtra("position", -1);
		playPos = getIntent().getIntExtra("playPos", -1);
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.buffering));
		dialog.setCancelable(true);
		timeEnd = (TextView) findViewById(R.id.playeer_time_end);
		timeCur = (TextView) findViewById(R.id.playeer_time_start);
		db = new DatabaseHelper(this);
		prefs = this.getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE);
		seekBar = (SeekBar) findViewById(R.id.playeer_seek);

		// ---------------Sliding menu
		slidingMenu = new SlidingMenu(this);

		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser filters out the ticker's own setProgress calls, and a paused track is
				// not moved. Progress is in seconds, so 90 seeks to 90000 ms.
				if (mediaPlayer.isPlaying() && fromUser) {
					mediaPlayer.seekTo(progress * 1000);
				}
			}
		});
		fav = (ImageView) findViewById(R.id.playeer_fav_top);
		fav.setOnClickListener(this);
		language = (TextView) findViewById(R.id.playeer_lang_top);
		language.setOnClickListener(this);

	}

	/**
	 * Shows pause while the shared player is running and play otherwise. It runs before the intent
	 * is read, so it reflects whatever was playing when the screen opened.
	 */
	private void setupPlayButton() {
		if (mediaPlayer.isPlaying()) {
			play.setImageResource(R.drawable.pause);
		} else {
			play.setImageResource(R.drawable.play_play);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetches the shared player. The ticker restarts only when this screen's track is the
		// one that was saved as playing when the screen opened.
		mediaPlayer = Tplayer.getInstance();

		if (mediaPlayer.isPlaying() && playPosition == position)
			mRunnable.run();
	}

	@Override
	public void onBackPressed() {
		// The back key closes the sliding menu first, and only a second press leaves the screen.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {

			mediaPlayer.setPosition(position);
			mediaPlayer.setSong(songs.get(position));
			mediaPlayer.setSongs(songs);
			// fromClass holds String.valueOf(SomeClass), e.g. "class
			// mirefen.Quran.Favorites". When opened from Favorites, the Playlist adapter is not
			// refreshed, and a failed refresh is ignored.
			if (!mediaPlayer.getFromClass().equals(String.valueOf(Favorites.class))) {
				try {

					Playlist.adapter.notifyDataSetChanged();

				} catch (Exception e) {
				}

			}
			mediaPlayer.setFromClass(String.valueOf(PlayerFinal.class));

			// get position
			int index = list.getFirstVisiblePosition();
			View v = list.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			mediaPlayer.setScroll(index, top);
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens and closes the sliding menu instead of the default options
		// menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenu.toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticker so it does not keep posting for a finished activity. The shared player
		// itself keeps playing.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playeer_lang_top:
			displayLanguageChanger();

			break;
		case R.id.playeer_fav_top:
			// Toggles the favorite for the current track, using number, reciter name and reciter
			// id, and swaps the star to match.
			db.openDB();
			if (db.isFavorite(songs.get(position).getNumber(),
					songs.get(position).getRecitorName(), songs
							.get(position).getRecitorID())) {
				db.removeFavorite(songs.get(position).getNumber(),
						songs.get(position).getRecitorName(),
						songs.get(position).getRecitorID());
				fav.setImageResource(R.drawable.star_off);

			} else {
				db.addFavorite(songs.get(position));
				fav.setImageResource(R.drawable.star_on);

			}
			db.closeDB();
			break;
		// Does the same hand-off as the back key, except that fromClass is left unchanged.
		case R.id.playeer_back_top:
			mediaPlayer.setPosition(position);
			mediaPlayer.setSong(songs.get(position));
			mediaPlayer.setSongs(songs);
			if (!mediaPlayer.getFromClass().equals(String.valueOf(Favorites.class))) {
				try {

					Playlist.adapter.notifyDataSetChanged();

				} catch (Exception e) {
				}
			}
			// get position
			int index = list.getFirstVisiblePosition();
			View x = list.getChildAt(0);
			int top = (x == null) ? 0 : x.getTop();
			mediaPlayer.setScroll(index, top);

			finish();

			break;
		case R.id.playeer_back:
			// stop is only called while a track plays. reset then returns the player to idle
			// before playPrevious sets a new source.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			playPrevious();

			break;
		case R.id.playeer_play:

			// Pausing and resuming keep the playback position. The ticker keeps running either
			// way.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				play.setImageResource(R.drawable.play_play);
			} else {
				mediaPlayer.start();
				play.setImageResource(R.drawable.pause);
			}
			break;
		case R.id.playeer_forward:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			playNext();

			break;
		case R.id.playeer_shufle:
			// The flags take effect at the next completion or forward press, and they are not
			// saved.
			if (isShufle) {
				isShufle = false;
				shuffle.setTypeface(null, Typeface.NORMAL);
			} else {
				isShufle = true;
				shuffle.setTypeface(null, Typeface.BOLD);
			}

			break;
		case R.id.playeer_repeat:
			if (isRepeat) {
				repeat.setTypeface(null, Typeface.NORMAL);
				isRepeat = false;
			} else {
				isRepeat = true;
				repeat.setTypeface(null, Typeface.BOLD);
			}

			break;
		case R.id.playeer_share:
			// Sends the promo string and the app's store page as plain text through the system
			// chooser. Any failure is ignored.
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Quran");
				String sAux = "\n" + getString(R.string.promo) + "\n\n";
				sAux = sAux
						+ "https://play.google.com/store/apps/details?id=mirefen.Quran \n\n";
				shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
				startActivity(Intent.createChooser(shareIntent,
						getString(R.string.share_with)));
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Steps back one index with wraparound, so index 0 in a list of 10 goes to 9. It then reloads
	 * the track, header and verses, and playPos follows the new track.
	 */
	private void playPrevious() {
		if ((position - 1) < 0) {
			position = songs.size() - 1;
			playPos = songs.get(position).getNumber();
		} else {
			position = position - 1;
			playPos = songs.get(position).getNumber();
		}

		playAudio();
		initPlaylist();

		initAya(prefs.getString("langFile", "quran_simple.xml"));

	}

	/**
	 * Forward press. Repeat reloads the same track and leaves the verses alone. Shuffle jumps to a
	 * random index. With both flags off, it advances with wraparound, the same way the completion
	 * listener does.
	 */
	private void playNext() {

		if (isRepeat) {
			playAudio();
		} else {
			if (isShufle) {
				position = new Random().nextInt(songs.size());
				playPos = songs.get(position).getNumber();
				playAudio();
				initPlaylist();

			}
			// Reached in shuffle mode, and also with both flags off. In that second case the
			// sequential branch below loads the verses again after moving on.
			initAya(prefs.getString("langFile", "quran_simple.xml"));
		}
		if (!isRepeat && !isShufle) {

			if (position + 1 >= songs.size()) {
				position = 0;
				playPos = songs.get(position).getNumber();
			} else {
				position = position + 1;
				playPos = songs.get(position).getNumber();
			}
			playAudio();
			initPlaylist();

			initAya(prefs.getString("langFile", "quran_simple.xml"));
		}
		initAdditionalComponents();
	}

	/**
	 * Loads the verses of one sura on a background task. The text of R.raw.quran_simple goes into
	 * primary. Unless fileName is quran_simple.xml, the same sura from that file goes into second.
	 * onPostExecute wraps both lists in a Language and rebuilds the list adapter.
	 */
	private void initAya(final String fileName) {
		try {
			// A failure to show the buffering dialog is ignored, and loading goes on.
			dialog.show();
		} catch (Exception e1) {
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				try {
					second.clear();
					primary.clear();
					XPath xPath = XPathFactory.newInstance().newXPath();
					NodeList nodes = null;
					Log.v("--", fileName + " aya");
					String expression = "";
					if (getIntent().getIntExtra("lang", -1) == 115) {
						expression = "quran/sura[" + 115 + "]/*";
					} else if (songs.get(position).isFavs()) {
						
						if(songs.get(position).getRecitorName().contains("Duaa"))
						{
							expression = "quran/sura[" + 115 + "]/*";

						}else{
							expression = "quran/sura["
									+ songs.get(position).getNumber() + "]/*";
							
						}
						
					} else {
						// Tracks that are not favorites use playPos, which comes from the intent
						// or from the last track change.
						expression = "quran/sura[" + playPos + "]/*";
					}
					if (primary.size() == 0) {

						InputSource inputSource = new InputSource(
								getResources().openRawResource(
										R.raw.quran_simple));
						nodes = (NodeList) xPath.evaluate(expression,
								inputSource, XPathConstants.NODESET);

						for (int i = 0; i < nodes.getLength(); i++) {
							Node sura = nodes.item(i);
							NamedNodeMap attributes = sura.getAttributes();
							// Each child element needs a text attribute, and its value becomes one
							// row.
							primary.add(attributes.getNamedItem("text")
									.getNodeValue());

						}
					}
					if (!fileName.equals("quran_simple.xml")) {
						// The resource name is the file name minus its last four characters, so
						// "en_shakir.xml" looks up the raw resource "en_shakir".
						InputSource inputSource2 = new InputSource(
								getResources().openRawResource(
										getResources().getIdentifier(
												fileName.substring(0,
														fileName.length() - 4),
												"raw", getPackageName())));

						nodes = (NodeList) xPath.evaluate(expression,
								inputSource2, XPathConstants.NODESET);
						for (int i = 0; i < nodes.getLength(); i++) {
							Node sura2 = nodes.item(i);
							NamedNodeMap attributes2 = sura2.getAttributes();
							second.add(attributes2.getNamedItem("text")
									.getNodeValue());

						}
					}

				} catch (XPathExpressionException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Both lists are read here on the main thread after the background fill has
				// finished.
				myLanguages = new Language(primary, second);
				ayaAdapter = new AyaAdapter(PlayerFinal.this, myLanguages);
				list.setAdapter(ayaAdapter);
				ayaAdapter.notifyDataSetChanged();
				// The saved scroll offset is only restored while a track plays.
				if (mediaPlayer.isPlaying()) {
					// set position
					int arr[] = mediaPlayer.getScroll();
					list.setSelectionFromTop(arr[0], arr[1]);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}

		}.execute();
	}

	/**
	 * Appends the 21 labels in the same order as langFiles and the flag icons in
	 * displayLanguageChanger. It runs once, from initWidgets, because a second call would
	 * duplicate the labels.
	 */
	private void populateLangs() {
		lang.add(getString(R.string.no_translation));
		lang.add(getString(R.string.arabicI));
		lang.add(getString(R.string.arabicII));
		lang.add(getString(R.string.transliteration));
		lang.add(getString(R.string.enI));
		lang.add(getString(R.string.enII));
		lang.add(getString(R.string.french));
		lang.add(getString(R.string.de));
		lang.add(getString(R.string.malaysia));
		lang.add(getString(R.string.spa));
		lang.add(getString(R.string.indonesia));
		lang.add(getString(R.string.ita));
		lang.add(getString(R.string.dutch));
		lang.add(getString(R.string.swed));
		lang.add(getString(R.string.tur));
		lang.add(getString(R.string.russ));
		lang.add(getString(R.string.bosna));
		lang.add(getString(R.string.alba));
		lang.add(getString(R.string.china));
		lang.add(getString(R.string.urdu));
		lang.add(getString(R.string.persian));

	}

	/**
	 * Shows the translation picker. The tapped row's index picks the label, the file and the flag
	 * from three parallel arrays of 21 entries each.
	 */
	private void displayLanguageChanger() {
		final String[] langFiles = { "quran_simple.xml", "ar_muyassar.xml",
				"ar_jalalayn.xml", "en_transliteration.xml", "en_shakir.xml",
				"en_yusufali.xml", "fr_hamidullah.xml", "de_aburida.xml",
				"ms_basmeih.xml", "es_cortes.xml", "id_indonesian.xml",
				"it_piccardo.xml", "nl_keyzer.xml", "sv_bernstrom.xml",
				"tr_bulac.xml", "ru_kuliev.xml", "bs_korkut.xml",
				"sq_ahmeti.xml", "zh_jian.xml", "ur_maududi.xml",
				"fa_ghomshei.xml" };
		AlertDialog.Builder myDialog = new AlertDialog.Builder(
				PlayerFinal.this);
		ListView listview = new ListView(PlayerFinal.this);
		LinearLayout layout = new LinearLayout(PlayerFinal.this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listview);
		myDialog.setView(layout);
		LangAdapter arrayAdapter = new LangAdapter(
				PlayerFinal.this, lang,
				new int[] { R.drawable.ic_launcher, R.drawable.arab,
						R.drawable.arab, R.drawable.esperanto, R.drawable.en,
						R.drawable.en, R.drawable.fr, R.drawable.de,
						R.drawable.malay, R.drawable.spa, R.drawable.indonesian, R.drawable.italia, R.drawable.dutch, R.drawable.swed,
						R.drawable.tur, R.drawable.rus, R.drawable.bosna, R.drawable.alb, R.drawable.china, R.drawable.urdu, R.drawable.persian });
		listview.setAdapter(arrayAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,

			final View view, int position, long id) {
				// Inside this listener, position is the tapped row, which hides the field that
				// holds the track index.
				language.setText(lang.get(position));
				ayas.clear();
				// Loads the new translation right away, then saves the choice so initPlaylist and
				// later initAya calls reuse it.
				initAya(langFiles[position]);
				prefs.edit()
						.putBoolean("addLang", true)
						.commit();
				prefs.edit()
						.putString("langFile", langFiles[position])
						.commit();
				prefs.edit()
						.putInt("langFilePosition",
								position)
						.commit();
				// myalertDialog is assigned from myDialog.show() below, before any row can be
				// tapped.
				myalertDialog.dismiss();

			}
		});

		myDialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});
		myalertDialog = myDialog.show();

	}

	/**
	 * Only onDismissFullscreen acts: when the banner closes a full-screen view, the banner is
	 * shown again. All other events are ignored.
	 */
	private class MyBurstlyListener implements IBurstlyListener {

		public void onCache(BurstlyBaseAd ad, AdCacheEvent event) {
		}

		public void onClick(BurstlyBaseAd ad, AdClickEvent event) {
		}

		public void onDismissFullscreen(BurstlyBaseAd ad,
				AdDismissFullscreenEvent event) {
			if (ad == mBanner)
				mBanner.showAd();

		}

		public void onFail(BurstlyBaseAd ad, AdFailEvent event) {
		}

		public void onHide(BurstlyBaseAd ad, AdHideEvent event) {
		}

		public void onPresentFullscreen(BurstlyBaseAd ad,
				AdPresentFullscreenEvent event) {
		}

		public void onShow(BurstlyBaseAd ad, AdShowEvent event) {
		}
	}

	/**
	 * Formats milliseconds as hh:mm:ss, taking minutes and seconds as remainders. For example,
	 * 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05".
	 */
	private String millisecondsToTimer(long milliseconds) {
		String hms = String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(milliseconds),
				TimeUnit.MILLISECONDS.toMinutes(milliseconds)
						- TimeUnit.HOURS
								.toMinutes(TimeUnit.MILLISECONDS
										.toHours(milliseconds)),
				TimeUnit.MILLISECONDS.toSeconds(milliseconds)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(milliseconds)));
		return hms;
	}

}
