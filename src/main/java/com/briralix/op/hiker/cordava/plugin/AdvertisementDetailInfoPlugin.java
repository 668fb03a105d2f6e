/*
 * Handles three actions from the advertisement page, each matched by exact name, and unknown names
 * return false. An item click opens ActivitySearchDetailActivity for the chosen activity. The
 * share and loaded actions forward their parsed args to AdvertismentActivity, and only when that
 * activity is the host. Because toPluginArgsClass gives every action an argument class, each
 * handler can cast receiver.getPluginArgs() directly.
 */
package com.briralix.op.hiker.cordava.plugin;

import android.content.Intent;

import com.briralix.op.hiker.cordava.PluginReceiver;
import com.briralix.op.hiker.cordava.arg.AdvertisementItemClickArgs;
import com.briralix.op.hiker.cordava.arg.AdvertisementLoadedArgs;
import com.briralix.op.hiker.cordava.arg.AdvertisementShareArgs;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;

public class AdvertisementDetailInfoPlugin extends BaseCordovaPlugin {

    /** ACTION receive page activity item click event */
    private static final String ACTION_ACTIVITY_ITEM_CLICK = "onActivityItemClick";
    /**
     * The name differs from the constant: "onAdvertisementInit" is the event that delivers share
     * content.
     */
    private static final String ACTION_ADVERTISEMENT_SHARE = "onAdvertisementInit";
    private static final String ACTION_ADVERTISEMENT_LOADED = "onAdvertisementLoaded";

    @Override
    public boolean doAction(PluginReceiver receiver) {
        if (ACTION_ACTIVITY_ITEM_CLICK.equals(receiver.getAction())) {
            return doAdvertisementItemClick(receiver);
        } else if (ACTION_ADVERTISEMENT_SHARE.equals(receiver.getAction())) {
            return doAdvertisementShare(receiver);
        } else if (ACTION_ADVERTISEMENT_LOADED.equals(receiver.getAction())) {
            return doAdvertisementLoaded(receiver);
        }
        return false;
    }

    @Override
    protected Class<?> toPluginArgsClass(String action) {

        if (ACTION_ACTIVITY_ITEM_CLICK.equals(action)) {
            return AdvertisementItemClickArgs.class;
        } else if (ACTION_ADVERTISEMENT_SHARE.equals(action)) {
            return AdvertisementShareArgs.class;
        } else if (ACTION_ADVERTISEMENT_LOADED.equals(action)) {
            return AdvertisementLoadedArgs.class;
        } else {
            return null;
        }
    }

    /**
     * Unlike the other two handlers, this one has no host-type check, so it starts the detail
     * screen from any host. It passes the id and title under "activityId" and "activityName".
     */
    private boolean doAdvertisementItemClick(final PluginReceiver receiver) {
        AdvertisementItemClickArgs args = (AdvertisementItemClickArgs)receiver.getPluginArgs();
        Intent intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
        intent.putExtra("activityId", args.getId());
        intent.putExtra("activityName", args.getTitle());
        // source type: opened from an advertisement
        intent.putExtra(
                "com.briralix.hiker.activity.detail.from.type",
                3);
        startActivity(intent);
        return true;
    }

    /**
     * The args are passed on as they are to showShareDialog; any other host ignores them.
     */
    private boolean doAdvertisementShare(final PluginReceiver receiver) {
        AdvertisementShareArgs args = (AdvertisementShareArgs)receiver.getPluginArgs();
        if (getActivity() instanceof AdvertismentActivity) {
            ((AdvertismentActivity)getActivity()).showShareDialog(args);
        }
        return true;
    }

    /**
     * The loaded page's is_share flag, back URL and title reach the host through
     * onAdvertisementLoaded.
     */
    private boolean doAdvertisementLoaded(final PluginReceiver receiver) {
        AdvertisementLoadedArgs args = (AdvertisementLoadedArgs)receiver.getPluginArgs();
        if (getActivity() instanceof AdvertismentActivity) {
            ((AdvertismentActivity)getActivity()).onAdvertisementLoaded(args);
        }
        return true;
    }
}
