/*
 * Binds download records to list rows. Each row shows the song title, the reciter ID as text, and
 * a status of Downloaded or Downloading taken from the record's flag. The list reference passed in
 * is kept as given, so changes to it appear once the adapter is notified.
 */
package mirefen.Quran.functions;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mirefen.Quran.R;
import mirefen.Quran.objects.Songs;

public class DownloadAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Songs> data;
    /**
     * Static and shared across instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    public DownloadAdapter(Activity a, ArrayList<Songs> downloads) {
        activity = a;
        data=downloads;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
  
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
    	
    	if(convertView==null){
    		// Inflates only when no recycled row is offered. All three text fields are set on
    		// every call, so a reused row shows no values from its previous item.
    		vi = inflater.inflate(R.layout.download_item, parent,false);
    	}
    	
      TextView suraName = (TextView)vi.findViewById(R.id.download_item_sura);
      TextView title = (TextView)vi.findViewById(R.id.download_item_title);
      title.setText(data.get(position).getTitle());
      suraName.setText(String.valueOf(data.get(position).getRecitorID()));
      
      TextView status = (TextView)vi.findViewById(R.id.download_item_status);
      if(data.get(position).isDownloaded())
      	status.setText("Downloaded");
      else
      	status.setText("Downloading");
      return vi;
    }
   
}
