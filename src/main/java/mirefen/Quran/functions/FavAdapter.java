/*
 * Binds song records to rows showing number, title, reciter name and a download icon. Each getView
 * opens the database and checks whether the song has a download row. It then either shows the
 * downloaded icon or attaches a listener that starts a DownloadFileFromURL task, inserts a pending
 * download row and shows a toast. The database is closed before the row is returned, and rows
 * shown inside Playlist hide the reciter name.
 */
package mirefen.Quran.functions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mirefen.Quran.Playlist;
import mirefen.Quran.R;
import mirefen.Quran.objects.Songs;

public class FavAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<Songs> data;
	private static LayoutInflater inflater = null;

	private DatabaseHelper db;
	private SharedPreferences prefs;
	/**
	 * Read once at construction, with -1 when the key is missing.
	 */
	int recitorID, playpos;

	public FavAdapter(Activity a, ArrayList<Songs> songs)
	{
		activity = a;
		data = songs;
		db = new DatabaseHelper(activity);
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		prefs = activity.getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE);
		recitorID = prefs.getInt("recID", -1);
		playpos = prefs.getInt("posPlaying", -1);
		
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent)
	{
		View vi = convertView;

		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.song_item, parent, false);
		}
		ImageView download = (ImageView) vi
				.findViewById(R.id.playlist_item_download);

		// check if downloaded
		db.openDB();
		// The check counts any row for this song number and reciter ID, including a pending one,
		// so a download already started shows the downloaded icon.
		if (db.isDownloaded(data.get(position).getNumber(), data
				.get(position).getRecitorName(), data.get(position)
				.getRecitorID()))
		{
			download.setImageResource(R.drawable.download_yes);
			// a recycled row may still carry the download listener of another item
			download.setOnClickListener(null);
		}
		else
		{
			download.setImageResource(R.drawable.download_no);

			// set listener to download
			download.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// position is final and captured, so the click acts on the item that was bound
					// when this listener was set.
					new DownloadFileFromURL(activity, data.get(position)
							.getRecitorName(), data.get(position)
							.getTitle(), data.get(position).getLink(),
							data.get(position).getNumber(), data
									.get(position).getRecitorID())
							.execute();
					// getView closes the database before returning, so by click time the handle is
					// normally closed and is reopened here.
					if (!db.isDBOpen())
						db.openDB();
					// addDownloaded skips the insert when a row for this song and reciter already
					// exists.
					db.addDownloaded(data.get(position).getNumber(), data
							.get(position).getLink(), 0, data
							.get(position).getRecitorID(), "",
							data.get(position).getTitle());
					Toast.makeText(activity,
							"Downloading " + data.get(position).getTitle(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		db.closeDB();

		TextView number = (TextView) vi.findViewById(R.id.playlist_item_num);

		final TextView reciterName = (TextView) vi
				.findViewById(R.id.playlist_item_reciterName);
		reciterName.setText(data.get(position).getRecitorName());

		// in the playlist we don't display the reciter name
		if (activity.getClass() == Playlist.class)
			reciterName.setVisibility(View.GONE);

		TextView title = (TextView) vi
				.findViewById(R.id.playlist_item_reciter);

		title.setText(data.get(position).getTitle());
		number.setText(data.get(position).getNumber() + "");

		// equalizer indicator for the playing item, hidden here
		ImageView eq = (ImageView) vi
				.findViewById(R.id.playlist_item_equlizer);

		// Hidden on every bind, so a recycled row never keeps a visible indicator.
		eq.setVisibility(View.GONE);

		return vi;
	}

}
