/*
 * Stateless static helpers for strings and numbers: blank checks, random and time-based names,
 * decimal formatting, great-circle distance, URL parameter parsing into Bundles, HTML escaping,
 * lenient conversions, splitting and replacing, and a length measure where CJK-block characters
 * weigh one and others half. parseUrl and getUrlParams go through decodeUrl, toLong and split use
 * isEmpty, and countCharacter and subStringWithin140 share isChineseCharacter so their counts
 * agree.
 */
package com.briralix.op.hiker.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class StrUtils {
    
    private static final double EARTH_RADIUS = 6378137.0;
    
	/**
	 * The "null" test runs on the untrimmed text, so " null " is not empty.
	 */
	public static boolean isEmpty(String s){
		return s == null || "".equals(s.trim()) || "null".equalsIgnoreCase(s);
	}
	
    public static String uuid() {
        UUID uuid = UUID.randomUUID();
        String s = uuid.toString();
        return s;
    }
    
    public static String uuidWithOutDivider() {
        UUID uuid = UUID.randomUUID();
        String s = uuid.toString();
        return s.replace("-", "");
    }
    
    /**
     * Divides by 1000 first, e.g. 2500.0 gives "2.5".
     */
    public static String formatDouble(Double d){
        return formatString(Double.valueOf(d / 1000).doubleValue());
    }
    
    public static String formatString(double f)
    {
    	// At most one fraction digit and no trailing zero, rounded half-even: 3.14 gives "3.1" and
    	// 3.0 gives "3"; the decimal separator follows the default locale.
    	DecimalFormat df = new DecimalFormat("####.#");
    	String s = df.format(f);
		if(s.equals("0"))
			s = "0";
		return s;
    }
    
    public static String formatString2(double f)
    {
    	// Rounds half-even to a whole number: 2.5 gives "2" and 3.5 gives "4".
    	DecimalFormat df = new DecimalFormat("####");
    	String s = df.format(f);
		if(s.equals("0"))
			s = "0";
		return s;
    }
    
    public static String formatString(String str){
    	double f = Double.valueOf(str);
    	DecimalFormat df = new DecimalFormat("####.#");
    	String s = df.format(f);
		if(s.equals("0"))
			s = "0";
		return s;
    }
    
    /**
     * Text before the first dot: "12.5" gives "12", and text without a dot comes back whole.
     */
    public static String subString(String str) {
    	String[] strs = str.split("\\.");
    	return strs[0];
    }
    
    public static String subTimeString(String str) {
        
        String[] strs = str.split(":");
        
        // String.split drops trailing empty fields, so "01:02:" has two parts and returns "0",
        // while "01:02:03" returns "03".
        if (strs.length < 3) {
            return "0";
        }
        
        return strs[2];
    }
    
    /**
    * 米级精确度进行计算 返回结果单位为，千米
    * @param lat_a 纬度1
    * @param lng_a 经度1
    * @param lat_b 纬度2
    * @param lng_b 经度2
    */
    public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        
        double result;
        // 表示gps无效
        if (lat_a == 0 && lng_a == 0) {
            // Only the first point is checked, so a (0,0) first point gives 0 whatever the second
            // point is.
            result = 0;
        } else {
            // Haversine formula, with a and b as the latitude and longitude differences in
            // radians; points one degree of latitude apart give about 0.0174533 rad, or 111319.49
            // m, returned as about 111.319 km.
            double radLat1 = (lat_a * Math.PI / 180.0);
            double radLat2 = (lat_b * Math.PI / 180.0);
            double a = radLat1 - radLat2;
            double b = (lng_a - lng_b) * Math.PI / 180.0;
            double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            distance = distance * EARTH_RADIUS;
            distance = Math.round(distance * 10000) / 10000.0;
            result = distance / 1000;
        }
        return result;
    }

    public static String tempImgName() {
        // Epoch milliseconds, so two calls in the same millisecond give the same name.
        Date d = new Date();
        return String.valueOf(d.getTime());
    }

    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            // putAll runs second, so fragment keys override query keys: a URL ending
            // "?a=1#a=2&b=3" gives a=2 and b=3. A missing query or fragment reaches decodeUrl as
            // null and adds nothing.
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            // A part without = gets "", text after a second = is dropped ("k=a=b" stores k=a), a
            // repeated key keeps its last value, and + decodes to a space; a malformed % escape
            // throws IllegalArgumentException, which is not caught.
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                try {
                    params.putString(URLDecoder.decode(v[0], "UTF-8"),
                            v.length > 1 ? URLDecoder.decode(v[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Only the query is read, stored under the single key "params"; a malformed URL gives an empty
     * map.
     */
    public static Map<String, Object> getUrlParams(String url) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            URL u = new URL(url);
            Bundle bundle = decodeUrl(u.getQuery());
            result.put("params", bundle);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Escapes plain text for display as HTML: special characters become
     * entities, line breaks become &lt;br&gt;, tabs and repeated spaces
     * become non-breaking spaces, and non-ASCII characters become numeric
     * character references. Returns null for null input.
     *
     * @param in
     *            The text to escape.
     * @return The escaped HTML text.
     */
    public static String convertTextToHtml(String in) {
        if (in == null)
            return null;

        StringBuilder out = new StringBuilder();

        char current;
        boolean previousIsSpace = false;

        // In a run of spaces every second one becomes &nbsp;, so "a   b" becomes "a &nbsp; b" and
        // the browser keeps the width.
        for (int i = 0; i < in.toCharArray().length; ++i) {
            current = in.toCharArray()[i];

            if (current == ' ') {
                if (previousIsSpace) {
                    out.append("&nbsp;");
                    previousIsSpace = false;
                    continue;
                }
                previousIsSpace = true;
            } else {
                previousIsSpace = false;
            }

            // A first space in a run falls through to default and is appended as is.
            switch (current) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '&':
                out.append("&amp;");
                break;
            // A \r passes through unchanged, so "\r\n" becomes "\r<br>".
            case '\n':
                out.append("<br>");
                break;
            case '\t':
                out.append("&nbsp; &nbsp; &nbsp;");
                break;
            // Characters above ASCII become references to their UTF-16 code unit, e.g. "é" becomes
            // "&#233;".
            default:
                if (current < 128)
                    out.append(current);
                else
                    out.append("&#").append((int) current).append(";");
            }

        }

        return out.toString();
    }
    
    public static String notNullStr(String val){
    	return val == null ? "":val;
    }
    
    /**
     * Long.parseLong rejects surrounding spaces, so " 42" gives dft, as blank or unparsable text
     * does.
     */
    public static long toLong(String val,long dft){
    	if(!isEmpty(val)){
    		try{
    			dft = Long.parseLong(val);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return dft;
    }
    
    public static int toInt(Long val,int dft){
    	if(val != null)
    	{
	    	try
	    	{
	    		// Going through the decimal string means a value outside the int range fails to
	    		// parse and returns dft instead of wrapping, e.g. 3000000000L.
	    		dft = Integer.parseInt(val.toString());
	    	}
	    	catch (Exception e)
	    	{
				e.printStackTrace();
			}
    	}
    	return dft;
    }
    
    public static String toStr(Long val,String dft){
    	// Zero gives dft just as null does: 0L gives dft, while 5L gives "5".
    	if(val != null && 0 != val)
    	{
    		try
	    	{
    			dft = val.toString();
	    	}
	    	catch (Exception e)
	    	{
				e.printStackTrace();
			}
    	}
    	
    	return dft;
    }
    
	/**
	 * Keeps empty fields, including a trailing one that String.split would drop; blank input by
	 * isEmpty gives {""}. For "a,,b," the loop adds "a", "" and "b" and leaves start at the
	 * length, and the last-character branch adds a final "".
	 */
	public static String[] split(String str, char separatorChar) {  
	    if(StrUtils.isEmpty(str)){
	        String[] result = { "" };
	        return result;
	    }  
	    int len = str.length();  
	    int i = 0;  
	    int start = 0;  
	    Vector<String> vector = new Vector<String>();  
	    while (i < len) {  
	        if (str.charAt(i) == separatorChar) {  
	            vector.addElement(str.substring(start, i));  
	            start = i + 1;  
	        }  
	        i++;  
	    }  
	    if (i > start)  
	        vector.addElement(str.substring(start));  
	    else{  
	        if(str.charAt(len-1) == separatorChar){   
	            vector.addElement("");    
	        }  
	    }  
	    String result[] = new String[vector.size()];  
	    vector.copyInto(result);  
	    return result;  
	}  
	    
	/**
	 * Last |asc| characters: right("abcdef", -2) gives "ef"; a count at or above the length
	 * returns the whole string, and null gives "".
	 */
	public static String right(String str,int asc){
	        String result = "";
	        if(str != null){
	            if(asc < 0){
	                asc *= -1;
	            }
	          if(asc >= str.length()){
	              result = str;
	          }else{
	              result = str.substring(str.length() - asc);
	          }
	        }
		return result;
	}
	
	/**
	 * Each argument fills the first remaining {...} whatever name it holds: "/u/{id}/p/{page}"
	 * with 7 and 2 gives "/u/7/p/2". The search restarts at the beginning, so an argument
	 * containing braces can be replaced by the next one; extra arguments are ignored.
	 */
	public static String urlFormat(String urlFormat, Object... args) {  
        String result = urlFormat;  
        for (int i = 0; i < args.length; i++) {  
            int index1 = result.indexOf('{');  
            int index2 = result.indexOf('}');  
            if (index1 >= 0 && index2 > index1) {  
                result = result.substring(0, index1) + args[i].toString() + result.substring(index2 + 1);  
            }  
        }  
        return result;  
    }  
	
	/**
	 * Literal replacement of every occurrence, left to right, without rescanning inserted text:
	 * replace("aaa", "aa", "b") gives "ba".
	 */
	public static String replace(String source, String searchFor, String replaceWith) {
        if ((source == null) || (searchFor == null) || (searchFor.length() == 0) || (replaceWith == null)) {
            return source;
        }
        int pos = source.indexOf(searchFor);
        if (pos < 0) {
            return source;
        }
        StringBuffer sb = new StringBuffer();
        while (pos >= 0) {
            sb.append(source.substring(0, pos)).append(replaceWith);
            source = source.substring(pos + searchFor.length());
            pos = source.indexOf(searchFor);
        }
        sb.append(source);
        return sb.toString();
    }
	
	public static int countCharacter(String str) {
		int len = 0;
		for(int i=0;i<str.length();i++) {
			char tmp = str.charAt(i);
			if(isChineseCharacter(tmp)) {
				len ++;
			}
		}
		// Other characters count half, rounded down: "ab中" gives (3 - 1) / 2 + 1 = 2.
		len = (str.length() - len) / 2 + len;
		return len;
	}
	
	/**
	 * Cuts the string so that its counted length (Chinese characters count
	 * one, other characters half) stays within 140.
	 * @param str
	 */
	public static String subStringWithin140(String str) {
		String tmpStr = "";
		int len = 0;
		int ch = 0;
		int count = 0;
		for(int i=0;i<str.length() && len < 141;i++) {
			char tmp = str.charAt(i);
			if(isChineseCharacter(tmp)) {
				len ++;
			}else {
				ch ++;
				if(ch % 2 == 0) {
					len ++;
				}
			}
			count = i;
		}
		
		if(len >= 141) {
			// The loop stops once len reaches 141, and count is the index that got it there, so
			// that character is cut: 141 CJK characters keep 140, and 300 ASCII ones reach 141 at
			// index 281 and keep 281, which countCharacter measures as 140.
			tmpStr = str.substring(0, count);
		}else {
			tmpStr = str;
		}
		return tmpStr;
	}
	
	/**
	 * Besides ideographs, the blocks include CJK punctuation, full- and halfwidth forms and
	 * general punctuation such as the ellipsis.
	 */
	public static boolean isChineseCharacter(char ch) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
		if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS 
		|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS 
		|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A 
		|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B 
		|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION 
		|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS 
		|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) { 
			return true; 
		}
		
		return false;
	}
	
}
