// Stand-in for Apache Cordova 3.x (org.apache.cordova.Config): reads res/xml/config.xml, the plugins
// that pages may call (<feature name="X"><param name="android-package" value="class"/></feature>)
// and the origins they may load (<access origin="..."/>, where * matches anything).
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class Config {

    private static final String TAG = "Config";

    private static Map<String, String> sPlugins;
    private static final List<Pattern> sWhiteList = new ArrayList<Pattern>();

    /** Reads config.xml once; later calls keep what was read. */
    public static synchronized void init(Context context) {
        // Cordova's own Config.init builds its settings anew on each call; this one keeps the
        // first read, even the empty one left when config.xml is missing.
        if (sPlugins != null) {
            return;
        }
        sPlugins = new HashMap<String, String>();
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                // Only feature, param and access tags are read here; the preference and content
                // tags that Cordova's Config reads are skipped.
                if ("feature".equals(tag)) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    sPlugins.put(service, xml.getAttributeValue(null, "value"));
                } else if ("access".equals(tag)) {
                    String origin = xml.getAttributeValue(null, "origin");
                    if (origin != null) {
                        sWhiteList.add(Pattern.compile(Pattern.quote(origin).replace("*", "\\E.*\\Q") + ".*"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** The class name of the plugin for a service, or null. */
    static synchronized String getPluginClass(String service) {
        return sPlugins == null ? null : sPlugins.get(service);
    }

    public static synchronized boolean isUrlWhiteListed(String url) {
        if (url == null) {
            return false;
        }
        for (Pattern pattern : sWhiteList) {
            if (pattern.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }
}
