package mirefen.Quran.functions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import mirefen.Quran.R;

/**
 * Rows of the language chooser: the flag at the same index as the language's name.
 */
public class LangAdapter extends ArrayAdapter<String> {

	private int[] flags;

	public LangAdapter(Activity a, ArrayList<String> names, int[] flags) {
		super(a, R.layout.section_item, R.id.section_item_text, names);
		this.flags = flags;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = super.getView(position, convertView, parent);
		((ImageView) vi.findViewById(R.id.section_item_icon)).setImageResource(flags[position]);
		return vi;
	}
}
