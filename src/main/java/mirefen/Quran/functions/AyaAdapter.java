/*
 * Binds verse text to list rows. Each row shows its 1-based position, the primary-language line at
 * that position and, when the second language has lines, that translation rendered from HTML. The
 * row count follows the primary list only.
 */
package mirefen.Quran.functions;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mirefen.Quran.R;
import mirefen.Quran.objects.Language;

public class AyaAdapter extends BaseAdapter {  
    private Activity activity;
    private ArrayList<String> data;
    /**
     * Static, so every instance shares it and the newest constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    private Language mylangs;
    public AyaAdapter(Activity a, Language lang) {
        activity = a;
        mylangs = lang;
        data=lang.getPrimaryLang();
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
    		vi = inflater.inflate(R.layout.recital_item, parent,false);
    	}
      TextView number = (TextView)vi.findViewById(R.id.recital_number);
      TextView aya = (TextView)vi.findViewById(R.id.recital_aya);
      TextView aya_d = (TextView)vi.findViewById(R.id.recital_aya_d);
      // Positions start at zero, so row 0 is numbered 1.
      number.setText(position+1 +"");
   
      aya.setText(data.get(position));
      // The second-language list is read at the same position, so when it is non-empty it needs at
      // least as many entries as the primary list.
      if (mylangs.getSecondLang().size()>0){
    	  aya_d.setText(Html.fromHtml(mylangs.getSecondLang().get(position)));}
         
      return vi;
    }
   
}
