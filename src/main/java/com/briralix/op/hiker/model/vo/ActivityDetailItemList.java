/*
 * Builds, once per instance, an ordered list of localized field labels for an activity detail
 * screen, read from string resources through the Context given to the constructor. The constructor
 * fills the list and getActivityItemList hands out that same list, so the label order fixed here
 * is the order callers see.
 */
package com.briralix.op.hiker.model.vo;

import android.content.Context;

import com.briralix.op.hiker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * display the placeholder of activity detail item
 * 
 */
public class ActivityDetailItemList {
    private HashMap<String, String> activityItemList = new HashMap<String, String>();
    List<String> list = new ArrayList<String>();

    /**
     * Appends sixteen labels in a fixed sequence, name first and latitude last, so a label's index
     * is its position here; inserting or reordering a call shifts every later index. The context
     * must be non-null, and each string follows the context's current resource configuration, such
     * as locale.
     */
    public ActivityDetailItemList(Context context) {

        list.add(context.getResources().getString(
                R.string.activity_detai_activity_name));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_time));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_apply_deadline));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_meeting_time));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_meeting_place));

        list.add(context.getResources().getString(
                R.string.activity_detai_activity_apply_number));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_member_sum));

        list.add(context.getResources().getString(
                R.string.activity_detai_activity_categery));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_destination));

        list.add(context.getResources().getString(
                R.string.activity_detai_activity_fees));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_transport));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_stay_place));

        list.add(context.getResources().getString(
                R.string.activity_detai_activity_difficult_rank));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_beauty_rank));

        list.add(context.getResources().getString(
                R.string.activity_detai_activity_distance));
        list.add(context.getResources().getString(
                R.string.activity_detai_activity_latitude));
    }

    /*
     * get activity list
     * 
     * @return The List of activity item which will be displayed.
     */
    public List<String> getActivityItemList() {
        // Returns the internal list itself, not a copy, so a change made by one caller is seen by
        // every later caller of this instance.
        return list;
    }
}
