/*
 * A text view that opens a profile page when tapped. It works like ProfileRoundImageView, but the
 * name passed on is the view's own displayed text. Each of the three constructors registers the
 * view as its own click listener. A tap with a positive profileId logs a personal page view with
 * pageName through UMengUtil, then starts ProfileActivity.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.briralix.op.hiker.util.UMengUtil;

public class ProfileTextView extends TextView implements View.OnClickListener {

    private long profileId;
    private String pageName;
    private Context mContext;

    public ProfileTextView(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
    }

    public ProfileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
    }

    public ProfileTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOnClickListener(this);
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    /**
     * The page name given here is reported to UMengUtil on every tap.
     */
    public void setProfileId(long profileId, String pageName) {
        this.profileId = profileId;
        this.pageName = pageName;
    }

    @Override
    public void onClick(View view) {
        // profileId starts at 0, so taps do nothing until a positive id is set.
        if (profileId > 0) {
            UMengUtil.sendPersonalPageView(mContext, pageName);
            Intent intent = new Intent(mContext, ProfileActivity.class);
            intent.putExtra("profile_id", profileId);
            // The shown text is sent as the profile name; when there is no text, the extra is left
            // out.
            if (getText() != null) {
                intent.putExtra("profile_name", getText().toString());
            }
            // NEW_TASK allows starting from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
