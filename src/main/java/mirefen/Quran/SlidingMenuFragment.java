/*
 * Builds the left sliding menu: one section of seven items that is always expanded. Each item's
 * numeric id, 101 to 107, picks a branch in onChildClick. The branches open the main screen, the
 * duaa playlist, a share chooser, the store page, the playing track, an email chooser or the
 * intro. Group clicks are swallowed, so the section can never collapse.
 */
package mirefen.Quran;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mirefen.Quran.functions.Section;
import mirefen.Quran.functions.SectionListAdapter;
import mirefen.Quran.intro.Intro;

public class SlidingMenuFragment extends Fragment implements ExpandableListView.OnChildClickListener {
	
	
	private ExpandableListView sectionListView;
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		List<Section> sectionList = createMenu();
		
		View view = inflater.inflate(R.layout.slidingmenu_fragment, container, false);
		
		sectionListView = (ExpandableListView) view.findViewById(R.id.slidingmenu_view);
		sectionListView.setGroupIndicator(null);

		SectionListAdapter sectionListAdapter = new SectionListAdapter(getActivity(), sectionList);
		sectionListView.setAdapter(sectionListAdapter);
		
		sectionListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true; // This way the expander cannot be collapsed
			}
		});
		
		sectionListView.setOnChildClickListener(this);
		
		// Expand all the Sections
		int groupCount = sectionListAdapter.getGroupCount();
		// Expands every group the adapter reports. With the single section built in createMenu,
		// this runs once.
		for (int i = 0; i < groupCount; i++) {
			sectionListView.expandGroup(i);
		}
		
		return view;
	}

	private List<Section> createMenu() {
		
		List<Section> sectionList = new ArrayList<Section>();
		prefs=getActivity().getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE);
		//Section 1
		Section mainSection = new Section("Main Menu");
			// The first argument is the id that onChildClick switches on. The add order is the
			// display order, so 105 shows third.
			mainSection.addSectionItem(101, getActivity().getString(R.string.home), "side_home");
			mainSection.addSectionItem(102, getActivity().getString(R.string.duaa), "side_hands");
			mainSection.addSectionItem(105, getActivity().getString(R.string.now_playing), "now_playing");
			mainSection.addSectionItem(103, getActivity().getString(R.string.share), "side_share");
			mainSection.addSectionItem(104, getActivity().getString(R.string.rate_us), "side_thumbsup");
			mainSection.addSectionItem(106, getActivity().getString(R.string.contact_us), "side_envelope");
			mainSection.addSectionItem(107, getActivity().getString(R.string.help), "help");

		sectionList.add(mainSection);

		return sectionList;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		// The adapter must report each item's id (101 to 107) as the child id, or no case matches
		// and the click does nothing.
		switch ((int)id) {
			case 101:
				// On the main screen already, only a toast is shown. Otherwise CLEAR_TOP brings an
				// existing main screen forward and drops the screens above it.
				if(!getActivity().getClass().equals(Main.class)){
					Intent i = new Intent(getActivity().getApplicationContext(), Main.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.you_are_home), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 102:
				Intent j = new Intent(getActivity(), Playlist.class);
				// Playlist reads "filename" as its recitorID and reads "duaa" 115 to pass "lang"
				// 115 to the player.
				j.putExtra("filename", R.xml.duaa);
				j.putExtra("duaa", 115);
				startActivity(j);
				break;
				
			case 103: // Share
			//----- share intent code here ------//    SHARE APP
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Quran");
					String sAux = "\n" + getActivity().getString(R.string.promo)+"\n\n";
					sAux = sAux + "https://play.google.com/store/apps/details?id=mirefen.Quran \n\n";
					sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.share_with)));
					
				} catch(Exception e) { 
				} 
				break;
				
			case 104: // Rate Us
			//-------- rate us code here ------//   RATE US

				try {
					// Tries the store app's market scheme first. If no app handles it, the catch
					// opens the web page instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mirefen.Quran")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id=mirefen.Quran")));
				}
				break;
				
			case 105: // Now Playing
				Tplayer mp = Tplayer.getInstance();
				
				// Does nothing when nothing plays, and does nothing when the player screen is
				// already in front.
				if(mp.isPlaying()){
					if(!getActivity().getClass().equals(PlayerFinal.class)){
						Intent i = new Intent(getActivity(), PlayerFinal.class);
						i.putExtra("songs", mp.getSongs());
						i.putExtra("position", mp.getPosition());
						// A playing list of exactly 14 songs gets "lang" 115, matching the
						// Playlist rule.
						if(mp.getSongs().size()==14){
							i.putExtra("lang", 115);
						}
						Log.v("--", mp.getPosition()+" position sliding");
						i.putExtra("playPos", mp.getSong().getNumber());
						// Forwards the origin stored in Tplayer rather than naming this screen.
						i.putExtra("fromClass", mp.getFromClass());
						startActivity(i);
					}
				}
				break;
				
			case 106: // Contact Us
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 

					// The message/rfc822 type limits the chooser to apps that accept email
					// messages.
					emailIntent.setType("message/rfc822"); 

					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});

					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getString(R.string.support_subject));

					try {
						   startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.contact_us_via)));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_email_client),
								Toast.LENGTH_SHORT).show();
						}
					break;
			case 107:
				Intent k=new Intent(getActivity(), Intro.class);
				startActivity(k);
				break;
			}

		// Every click is reported as unhandled, whichever branch ran.
		return false;
	}
}
