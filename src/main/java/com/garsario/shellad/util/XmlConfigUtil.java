/*
 * Parses a config.xml stream in one pass into a version, a title, a map from style id to name, and
 * a map from style name to app list. The getters return those results, so init must run first.
 */
package com.garsario.shellad.util;

import android.content.Context;
import android.util.Xml;

import com.garsario.shellad.entity.AppData;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads config.xml:
 * <pre>
 * &lt;config version="2" title="More Games"&gt;
 *   &lt;style id="1" name="Puzzle"&gt;
 *     &lt;app name="..." icon="a.png" url="...details?id=com.example.a" content="..."/&gt;
 *   &lt;/style&gt;
 * &lt;/config&gt;
 * </pre>
 * A stream that cannot be read leaves the version empty and no styles.
 */
public class XmlConfigUtil {
	private final Context context;
	private String version = "";
	private String title = "";
	/**
	 * Keyed by style name; each list holds that style's app elements in document order.
	 */
	private final HashMap<String, ArrayList<AppData>> allApps = new HashMap<String, ArrayList<AppData>>();
	/**
	 * Keyed by the numeric id attribute, with the style name as value.
	 */
	private final HashMap<Integer, String> styles = new HashMap<Integer, String>();

	public XmlConfigUtil(Context context) {
		this.context = context;
	}

	/**
	 * Calling init again adds to the same maps, and replaces version and title only if the new
	 * stream has a config element.
	 */
	public void init(InputStream is) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			// Stays null until the first style element, so app elements before any style are
			// dropped; each later app joins the most recent style.
			ArrayList<AppData> apps = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("config".equals(parser.getName())) {
					version = attr(parser, "version");
					title = attr(parser, "title");
				} else if ("style".equals(parser.getName())) {
					String name = attr(parser, "name");
					// A missing or non-numeric id makes Integer.valueOf throw, which ends parsing;
					// results read before that point are kept.
					styles.put(Integer.valueOf(attr(parser, "id")), name);
					apps = new ArrayList<AppData>();
					// A repeated style name replaces the earlier list in allApps, while both ids
					// stay in styles.
					allApps.put(name, apps);
				} else if ("app".equals(parser.getName()) && apps != null) {
					AppData app = new AppData();
					app.appName = attr(parser, "name");
					app.appIcon = attr(parser, "icon");
					app.appUrl = attr(parser, "url");
					app.content = attr(parser, "content");
					apps.add(app);
				}
			}
		} catch (Exception e) {
			// Errors are only printed; the fields keep whatever was parsed before the failure.
			e.printStackTrace();
		}
	}

	private static String attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// A missing attribute reads as an empty string, so no AppData field is left null.
		return value == null ? "" : value;
	}

	public HashMap<String, ArrayList<AppData>> getAllApps() {
		// Returns the live map, so any change made by a caller shows here too.
		return allApps;
	}

	public HashMap<Integer, String> getStyles() {
		return styles;
	}

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}
}
