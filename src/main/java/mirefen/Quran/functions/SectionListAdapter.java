/*
 * Feeds a list of Section objects to an expandable list. Each section is a group drawn with
 * section_header and its title. Each item is a child drawn with section_item, its text, and an
 * icon looked up by drawable name at bind time. Group ids are positions, while child ids are the
 * items' own ids and are reported as stable. A child click therefore hands back the id the menu
 * switches on. The list is kept by reference.
 */
package mirefen.Quran.functions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mirefen.Quran.R;

/**
 * Sections as groups and their items as children. A child's id is its item's id, and its icon is
 * the drawable named by the item's icon name.
 */
public class SectionListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Section> sections;

	public SectionListAdapter(Context context, List<Section> sections) {
		this.context = context;
		this.sections = sections;
	}

	public int getGroupCount() {
		return sections.size();
	}

	public int getChildrenCount(int groupPosition) {
		return sections.get(groupPosition).items.size();
	}

	public Object getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition).items.get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Two items with the same id in different sections would report the same child id.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return sections.get(groupPosition).items.get(childPosition).id;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View vi = convertView;
		// A recycled view is reused as is; only a missing one is inflated, without attaching it to
		// the parent.
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.section_header, parent, false);
		}
		((TextView) vi.findViewById(R.id.section_title)).setText(sections.get(groupPosition).title);
		return vi;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.section_item, parent, false);
		}
		// The icon is resolved by name on every bind. getIdentifier gives 0 when no drawable in
		// this package has that name.
		Section.Item item = sections.get(groupPosition).items.get(childPosition);
		((TextView) vi.findViewById(R.id.section_item_text)).setText(item.text);
		((ImageView) vi.findViewById(R.id.section_item_icon)).setImageResource(context
				.getResources().getIdentifier(item.iconName, "drawable", context.getPackageName()));
		return vi;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
