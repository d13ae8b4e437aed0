/*
 * Builds the slides of a pager from four parallel arrays indexed by slide position: title,
 * subtitle, background drawable and a share flag. A slide with a positive flag shows only a button
 * labelled with its subtitle. At position 3 that button opens a share chooser with promotional
 * text. At position 4 it marks the intro as seen, may open the main sliding menu, and finishes the
 * hosting activity. Other slides show title and subtitle text, and each slide view serves as its
 * own key object for the pager.
 */
package mirefen.Quran.functions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirefen.Quran.Main;
import mirefen.Quran.R;
import mirefen.Quran.intro.Intro;

public class ViewPagerAdapter extends PagerAdapter {

	Context context;

	LayoutInflater inflater;
	/**
	 * All four arrays are indexed by position, but getCount uses title only, so each must be at
	 * least as long as title.
	 */
	int[] drawableIds;
	String[] title;
	String[] subtitle;
	int[] shareArr;

	public ViewPagerAdapter(Context context,String[] title,String[] subtitle,int[] ids,int[] share) {
		this.context = context;
		this.title = title;
		this.subtitle = subtitle;
		this.drawableIds = ids;
		this.shareArr = share;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflates afresh on each call, so a slide is rebuilt whenever the pager re-creates it.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.viewpager_item, container,
				false);

		TextView titleTxt = (TextView) itemView.findViewById(R.id.pager_item_title);

		TextView body = (TextView) itemView.findViewById(R.id.pager_item_subtitle);

		RelativeLayout background = (RelativeLayout) itemView.findViewById(R.id.pager_item_background);
		Button share = (Button)itemView.findViewById(R.id.pager_item_share);
		titleTxt.setText(title[position]);
		background.setBackgroundResource(drawableIds[position]);
		
		if(shareArr[position] >0){
			share.setVisibility(View.VISIBLE);
			share.setText(subtitle[position]);
			body.setVisibility(View.GONE);
			titleTxt.setVisibility(View.GONE);
			
			share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.v("--", position +" slide pos");
					// Only positions 3 and 4 act on click; any other slide with a positive flag
					// gets a button that does nothing.
					if(position == 3){
						Intent i = new Intent(android.content.Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
						String sAux = "\n" + context.getString(R.string.promo) + "\n\n";
						sAux = sAux + "https://play.google.com/store/apps/details?id=mirefen.Quran"+" \n\n";
						i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
						context.startActivity(Intent.createChooser(i, context.getString(R.string.share_with)));
					}
					else if(position ==4){
						SharedPreferences prefs = context.getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE); 
						try{
							// Opens the menu only when the intro has not been marked as seen and
							// the menu is not already showing. Any exception here, such as the
							// static menu not yet being set, is caught so the flag is still saved
							// and the activity still finishes.
							if(!prefs.getBoolean("introShown", false) && !Main.slidingMenu.isShown()){
								Main.slidingMenu.toggle(); 
								Log.v("--", "toggle");
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// commit writes synchronously, so the flag is stored before the activity
						// finishes; the cast below requires the context to be an Intro.
						prefs.edit().putBoolean("introShown", true).commit();
						((Intro)context).finish();
					}
				}
			});
		}
		else{
			body.setText(subtitle[position]);
			share.setVisibility(View.GONE);
		}
		((ViewPager) container).addView(itemView);

		// Returning the view itself is what lets isViewFromObject match it by identity.
		return itemView;
	}

	/**
	 * The cast assumes the root of the slide layout is a RelativeLayout; any other root type would
	 * throw here.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

}
