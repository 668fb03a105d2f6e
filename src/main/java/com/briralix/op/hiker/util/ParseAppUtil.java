/*
 * Reads an XML asset into a map from each top-level element under a resources root to one flat
 * string built from its own attributes and those of its descendants. splitStrConfigToList turns
 * such a string back into a list of maps. Within the string each attribute is written name=value;
 * and a '|' follows every closed nested element, with the final '|' trimmed.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseAppUtil {
	
	public static Map<String, String> parseAppConfig(Context context, String xmlPath) {
		Map<String, String> configMap = new HashMap<String, String>();
		String values = null;
		// Holds the open elements below resources; when it empties on a close, a top-level block
		// is complete.
		Stack<String> stack = new Stack<String>();
    	XmlPullParser xmlParser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
        	inputStream = context.getResources().getAssets().open(xmlPath);
			xmlParser.setInput(inputStream, "utf-8");
			int evtType = xmlParser.getEventType();
			while(evtType!= XmlPullParser.END_DOCUMENT){
		        switch(evtType) {
		        	case XmlPullParser.START_DOCUMENT:
		                break;
		            case XmlPullParser.START_TAG:
		                String tag = xmlParser.getName();
		                if (!tag.equals("resources")) stack.push(tag);
		                for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
		                	String attName = xmlParser.getAttributeName(i);
		                	String attValue = xmlParser.getAttributeValue(i);
		                	// Attributes of every element, the top-level one included, are
		                	// appended to one running string.
		                	if (StrUtils.isEmpty(values)) {
		                		values = attName + "=" + attValue + ";";
		                	} else {
		                		values += attName + "=" + attValue + ";";
		                	}
		                }
		                break;
		            case XmlPullParser.END_TAG:
		                // Only an end tag that matches the innermost open element, ignoring case,
		                // is counted.
		                if (!stack.isEmpty() && xmlParser.getName().equalsIgnoreCase(stack.peek())) {
		                	String topTag = stack.pop();
		                	// For <share><item a="1" b="2"/><item a="3"/></share>, the running
		                	// string becomes a=1;b=2;|a=3;| and a=1;b=2;|a=3; is stored under
		                	// share.
		                	if (stack.isEmpty() && !StrUtils.isEmpty(values)) {
		                		if ("|".equals(StrUtils.right(values, 1))) {
		                			values = values.substring(0, values.length() - 1);
		                		}
		                		configMap.put(topTag, values);
		                		values = null;
		                	} else if (!stack.isEmpty()) {
		                		// A nested element has closed, so '|' marks the end of its block.
		                		values = (values == null ? "" : values) + "|";
		                	}
		                }
		                break;
		        }
		        evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are printed, and whatever was stored before the error is
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return configMap;
	}
	
	/**
	 * Splits on '|' into blocks, on ';' into items and on '=' into key and value, giving one map
	 * per block. Items with an empty key and blocks with no items are skipped.
	 */
	public static List<Map<String, String>> splitStrConfigToList(String configStr) {
		List<Map<String, String>> configBlockList = new ArrayList<Map<String, String>>();
		// Any exception in here ends the split and returns the blocks already added.
		try {
			String[] oneConfigBlock = StrUtils.split(configStr, '|');
			for(int j = 0; j < oneConfigBlock.length; j++) {
				String[] oneConfigItem = StrUtils.split(oneConfigBlock[j], ';');
				Map<String, String> configItemMap = new HashMap<String, String>();
				
				for (int i = 0; i < oneConfigItem.length; i++) {
					String[] oneConfigValue = StrUtils.split(oneConfigItem[i], '=');
					if (!StrUtils.isEmpty(oneConfigValue[0])) {
						configItemMap.put(oneConfigValue[0], oneConfigValue[1]);
					}
				}
				if (configItemMap != null && !configItemMap.isEmpty()) {
					configBlockList.add(configItemMap);
				}
			}
		} catch (Exception e) {}
		return configBlockList;
	}
}
