/*
 * Maps a drawer item's name to its normal or its selected icon resource. Each getter looks the
 * name up, ignoring case, in the left_captain string array and picks an icon by the position of
 * the match, 0 to 4. setDrawableName must be called before either getter, and the Context passed
 * to the constructor supplies the resources.
 */
package com.briralix.op.hiker.model;

import android.content.Context;

import com.briralix.op.hiker.R;

public class LeftDrawableItemModel{

	private String drawableName;
    private int drawableId;
    private boolean isSelect;
    private Context mContext;
    public LeftDrawableItemModel(Context con){
        this.mContext = con;
    }
    public int getDrawableId() {
        String[] strs = mContext.getResources().getStringArray(R.array.left_captain);
        // Stays 0 when no entry matches, so an unknown name gets the first icon. For example, a
        // name matching the third entry gives index 2 and the search icon.
        int index = 0;
        for(int i = 0;i<strs.length;i++){
            // Throws NullPointerException if drawableName was never set.
            if(drawableName.equalsIgnoreCase(strs[i])){
                index = i;
                break;
            }
        }
        // An index above 4 hits no case, so drawableId keeps the value it last held, which is 0 on
        // the first call.
        switch(index){
        case 0:
            drawableId = R.drawable.activity_icon;
            break;
        case 1:
            drawableId = R.drawable.profile_icon;
            break;
        case 2:
            drawableId = R.drawable.search_icon;
            break;
        case 3:
            drawableId = R.drawable.message_icon;
            break;
        case 4:
            drawableId = R.drawable.setting_icon;
            break;
        }
        return drawableId;
    }
    public int getSelectedDrawableId() {
        String[] strs = mContext.getResources().getStringArray(R.array.left_captain);
        // Same lookup as getDrawableId, but mapped to the active icon variants.
        int index = 0;
        for(int i = 0;i<strs.length;i++){
            if(drawableName.equalsIgnoreCase(strs[i])){
                index = i;
                break;
            }
        }
        switch(index){
        case 0:
            drawableId = R.drawable.activity_icon_active;
            break;
        case 1:
            drawableId = R.drawable.profile_icon_active;
            break;
        case 2:
            drawableId = R.drawable.search_icon_active;
            break;
        case 3:
            drawableId = R.drawable.message_icon_active;
            break;
        case 4:
            drawableId = R.drawable.setting_icon_active;
            break;
        }
        return drawableId;
    }
    public String getDrawableName() {
        return drawableName;
    }
    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }
    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    
    
}
