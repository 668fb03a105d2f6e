/*
 * Keeps an in-memory, size-capped list of SysLogItem entries and mirrors each message to Android
 * Logcat. The public level methods all funnel through add, which builds the text, stores an item,
 * then writes to Logcat with the tag "SysLog." plus the module name. Storing only starts after
 * initializeSysLog sets the initialized flag, but Logcat output happens regardless. The list and
 * flags are static and shared across the process, and the priority and module codes here are the
 * ones SysLogItem formats and parses.
 */
package com.briralix.op.hiker.lib.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SysLog {
    /**
     * Priority codes in ascending severity; SysLogItem keeps DEBUG through ERROR and turns any
     * other value into PRINT.
     */
    public static final int SL_PRINT = 0;
    public static final int SL_DEBUG = 1;
    public static final int SL_INF   = 2;
    public static final int SL_WARN  = 3;
    public static final int SL_ERROR = 4;
    public static final int SL_LAST  = 4;
    
    /**
     * Module names used as the Logcat tag suffix and in the text form of a log item;
     * getModuleString and getModuleStringIndex convert between these and the numeric codes below.
     */
    public static final String SL_MODULE_NAME_HOME     = "Home";
    public static final String SL_MODULE_NAME_LOGIN    = "Login";
    public static final String SL_MODULE_NAME_TRAIL    = "Trail";
    public static final String SL_MODULE_NAME_TRAILLOG = "Traillog";
    public static final String SL_MODULE_NAME_PHOTO    = "Photo";
    public static final String SL_MODULE_NAME_MESSAGE  = "Message";
    public static final String SL_MODULE_NAME_SETTING  = "Setting";
    public static final String SL_MODULE_NAME_OTHERS   = "Others";
    
    public static final int SL_MODULE_HOME        = 1;
    public static final int SL_MODULE_LOGIN       = 2;
    public static final int SL_MODULE_TRAIL       = 3;
    public static final int SL_MODULE_TRAILLOG    = 4;
    public static final int SL_MODULE_PHOTO       = 5;
    public static final int SL_MODULE_SETTING     = 6;
    public static final int SL_MODULE_MESSAGE     = 7;
    public static final int SL_MODULE_OTHERS      = 8;
    
    /**
     * Cap on stored items; once it is exceeded, the oldest entries are dropped from the front.
     */
    private static final int MAX_LOG_ITEMS_NUMBER = 500;
    
    /**
     * Shared store of log items, oldest first.
     */
    private static List<SysLogItem> mSysLogData = new ArrayList<SysLogItem>();
    private static boolean mIsPersistent = false;
    
    private static boolean mInitialized = false;
    
    private SysLog() {
    }
    
    /**
     * The exception is optional; when non-null, its message is appended to value.
     */
    public static void error(int module, String className, String value, Exception ex) {
        add(SL_ERROR, module, className, value, ex);
    }

    public static void warn(int module, String className, String value, Exception ex) {
        add(SL_WARN, module, className, value, ex);
    }

    public static void info(int module, String className, String value) {
        add(SL_INF, module, className, value, null);
    }
    
    public static void debug(int module, String className, String value) {
        add(SL_DEBUG, module, className, value, null);
    }
    
    public static void print(int module, String className, String value) {
        add(SL_PRINT, module, className, value, null);
    }
    
    /**
     * Whatever the try does, the finally block installs a fresh empty list, so the list object in
     * use before the call is not reused afterwards.
     */
    public static void clear() {
        try {
            if (mSysLogData != null) {
                mSysLogData.clear();
            } else {
                mSysLogData = new ArrayList<SysLogItem>();
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        } finally {
            mSysLogData = new ArrayList<SysLogItem>();
        }
    }
    
    /**
     * The context is not used; this call both empties the store and turns storing on, so messages
     * logged before it reach Logcat only.
     */
    public static void initializeSysLog(Context ctx) {
        clear();        
        mInitialized = true;     
    }
    
    public static int size() {
        return mSysLogData.size();
    }
    
    /**
     * Returns null for any index outside 0..size()-1 instead of throwing.
     */
    public static SysLogItem get(int index) {
        SysLogItem item = null;

        if ((index >= 0) && (index < mSysLogData.size())) {
            item = mSysLogData.get(index);
        }
        
        return item;
    }
    
    /**
     * SL_PRINT and any unknown code both give "PRINT".
     */
    public static String getPriorityString(int value) {
        String ret;
        
        switch (value) 
        {
            case SL_DEBUG  : ret = "D";     break;
            case SL_INF  : ret = "I";     break;
            case SL_WARN : ret = "W";     break;
            case SL_ERROR: ret = "E";     break;
            default      : ret = "PRINT"; break;
        }
        
        return ret;
    }

    
    /**
     * Inverse of getPriorityString and case-insensitive; any other text, including "PRINT", gives
     * SL_PRINT. value must be non-null.
     */
    public static int getPriorityStringIndex(String value) {
        int ret = SL_PRINT;
        
        if (value.equalsIgnoreCase("D")) ret = SL_DEBUG;
        else if (value.equalsIgnoreCase("I")) ret = SL_INF;
        else if (value.equalsIgnoreCase("W")) ret = SL_WARN;
        else if (value.equalsIgnoreCase("E")) ret = SL_ERROR;
        
        return ret;
    }
    
    /**
     * Unknown codes, as well as SL_MODULE_OTHERS, map to "Others".
     */
    public static String getModuleString(int value) {
        String ret;
        
        switch (value) 
        {
            case SysLog.SL_MODULE_HOME        : ret = SL_MODULE_NAME_HOME;     break;            
            case SysLog.SL_MODULE_LOGIN       : ret = SL_MODULE_NAME_LOGIN;    break;
            case SysLog.SL_MODULE_TRAIL       : ret = SL_MODULE_NAME_TRAIL;    break;
            case SysLog.SL_MODULE_TRAILLOG    : ret = SL_MODULE_NAME_TRAILLOG; break;
            case SysLog.SL_MODULE_PHOTO       : ret = SL_MODULE_NAME_PHOTO;    break;
            case SysLog.SL_MODULE_MESSAGE     : ret = SL_MODULE_NAME_MESSAGE;  break;
            case SysLog.SL_MODULE_SETTING     : ret = SL_MODULE_NAME_SETTING;  break;
            default                           : ret = SL_MODULE_NAME_OTHERS;   break;
        }
        
        return ret;
    }
    
    /**
     * Case-insensitive lookup from a module name back to its code; unrecognized names give
     * SL_MODULE_OTHERS, while for example "trail" gives SL_MODULE_TRAIL. value must be non-null.
     */
    public static int getModuleStringIndex(String value) {
        int ret = SysLog.SL_MODULE_OTHERS; 
        
        if (value.equalsIgnoreCase(SL_MODULE_NAME_LOGIN)) ret = SysLog.SL_MODULE_LOGIN;
        
        if (value.equalsIgnoreCase(SL_MODULE_NAME_HOME))      ret = SysLog.SL_MODULE_HOME;
                
        if (value.equalsIgnoreCase(SL_MODULE_NAME_TRAIL)) ret = SysLog.SL_MODULE_TRAIL;
        else if (value.equalsIgnoreCase(SL_MODULE_NAME_TRAILLOG)) ret = SysLog.SL_MODULE_TRAILLOG;
        else if (value.equalsIgnoreCase(SL_MODULE_NAME_PHOTO)) ret = SysLog.SL_MODULE_PHOTO;
        else if (value.equalsIgnoreCase(SL_MODULE_NAME_MESSAGE)) ret = SysLog.SL_MODULE_MESSAGE;
        else if (value.equalsIgnoreCase(SL_MODULE_NAME_SETTING)) ret = SysLog.SL_MODULE_SETTING;
        else if (value.equalsIgnoreCase(SL_MODULE_NAME_OTHERS)) ret = SysLog.SL_MODULE_OTHERS;
        
        return ret;
    }
    
    public static boolean isPersistent() {
        return SysLog.mIsPersistent;
    }

    public static void setPersistent(boolean value) {
        SysLog.mIsPersistent = value;
    }
    
    /**
     * The same combined text goes both to the stored item and to Logcat. For example, value "load
     * failed" with an exception whose message is "timeout" gives "load failed  Exception:
     * timeout", because getExceptionString adds its own leading space.
     */
    private static void add(int priority, int module, String className, String value, Exception ex) {
        StringBuffer strBuffer = new StringBuffer();
        
        strBuffer.append(value);
        
        if (ex != null) {
            strBuffer.append("  Exception: ");
            strBuffer.append(getExceptionString(ex));
        }
        
        add(new SysLogItem(priority, module, className, strBuffer.toString()));
        
        // Logcat output happens even when storing is off, and SL_PRINT falls into the default
        // verbose branch.
        switch (priority)
        {
            case SL_DEBUG:
            {
                Log.d("SysLog."+getModuleString(module), "[SysLog] [" + className + "] " + strBuffer.toString());
                break;
            }
            case SL_INF:
            {
                Log.i("SysLog."+getModuleString(module), "[SysLog] [" + className + "] " + strBuffer.toString());
                break;
            }
            case SL_WARN:
            {
                Log.w("SysLog."+getModuleString(module), "[SysLog] [" + className + "] " + strBuffer.toString());
                break;
            }
            case SL_ERROR:
            {
                Log.e("SysLog."+getModuleString(module), "[SysLog] [" + className + "] " + strBuffer.toString());
                break;
            }
            default:
            {
                Log.v("SysLog."+getModuleString(module), "[SysLog] [" + className + "] " + strBuffer.toString());
                break;
            }
        }
    }
    
    /**
     * Drops the item silently before initializeSysLog has run or when the item is null.
     */
    private static void add(SysLogItem item) {
        if (!mInitialized || item == null) {
            return;
        }
        
        int priorityId = SL_PRINT;
        
        try {
            priorityId = item.getPriority();
            
            // PRINT-level items go to Logcat only and are never stored.
            if (priorityId != SL_PRINT) {

                mSysLogData.add(item);

                if (isPersistent()) {
                }
                
                // Limit the maximum length of logging item list to MAX_LOG_ITEMS_NUMBER
                while (mSysLogData.size() > MAX_LOG_ITEMS_NUMBER) {
                    // Removing index 0 discards the oldest entry; adding the 501st item removes
                    // the first one, so the size stays at 500.
                    mSysLogData.remove(0);
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }

    }

    /**
     * Falls back to toString when the exception has no message and prefixes a space; a null
     * exception gives an empty string.
     */
    private static String getExceptionString(Exception ex) {
        StringBuffer sb = new StringBuffer();
        
        if (ex != null) {
            try {
                String msg = ex.getMessage();
                
                if (msg == null) {
                    msg = ex.toString();
                }

                sb.append(" ");
                sb.append(msg);
            } catch (Exception ex2) {
                System.err.println(ex2.getMessage());
            }
        }

        return sb.toString();
    }
}
