/*
 * Feeds a grid with one cell per entry of a fixed list: each cell shows an image from the drawable
 * table and the caption at the same index. The grid asks getCount for the number of cells, then
 * calls getView for each visible one, passing back a recycled cell when it has one. Both tables
 * are fixed in code, so adding an entry means adding to both at the same index.
 */
package mirefen.Quran.functions;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mirefen.Quran.R;

public class GridAdapter extends BaseAdapter{
	
	private Activity activity;
	/**
	 * Static, so every instance shares it; each constructor call replaces it with the inflater of
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * Image per cell, starting with the favorites entry at index 0; its length alone sets the cell
	 * count, so names must be at least as long or getView indexes past its end.
	 */
	private int[] data = {       R.drawable.receter00_fav,
								 R.drawable.receter1,
			                     R.drawable.receter2,
			                     R.drawable.receter3,
			                     R.drawable.receter4,
			                     R.drawable.receter5,
			                     R.drawable.receter6,
			                     R.drawable.receter7,
			                     R.drawable.receter8,
			                     R.drawable.receter9,
			                     R.drawable.receter10,
			                     R.drawable.receter11,
			                     R.drawable.receter12,
			                     R.drawable.receter13,
			                     R.drawable.receter14,
			                     R.drawable.receter15,
			                     R.drawable.receter16,
			                     R.drawable.receter17,
			                     R.drawable.receter18,
			                     R.drawable.receter19,
			                     R.drawable.receter20,
			                     R.drawable.receter21,
			                     R.drawable.receter22,
			                     R.drawable.receter23,
			                     R.drawable.receter24,
			                     R.drawable.receter25,
			                     R.drawable.receter26

								};
	/**
	 * Caption per cell, matched to data by index; most entries put a line break between the two
	 * scripts so the caption spans two lines.
	 */
	private String[] names 		= {"Favorites\nالمفضلة",
								   "A­bdul Rahman Al ­Soudais\nعبد الرحمن السديس",
								   "Mishary Rashid Alafasy\nمشاري بن راشد العفاسي",
								   "Abdullah Al-Johany\nعبد الله بن عواد الجهني",
								   "Maher Al Mueaqly\nماهر المعيقلي",
								   "Saad El Ghamidi\nسعد الغامدي",
								   "Idris Abkar\nإدريس أبكر",
								   "Nasser Alqatami\nناصر القطامي",
								   "Nabil Al Rifay\nنبيل الرفاعي",
								   "Ahmad Al-Ajmy\nأحمد بن علي العجمي",
								   "Khaled Al-Qahtani\nخالد القحطاني",
								   "Saud Al-Shuraim\nسعود الشريم",
								   "Mahmoud Khalil Al-Hussary\nمحمود خليل الحصري",
								   "Mohammed Jibreel\nمحمد جبريل",
								   "Sahl Yassin\nسهل ياسين",
								   "Salah Al Hashim\nصلاح الهاشم",
								   "Salah Albudair\nصلاح البديير",
								   "Tawfik As Sayegh\nتوفيق الصايغ",
								   "Abdul Bari Ath-Thubaity\nعبدالبارئ الثبيتي",
								   "Yasser Al Dossari\nياسر الدوسري",
								   "Abu Bakr Al Shatri أبو بكر الشاطري",
								   "Salah Bukhatir  صلاح بو خاطر",
								   "Ibrahim Al-Jibreen - ابراهيم الجبرين",
								   "Abdelbasset Abdessamad عبد الباسط عبد الصمد",
								   "Ali Jaber - علي جابر",
								   "Adel Al Kalbani - عادل الكلباني",
								   "Abdel Aziz Al Ahmed - عبد العزيز الأحمد"

								   };
		

	/**
	 * Must run before any getView call, since getView relies on the static inflater set here.
	 */
	public GridAdapter(Activity a) {
		activity =a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than an item object, so callers get the index
		// back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;  
        // Inflate only when no recycled view is offered; passing the parent with attach false
        // takes layout params from the grid without adding the view to it here.
        if (convertView == null)
            vi = inflater.inflate(R.layout.receeter_item, parent, false);

       
        ImageView receterImg = (ImageView)vi.findViewById(R.id.item_receteer_pic); 
       

        TextView latin = (TextView)vi.findViewById(R.id.item_en_title);

       
        latin.setText(names[position]);
        // The image is set as the background, so it is stretched to the view's bounds rather than
        // scaled as image content.
        receterImg.setBackgroundResource(data[position]);

       

        return vi;
	}





}
