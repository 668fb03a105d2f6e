/*
 * A round image view that opens a profile page when tapped. Both constructors register the view as
 * its own click listener, and callers set profileId, optionally with pageName and profileName. A
 * tap with a positive id logs a personal page view through UMengUtil, then starts ProfileActivity
 * with the id and name as extras.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.UMengUtil;

public class ProfileRoundImageView extends RoundImageView implements View.OnClickListener {

    private long profileId;
    private String profileName;
    private String pageName;
    private Context mContext;

    public ProfileRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
    }

    public ProfileRoundImageView(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    /**
     * Sets the id together with the page name that is reported to UMengUtil on each tap.
     */
    public void setProfileId(long profileId, String pageName) {
        this.profileId = profileId;
        this.pageName = pageName;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    @Override
    public void onClick(View v) {
        // profileId starts at 0, so a view whose id was never set ignores taps.
        if (profileId > 0) {
            UMengUtil.sendPersonalPageView(mContext, pageName);
            Intent intent = new Intent(mContext, ProfileActivity.class);
            intent.putExtra("profile_id", profileId);
            intent.putExtra("profile_name", profileName);
            // NEW_TASK lets the start succeed even when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
