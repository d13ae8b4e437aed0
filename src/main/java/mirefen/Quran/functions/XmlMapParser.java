package mirefen.Quran.functions;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a res/xml map of <entry key="...">value</entry> elements into key -> values, the values
 * of each key kept in the order they appear.
 */
public class XmlMapParser {

	private Context context;
	private int xmlId;

	public XmlMapParser(Context context, int xmlId) {
		this.context = context;
		this.xmlId = xmlId;
	}

	public HashMap<String, ArrayList<String>> convert() {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equals("entry")) {
					String key = parser.getAttributeValue(null, "key");
					if (!map.containsKey(key)) {
						map.put(key, new ArrayList<String>());
					}
					map.get(key).add(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return map;
	}
}
