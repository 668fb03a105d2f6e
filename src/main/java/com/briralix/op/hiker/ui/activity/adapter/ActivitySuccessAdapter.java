package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;

import com.briralix.op.hiker.model.ContactPeople;

import java.util.ArrayList;

/**
 * Lists the people just registered on the registration success screen, one row each with name,
 * card id and phone. A null list shows no rows.
 */
public class ActivitySuccessAdapter extends SingedUpPeopleAdapter {

    public ActivitySuccessAdapter(ArrayList<ContactPeople> registered, Context context) {
        super(context, registered);
    }
}
