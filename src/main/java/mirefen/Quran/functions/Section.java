package mirefen.Quran.functions;

import java.util.ArrayList;

/**
 * A titled group of side-menu items; each item has the id the menu switches on, its text and the
 * name of its drawable.
 */
public class Section {

	String title;
	ArrayList<Item> items = new ArrayList<Item>();

	static class Item {
		long id;
		String text;
		String iconName;
	}

	public Section(String title) {
		this.title = title;
	}

	public void addSectionItem(long id, String text, String iconName) {
		Item item = new Item();
		item.id = id;
		item.text = text;
		item.iconName = iconName;
		items.add(item);
	}
}
