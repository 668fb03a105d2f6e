/*
 * Holds one log entry (timestamp, priority, module, class name and text) and converts it to and
 * from a bracketed line. toString writes the five fields as "[...] [...] [...] [...] [...]" using
 * SysLog's priority and module names, and fromString reads that same layout back through SysLog's
 * reverse lookups. Both constructing paths end in fromComponents, which limits the priority to
 * DEBUG through ERROR or else PRINT.
 */
package com.briralix.op.hiker.lib.log;

import java.util.Date;

public class SysLogItem {
    private Date   mTimestamp;
    private String mClassName;
    private int    mPriority;
    private String mText;
    private int    mModule;
    
    public SysLogItem(int priority, int module, String className, String text, Date createDateTime) {
        fromComponents(priority, module, className, text, createDateTime);
    }
    
    public SysLogItem(int priority, int module, String className, String text) {
        fromComponents(priority, module, className, text, new Date());
    }

    public SysLogItem(String text) {
        fromString(text);
    }
    
    /**
     * Resets the fields to defaults with the current time; fromString relies on this, so a line it
     * cannot fully parse leaves the item in this state.
     */
    public void clear() {
        mModule       = 0;
        mPriority     = 8;
        mClassName    = "";
        mText         = "";
        mTimestamp    = new Date();
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("[");
        sb.append(mTimestamp.toString());
        sb.append("] [");
        sb.append(SysLog.getPriorityString(mPriority));
        sb.append("] [");
        sb.append(SysLog.getModuleString(mModule));
        sb.append("] [");
        sb.append(mClassName);
        sb.append("] [");
        sb.append(mText);
        sb.append("]");
        
        return sb.toString();
    }
    
    /**
     * Each later field starts 3 characters past the previous ']' to skip "] [". For "[T] [W]
     * [Trail] [Cls] [msg]", pos1 is 2 and the priority is the text from index 5 up to pos2 = 6,
     * that is "W". Nothing is applied unless all five ']' are found, and a ']' inside any field
     * ends that field early.
     */
    public void fromString(String value) {
        clear();
        
        try {
            int pos1 = value.indexOf("]");
            
            // A ']' at index 0, or none at all, leaves the cleared defaults.
            if (pos1 > 0) {
                String dateStr = value.substring(1, pos1);
                Date date;
                
                try {
                    // An unparseable date falls back to the current time rather than failing the
                    // whole line.
                    date = new Date(dateStr);
                } catch (Exception e) {
                    date = new Date();
                }
                
                int pos2 = value.indexOf("]", pos1 + 1);
                
                if (pos2 >= 0) {                
                    int priority = SysLog.getPriorityStringIndex(value.substring(pos1 + 3, pos2));
                    int pos3 = value.indexOf("]", pos2 + 1);
                    
                    if (pos3 >= 0) {
                        int category = SysLog.getModuleStringIndex(value.substring(pos2 + 3, pos3));
                        int pos4 = value.indexOf("]", pos3 + 1);
                        
                        if (pos4 >= 0) {
                            String className = value.substring(pos3 + 3, pos4);
                            int pos5 = value.indexOf("]", pos4 + 1);
                            
                            if (pos5 >= 0) {
                                String body = value.substring(pos4 + 3, pos5);
                                fromComponents(priority, category, className, body, date);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }
 
    /**
     * Any priority outside SL_DEBUG..SL_ERROR, such as SL_PRINT or the value left by clear, is
     * stored as SL_PRINT; the other fields are taken as given.
     */
    public void fromComponents(int priority, int module, String className, String text, Date createDateTime) {
        if (priority >= SysLog.SL_DEBUG && priority <= SysLog.SL_ERROR) {
            mPriority = priority;
        } else {
            mPriority = SysLog.SL_PRINT;
        }

        mModule = module;
        mClassName = className;
        mTimestamp = createDateTime;
        mText = text;
    }
    
    public Date getTimestamp() {
        return mTimestamp;
    }
    
    public void setTimestamp(Date value) {
        mTimestamp = value;
    }
    
    public int getPriority() {
        return mPriority;
    }
    
    /**
     * Unlike fromComponents, this setter stores the value without a range check.
     */
    public void setPriority(int value) {
        mPriority = value;
    }
    
    public int getModule() {
        return mModule;
    }

    public void setModule(int value) {
        mModule = value;
    }
    
    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String value) {
        mClassName = value;
    }
    
    public String getText() {
        return mText;
    }
    
    public void setText(String value) {
        mText = value;
    }

}
