/*
 * Lists songs from a caller-supplied list, one row each, showing number, title, reciter name, a
 * download icon and a play marker. For each row getView opens the database to check whether that
 * song is stored, then closes it; if the song is not stored, the icon starts a download and
 * records the song in the database. The play marker comes from the shared player instance,
 * compared by song number and reciter ID. The list is held by reference, so changes the caller
 * makes to it show up once the list is redrawn.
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
import mirefen.Quran.Tplayer;
import mirefen.Quran.objects.Songs;

public class PlaylistAdapter extends BaseAdapter{
	
	private Activity activity;
	/**
	 * Opened and closed within each getView call, so any other use must open it first.
	 */
	private DatabaseHelper db;
	private static LayoutInflater inflater = null;

	private ArrayList<Songs> data ;
	private SharedPreferences prefs;
	/**
	 * Read once in the constructor from the app's preferences, -1 when unset; later changes to
	 * these values are not seen by an existing adapter.
	 */
	int recitorID;
	int playpos;

	public PlaylistAdapter(Activity a, ArrayList<Songs> d) {
		activity =a;
		data = d;
		db = new DatabaseHelper(activity);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		prefs = activity.getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE);

		recitorID = prefs.getInt("recID",-1);
		playpos = prefs.getInt("posPlaying",-1);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;  
        if (convertView == null)
            vi = inflater.inflate(R.layout.song_item, parent, false);

       
        ImageView download = (ImageView)vi.findViewById(R.id.playlist_item_download);
        // The download check needs an open connection; it is closed again after the branch below,
        // so each row opens and closes it once.
        db.openDB();
        
        // A song counts as downloaded only when its number, reciter name and reciter ID all match
        // a stored record.
        if(db.isDownloaded(data.get(position).getNumber(),data.get(position).getRecitorName(),data.get(position).getRecitorID())){
        	download.setImageResource(R.drawable.download_yes);
        	// a recycled row may still carry the download listener of another item
        	download.setOnClickListener(null);
        }
        else{
        	download.setImageResource(R.drawable.download_no);
        	// The listener captures the final position, so a recycled row gets a fresh listener
        	// bound to its current item each time getView runs.
        	download.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				 new DownloadFileFromURL(activity,data.get(position).getRecitorName(), data.get(position).getTitle(),
    							data.get(position).getLink(),data.get(position).getNumber(),data.get(position).getRecitorID()).execute();

    				// getView has already closed the database by the time any click arrives, so it
    				// is reopened here before the insert.
    				if(!db.isDBOpen())
    					db.openDB();
    				
    				// Records the song as soon as the download starts, not when it ends, with 0
    				// and an empty string as the third and fifth arguments.
    				db.addDownloaded(data.get(position).getNumber(), data.get(position).getLink(),0
    						,data.get(position).getRecitorID(),"",data.get(position).getTitle());
    				
    				Toast.makeText(activity, "Downloading "+data.get(position).getTitle(), Toast.LENGTH_SHORT).show();
    			}

    		});
        	
        }
        
        db.closeDB();

        TextView number = (TextView)vi.findViewById(R.id.playlist_item_num); 
        
        TextView reciterName = (TextView)vi.findViewById(R.id.playlist_item_reciterName); 
        reciterName.setText(data.get(position).getRecitorName());
        // Compares exact classes, so a subclass of Playlist still shows the reciter name.
        if(activity.getClass() == Playlist.class) reciterName.setVisibility(View.GONE);
                
        TextView title = (TextView)vi.findViewById(R.id.playlist_item_reciter); 
        title.setText(data.get(position).getTitle());
       
        
        // Concatenation produces a string; passing the bare int to setText would be taken as a
        // string resource ID.
        number.setText(data.get(position).getNumber()+"");

        // show the play marker on the row of the song currently playing
        ImageView eq = (ImageView)vi.findViewById(R.id.playlist_item_equlizer); 
        if(Tplayer.getInstance().isPlaying()){
        	// Both number and reciter ID must match, so the same song number under a different
        	// reciter is not marked.
        	if(Tplayer.getInstance().getSong().getNumber() == data.get(position).getNumber() && data.get(position).getRecitorID() == Tplayer.getInstance().getSong().getRecitorID()){
        		eq.setImageResource(android.R.drawable.ic_media_play);
        		eq.setVisibility(View.VISIBLE);
        	}
        	else{
        		eq.setVisibility(View.GONE);
        	}
        }

       

        return vi;
	}



	

}
