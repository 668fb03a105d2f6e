/*
 * Static helpers that wrap two analytics back ends (the UMeng MobclickAgent and AeAgent), the
 * UMeng update checker and the UMeng feedback agent, so screens can report events with one call.
 * Most send methods build a HashMap of attributes and pass it through the private sendEvent or
 * sendEventDuration, then usually through sendAeEvent so that both trackers see the same action.
 * The update check reports its result through one static CheckStateListener, and the feedback sync
 * stores the number of developer replies in a private SharedPreferences file. getNewFeedbackCount,
 * isNewFeedback and clearFeedback read and reset that file, and a broadcast tells the home screen
 * to refresh. The only shared state is the static listener, the lazily built FeedbackAgent and
 * that preferences file.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briralix.analytics.AeAgent;
import com.briralix.op.hiker.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Never instantiated in the shown code; every member is static, so the listener and feedback agent
 * are effectively process-wide singletons shared by all callers.
 */
public class UMengUtil {

    /**
     * Name of the SharedPreferences file that holds the feedback reply count; checkUmengFeedback
     * writes it, getNewFeedbackCount reads it, and clearFeedback empties it, so all three must use
     * this same name.
     */
    public static final String SP_KEY_NAME_FEED_BACK = "com.briralix.op.hiker.umeng.feedback";
    /**
     * Key inside the feedback preferences file whose int value is the size of the last non-empty
     * developer reply list.
     */
    public static final String SP_KEY_VAL_FEED_BACK_COUNT = "com.briralix.op.hiker.umeng.feedback.count";
    /**
     * Only one listener can be registered; a later setMListener call replaces the earlier one.
     * Because the field is static, the registered object stays referenced until it is replaced,
     * for example by passing null. It is only notified for UPDATE and NOUPDATE results.
     */
    private static CheckStateListener mListener = null;
    /**
     * Passed as fromWhere to settingCheckVision; only this value makes a "no update" result show
     * the latest-version toast.
     */
    public static final int FROM_SETTING_CLICK = 0;

    public static void setMListener(CheckStateListener mListener) {
        UMengUtil.mListener = mListener;
    }

    /**
     * The fromWhere value for a check that is not a user click; with it, a "no update" result is
     * silent apart from the listener.
     */
    public static final int FROM_SETTING_START = 1;
    
    /**
     * Status codes compared against the updateStatus the update callback delivers; only UPDATE and
     * NOUPDATE lead to any action, and only these two are public because only they reach
     * CheckStateListener.
     */
    public static final int UPDATE = 0;
    public static final int NOUPDATE = 1;
    /**
     * NOWIFI, TIMEOUT and UPDATING are matched in the switch but do nothing: no toast, no dialog
     * and no listener call.
     */
    private static final int NOWIFI = 2;
    private static final int TIMEOUT = 3;
    private static final int UPDATING = 4;

    /**
     * Created on first use by checkUmengFeedback or JumpToFeedback and then reused. The Context
     * passed on that first call is the one the agent is built with, whichever screen it came from.
     */
    private static FeedbackAgent agent = null;

    /**
     * Call once before page tracking starts so that session timing comes from the explicit
     * onPageStart and onPageEnd calls below.
     */
    public static void initUmengUtil() {

        // Turns off automatic per-activity duration tracking; otherwise activity pages would be
        // counted alongside the page names passed to onResume, onPause and the fragment methods.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Check version.
     * 
     * @param context
     */
    public static void settingCheckVision(final Context context, final int fromWhere) {

        // Starts the update request; the wifi, popup and listener settings that follow shape how
        // its result is handled.
        UmengUpdateAgent.update(context);
        // Allows the check on any network, so the NOWIFI branch below is not expected from this
        // setting.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Automatic popup is off, so the dialog appears only through the explicit showUpdateDialog
        // call in the UPDATE branch.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // Each call installs a fresh anonymous listener that captures this call's context and
        // fromWhere, so the dialog and toast use the latest caller's values.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                // Listener first, then UI: the registered CheckStateListener hears about UPDATE
                // and NOUPDATE before the dialog or toast is shown.
                switch (updateStatus) {
                    case UPDATE: // has update
                        if(mListener != null){
                            mListener.checkState(UPDATE);
                        }
                        // updateInfo from the callback is handed back unchanged so the dialog can
                        // show the available version.
                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        break;
                    case NOUPDATE:
                        if(mListener != null){
                            mListener.checkState(NOUPDATE);
                        }
                        // A manual check from the settings screen confirms "up to date" with a
                        // toast; a FROM_SETTING_START check only notifies the listener.
                        if (fromWhere == FROM_SETTING_CLICK) {
                            ToastUtil.showShortToast(R.string.common_latest_vision);
                        }
                        break;
                    // Network, timeout and in-progress statuses, and any unknown status, fall
                    // through silently, so a listener waiting for a result gets no callback in
                    // these cases.
                    case NOWIFI:
                        break;
                    case TIMEOUT:
                        break;
                    case UPDATING:
                        break;
                    default:
                        break;
                }

            }

        });
        // Refreshes the online parameters that isShowRecommend later reads with getConfigParams.
        MobclickAgent.updateOnlineConfig(context);
    }

    /**
     * Pulls the default feedback conversation. The result arrives later through the SyncListener,
     * so callers cannot read the new count right after this returns.
     */
    public static void checkUmengFeedback(final Context context) {

        // Lazy creation shared with JumpToFeedback; both check for null so that whichever runs
        // first creates the agent.
        if (null == agent) {
            agent = new FeedbackAgent(context);
        }
        // Only developer replies matter here; onSendUserReply is left empty, so replies sent by
        // the user change nothing locally.
        agent.getDefaultConversation().sync(new Conversation.SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {

            }

            @Override
            public void onReceiveDevReply(List<DevReply> replyList) {

                // Opened in private mode under SP_KEY_NAME_FEED_BACK, the same file
                // getNewFeedbackCount and clearFeedback use.
                SharedPreferences sp = context.getSharedPreferences(
                        SP_KEY_NAME_FEED_BACK, Context.MODE_PRIVATE);
                // A null or empty reply list leaves the stored count untouched and sends no
                // broadcast, so an earlier unread count survives a sync with nothing new.
                if (null != replyList && replyList.size() > 0) {
                    // The stored value is replaced, not added to: three replies on one sync and
                    // two on the next leave 2 stored, not 5.
                    int msgCount = replyList.size();
                    // commit() writes synchronously, so the count is on disk before the broadcast
                    // below makes the home screen ask for it.
                    sp.edit().putInt(SP_KEY_VAL_FEED_BACK_COUNT, msgCount).commit();
                    // notify the home screen to refresh its message tip
                    Intent i = new Intent();
                    // The action string and extras must match what the home screen's receiver
                    // expects; the key extra is 1 and message_type is 3 for feedback.
                    i.setAction("com.briralix.op.hiker.broadcaster.home.action");
                    i.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
                    // The badge number comes from MessageTipUtil.getHomeTip with the argument -2
                    // and this context, not from msgCount directly.
                    i.putExtra("message_num",
                            MessageTipUtil.getHomeTip(-2, context));
                    i.putExtra("message_type", 3);
                    context.sendBroadcast(i);
                }
            }
        });
    }

    public static int getNewFeedbackCount(Context context) {

        // Returns 0 when no sync has stored a count yet or after clearFeedback has emptied the
        // file.
        SharedPreferences sp = context.getSharedPreferences(SP_KEY_NAME_FEED_BACK, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_VAL_FEED_BACK_COUNT, 0);

    }

    public static boolean isNewFeedback(Context context) {

        // True for any stored non-zero count; the callback only stores sizes greater than zero, so
        // in practice this means at least one reply was seen.
        return getNewFeedbackCount(context) != 0;
    }

    public static void clearFeedback(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_KEY_NAME_FEED_BACK, Context.MODE_PRIVATE);
        // clear() removes every key in this preferences file, not only the count; commit() makes
        // the reset visible at once to getNewFeedbackCount.
        sp.edit().clear().commit();
    }

    /**
     * Makes sure the agent exists, starts an asynchronous sync so the stored count and home badge
     * catch up, then opens the feedback screen without waiting for the sync to finish.
     */
    public static void JumpToFeedback(final Context context) {

        if (null == agent) {
            agent = new FeedbackAgent(context);
        }
        checkUmengFeedback(context);
        agent.startFeedbackActivity();
    }

    /**
     * Compared with equalsIgnoreCase, so an online value of "y" also turns the recommendation on.
     */
    public static final String SHOW_RECOMMEND_KEY = "Y";

    public static boolean isShowRecommend(final Context context) {

        // Reads the online parameter refreshed by updateOnlineConfig in settingCheckVision. A
        // missing value or anything other than Y/y gives false, because equalsIgnoreCase returns
        // false for null.
        String valueOnline = MobclickAgent.getConfigParams(context, "ShowRecommend");
        if (SHOW_RECOMMEND_KEY.equalsIgnoreCase(valueOnline)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When recoveryFromFragment is true the page start is skipped, leaving page naming to
     * onStartFragment, while the UMeng session resume and AeAgent page begin still run. Pair each
     * call with onPause using the same pageName and matching flag so the starts and ends balance.
     */
    public static void onResume(Context ctxt, String pageName, boolean recoveryFromFragment) {

         if (!recoveryFromFragment) {
         MobclickAgent.onPageStart(pageName);
         }
        MobclickAgent.onResume(ctxt);
        AeAgent.trackPageBegin(ctxt, pageName);
    }

    /**
     * Mirror of onResume: the UMeng page end is skipped when a fragment owns the page, while the
     * session pause and AeAgent page end always run.
     */
    public static void onPause(Context ctxt, String pageName, boolean recoveryToFragment) {

         if (!recoveryToFragment) {
         MobclickAgent.onPageEnd(pageName);
         }
        MobclickAgent.onPause(ctxt);
        AeAgent.trackPageEnd(ctxt, pageName);
    }

    // for fragment only.
    public static void onStartFragment(String fragName) {

         // Must be paired with onEndFragment using the identical fragName; a different string
         // leaves the started page open.
         MobclickAgent.onPageStart(fragName);
    }

    public static void onEndFragment(String fragName) {

        MobclickAgent.onPageEnd(fragName);
    }

    /* tracker begin */

    public static void sendActivityViewEvent(Context context, String activityName, String view,
            String isHot, int second) {

        // Attribute values are passed as given, including null; the same activity name also goes
        // to AeAgent as a single act/label pair.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名", activityName);
        map.put("来源", view);
        map.put("是否热门活动", isHot);

        // The int second widens to long for sendEventDuration and is passed unchanged as the
        // duration.
        sendEventDuration(context, "activity_view", map, second);

        // The map is null here, so sendAeEvent takes the act/label branch and calls the
        // five-argument AeAgent.onEvent.
        sendAeEvent(context, "activity", "activity_view", "activity_name", activityName, null);

    }

    public static void sendActivityApplyEvent(Context context, String source) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("来源", source);
        sendEvent(context, "activity_apply", map);
    }

    public static void sendActivityApplyCallEvent(Context context, String source) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("来源", source);
        sendEvent(context, "activity_apply_call", map);
    }

    public static void sendActivitySearchEvent(Context context, String departPlace,
            String keyword) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("出发地", departPlace);
        map.put("关键词", keyword);
        sendEvent(context, "activity_search", map);

        // The whole search map is flattened with HashMap.toString(), for example "{k1=v1, k2=v2}";
        // HashMap gives no entry order, so the order inside that label is not fixed.
        sendAeEvent(context, "activity", "activity_search", "activity_ search_condition_map",
                map.toString(), null);
    }

    public static void sendRouteViewEvent(Context context, long routeId, String routeTitle,
            String view, int second) {

        HashMap<String, String> map = new HashMap<String, String>();
        // The route id and title are joined with an underscore, for example id 42 and title
        // "Ridge" give "42_Ridge", so routes with the same title stay apart.
        map.put("路线名", routeId + "_" + routeTitle);
        map.put("来源", view);
        sendEventDuration(context, "trail_view", map, second);

        // A second map is built because sendAeEvent takes HashMap<String, Object>, and Java
        // generics do not let a HashMap<String, String> be passed where that type is expected.
        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("路线名", routeId + "_" + routeTitle);
        mapAE.put("来源", view);

        sendAeEvent(context, "trail", "trail_view", null, null, mapAE);

    }

    public static void sendTrailProvinceViewEvent(Context context, String province) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("省份", province);
        sendEvent(context, "trail_group_view", map);
    }

    public static void sendRouteSearchEvent(Context context, String searchData, int searchType,
            int pageIndex) {

        HashMap<String, String> map = new HashMap<String, String>();

        // searchType 1, 2 and 3 each pick a fixed category label; every other value, such as 0 or
        // 4, is recorded as the fourth label, a keyword search.
        if (searchType == 1) {
            map.put("类型", "热门地区");
        } else if (searchType == 2) {
            map.put("类型", "适合人群");
        } else if (searchType == 3) {
            map.put("类型", "路线特点");
        } else {
            map.put("类型", "关键字搜索");
        }
        map.put("关键字", searchData);
        // pageIndex is sent as text because UMeng event attributes here are String to String.
        map.put("页数", String.valueOf(pageIndex));
        sendEvent(context, "trail_search", map);

        sendAeEvent(context, "trail", "trail_search", "trail_search_keyword", searchData, null);
    }

    public static void sendRouteWishEvent(Context context, String name) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("路线名", name);
        sendEvent(context, "trail_favorite", map);

        sendAeEvent(context, "trail", "trail_favorite", "trail_name", name, null);

    }

    public static void sendLogViewEvent(Context context, long id, String journeyName, String view,
            int second) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志名", id + "_" + journeyName);
        map.put("来源", view);
        // The id appears twice for UMeng: inside the composite name and on its own as a string, so
        // either can be used for grouping.
        map.put("日志 ID", String.valueOf(id));

        sendEventDuration(context, "travelog_view", map, second);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("日志名", id + "_" + journeyName);
        mapAE.put("来源", view);
        // For AeAgent the id goes in as a boxed Long, not a string, because this map holds
        // Objects.
        mapAE.put("日志 ID", id);

        sendAeEvent(context, "travelog", "travelog_view", null, null, mapAE);
    }
    
    public static void sendLogCommentEvent(Context context, String name,
            boolean isPhoto, String photoInfo) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志名", name);
        // The photo detail attribute is added only for photo comments; journal comments carry just
        // the name and comment type.
        if (isPhoto) {
            map.put("评论类型", "照片评论");
            map.put("照片信息", photoInfo);
        } else {
            map.put("评论类型", "日志评论");
        }
        sendEvent(context, "travelog_comment", map);

        sendAeEvent(context, "travelog", "travelog_comment", "travelog_name", name, null);

    }

    public static void sendLogFavoriteEvent(Context context, String name) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志名", name);
        sendEvent(context, "travelog_favorite", map);

        sendAeEvent(context, "travelog", "travelog_favorite", "travelog_name", name, null);
    }

    public static void sendLogShareClickEvent(Context context, String name) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志名", name);
        sendEvent(context, "travelog_share", map);

        sendAeEvent(context, "travelog", "travelog_share", "travelog_name", name, null);
    }

    public static void sendLogShareSuccessClickEvent(Context context, String name, String shareTo) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志名", name);
        map.put("分享平台", shareTo);
        sendEvent(context, "travelog_share_success", map);
    }

    public static void sendPhotoGoodEvent(Context context, String name, Long photoId, String view) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志", name);
        // photoId is a Long, so String.valueOf takes the Object overload and a null id is recorded
        // as the text "null" rather than failing.
        map.put("照片ID", String.valueOf(photoId));
        map.put("来源", view);

        sendEvent(context, "photo_like", map);

        sendAeEvent(context, "travelog", "photo_like", "travelog_name", name, null);
    }

    public static void sendBBSGoodEvent(Context context, Long bbsId, String bbsCats, String bbsTitle) {
        HashMap<String, String> map = new HashMap<String, String>();
        // As with photoId, a null bbsId becomes the text "null". This event goes only to UMeng,
        // with no AeAgent call.
        map.put("帖子Id", String.valueOf(bbsId));
        map.put("板块", bbsCats);
        map.put("标题", bbsTitle);
        sendEvent(context, "bbspost_favorite", map);
    }

    public static void sendTrailCollectRequestEvent(Context context, String name) {

        // When StrUtils.isEmpty reports the name empty, nothing is sent at all; the three trail
        // grade methods below follow the same rule for both trackers.
        if (!StrUtils.isEmpty(name)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("路线名", name);
            sendEvent(context, "trail_collect_request", map);
        }
    }

    public static void sendTrailGradeViewEvent(Context context, String name) {

        if (!StrUtils.isEmpty(name)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("路线名", name);
            sendEvent(context, "trail_grade_view", map);

            sendAeEvent(context, "trail", "trail_grade_view", "trail_name", name, null);
        }

    }

    public static void sendTrailGradeEnterEvent(Context context, String name) {

        if (!StrUtils.isEmpty(name)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("路线名", name);
            sendEvent(context, "trail_grade", map);

            sendAeEvent(context, "trail", "trail_grade", "trail_name", name, null);
        }
    }

    public static void sendTrailGradeSuccessEvent(Context context, String name) {

        if (!StrUtils.isEmpty(name)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("路线名", name);
            sendEvent(context, "trail_grade_success", map);

            sendAeEvent(context, "trail", "trail_grade_success", "trail_name", name, null);
        }
    }

    public static void sendTravelogCommentViewEvent(Context context, String name, boolean isPhoto) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("日志名", name);
        if (isPhoto) {
            map.put("评论类型", "照片评论");
        } else {
            map.put("评论类型", "日志评论");
        }
        // Unlike sendLogCommentEvent, no photo detail is attached here; only the comment type
        // distinguishes photo from journal comments.
        sendEvent(context, "travelog_comment_view", map);

        sendAeEvent(context, "travelog", "travelog_comment_view", "travelog_name", name, null);
    }

    public static void sendAdViewEvent(Context context, String name, int second) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("广告名", name);
        sendEventDuration(context, "ad_view", map, second);

        // The ad name is sent to AeAgent as a single act/label pair, while UMeng also receives the
        // view duration.
        sendAeEvent(context, "ad", "ad_view", "ad_name", name, null);
    }

    public static void sendNotificationReceiveEvent(Context context, String message, String content) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("推送类型", message);
        map.put("推送内容", content);

        sendEvent(context, "tuisong_receive", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("推送类型", message);
        mapAE.put("推送内容", content);

        // Push type and content go to AeAgent as a key-value map, so the mapAE branch of
        // sendAeEvent is used instead of act/label.
        sendAeEvent(context, "tuisong", "tuisong_receive", null, null, mapAE);
    }

    public static void sendNotificationClickEvent(Context context, String message, String content) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("推送类型", message);
        map.put("推送内容", content);

        sendEvent(context, "tuisong_click", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("推送类型", message);
        mapAE.put("推送内容", content);

        sendAeEvent(context, "tuisong", "tuisong_click", null, null, mapAE);
    }

    public static void sendActivityGroupViewEvent(Context context, String groupName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("分组名称", groupName);
        sendEvent(context, "activity_group_view", map);
    }

    public static void sendActivityCommentViewEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名", activityName);
        sendEvent(context, "activity_comment_view", map);

        // Unlike the other activity events, the AeAgent act string here is the same Chinese key
        // used in the UMeng map, so AeAgent reports built from these two events must group on that
        // key.
        sendAeEvent(context, "activity", "activity_comment_view", "活动名", activityName, null);
    }

    public static void sendActivityCommentAddEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名", activityName);
        sendEvent(context, "activity_comment_add", map);

        sendAeEvent(context, "activity", "activity_comment_add", "活动名", activityName, null);
    }

    public static void sendActivityShareEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名", activityName);
        sendEvent(context, "activity_share", map);

        sendAeEvent(context, "activity", "activity_share", "活动名", activityName, null);
    }

    public static void sendActivityShareSuccessEvent(Context context, String activityName,
            String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名", activityName);
        map.put("分享平台", value);
        sendEvent(context, "activity_share_success", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("活动名", activityName);
        mapAE.put("分享平台", value);

        sendAeEvent(context, "activity", "activity_share_success", null, null, mapAE);
    }

    public static void sendActivityCollectEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名", activityName);
        sendEvent(context, "activity_favorite", map);

        sendAeEvent(context, "activity", "activity_favorite", "活动名", activityName, null);
    }

    public static void sendTopicViewEvent(Context context, String topicTitle, int second) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("路线专题名", topicTitle);
        sendEventDuration(context, "trail_topic_view", map, second);

        sendAeEvent(context, "trail", "trail_topic_view", "路线专题名", topicTitle, null);
    }

    public static void sendViewHomeEventFresh(Context context) {

        // A null map sends the plain id-only UMeng event; the AeAgent call uses the start-process
        // type with no act, so the three-argument onEvent runs.
        sendEvent(context, "home_view_fresh", null);
        sendAeEvent(context, "app_start_process", "home_view_fresh", null, null, null);
    }

    public static void sendViewHomeEvent(Context context, String homeTitle) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("首页", homeTitle);
        sendEvent(context, "home_view", map);

        sendAeEvent(context, "app_start_process", "home_view", null, null, null);
    }

    public static void sendLaunchAppFreshEvent(Context context) {

        sendEvent(context, "app_launch_fresh", null);
        sendAeEvent(context, "app_start_process", "app_launch_fresh", null, null, null);
    }

    public static void sendLaunchAppEvent(Context context) {

        sendEvent(context, "app_launch", null);
        sendAeEvent(context, "app_start_process", "app_launch", null, null, null);
    }

    public static void sendLaunchDurationEvent(Context context, int second) {

        HashMap<String, String> map = new HashMap<String, String>();
        // Bypasses the private helpers and sends an empty map with second as the numeric event
        // value; only UMeng receives it.
        MobclickAgent.onEventValue(context, "app_launch_duration", map, second);
    }

    public static void sendHomePageEvent(Context context, String page) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("home", page);
        sendEvent(context, "home_page", map);
    }

    public static void sendExitAppEvent(Context context) {

        sendEvent(context, "exit_app", null);
        sendAeEvent(context, "app_start_process", "exit_app", null, null, null);

    }

    public static void sendActivityJoinEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名称", activityName);
        sendEvent(context, "activity_join", map);
    }

    public static void sendActivityJoinSuccessEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名称", activityName);
        sendEvent(context, "activity_join_success", map);
    }

    public static void sendActivityQuitEvent(Context context, String activityName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("活动名称", activityName);
        sendEvent(context, "activity_join_quit", map);
    }

    /**
     * 分享路线
     */
    public static void sendTrailShareEvent(Context context, String trailName) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("路线名", trailName);
        sendEvent(context, "trail_share", map);
    }

    /**
     * 分享成功
     */
    public static void sendTrailShareSuccessEvent(Context context, String trailName,
            String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("路线名", trailName);
        map.put("分享平台", value);
        sendEvent(context, "trail_share_success", map);
    }

    /**
     * qr
     */
    public static void sendQRStartEvent(Context context) {

        sendEvent(context, "qr_start", null);
    }

    public static void sendQRQuitsEvent(Context context, String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("取消步骤", value);
        sendEvent(context, "qr_quit", map);
    }

    public static void sendQRSuccessEvent(Context context) {

        sendEvent(context, "qr_success", null);
    }

    public static void sendQRInvalidSuccessEvent(Context context, String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("扫码结果", value);
        sendEvent(context, "qr_invalid", map);
    }

    /**
     * Post
     * @param context
     * @param page
     */
    public static void sendPostStart(Context context, String page) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("发帖入口", page);
        sendEvent(context, "add_post_start", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("发帖入口", page);
        sendAeEvent(context, "post", "add_post_start", null, null, mapAE);
    }

    public static void sendPostCancel(Context context, String page) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("中止位置", page);
        sendEvent(context, "add_post_cancel", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("中止位置", page);
        sendAeEvent(context, "post", "add_post_cancel", null, null, mapAE);
    }

    public static void sendPostSuccess(Context context, String state, String from, int second) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("离线发帖", state);
        map.put("来源", from);
        // Like the launch duration, this calls onEventValue directly with second as the value;
        // AeAgent gets only the event name, without the offline-post and source attributes.
        MobclickAgent.onEventValue(context, "add_post_success", map, second);

        sendAeEvent(context, "post", "add_post_success", null, null, null);
    }

    public static void sendTraveLogAdd(Context context, String page) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("入口", page);
        sendEvent(context, "add_travelog", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("入口", page);
        sendAeEvent(context, "post", "add_travelog", null, null, mapAE);
    }

    public static void sendLivePostView(Context context, int second) {

        // With a null map, sendEventDuration takes the branch that calls the duration method
        // without attributes.
        sendEventDuration(context, "live_post_home_view", null, second);
        sendAeEvent(context, "post", "live_post_home_view", null, null, null);
    }

    public static void sendPersonalMessageView(Context context) {

        sendEvent(context, "personal_message_view", null);

        sendAeEvent(context, "personal_message", "personal_message_view", null, null, null);
    }

    public static void sendPersonalPageView(Context context, String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("入口", value);
        sendEvent(context, "personal_page_view", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("入口", value);
        sendAeEvent(context, "personal_page", "personal_page_view", null, null, mapAE);
    }

    public static void sendPersonalPageFollow(Context context) {

        sendEvent(context, "personal_page_follow", null);
        sendAeEvent(context, "personal_page", "personal_page_follow", null, null, null);
    }

    public static void sendPersonalPageUnfollow(Context context) {

        sendEvent(context, "personal_page_unfollow", null);
        sendAeEvent(context, "personal_page", "personal_page_unfollow", null, null, null);
    }

    public static void sendTrailBeen(Context context, String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("路线名称", value);
        sendEvent(context, "trail_been", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("路线名称", value);
        sendAeEvent(context, "trail", "trail_been", null, null, mapAE);
    }

    public static void sendTravelogSyncStart(Context context) {

        sendEvent(context, "travelog_sync_start", null);
        sendAeEvent(context, "post", "travelog_sync_start", null, null, null);
    }

    public static void sendTravelogSyncRestart(Context context) {

        sendEvent(context, "travelog_sync_restart", null);
        sendAeEvent(context, "post", "travelog_sync_restart", null, null, null);
    }

    public static void sendTravelogSyncPause(Context context, String value) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("是否手动暂停", value);
        sendEvent(context, "travelog_sync_pause", map);

        HashMap<String, Object> mapAE = new HashMap<String, Object>();
        mapAE.put("是否手动暂停", value);
        sendAeEvent(context, "post", "travelog_sync_pause", null, null, mapAE);
    }

    public static void sendTravelogSyncSuccess(Context context) {

        sendEvent(context, "travelog_sync_success", null);
        sendAeEvent(context, "post", "travelog_sync_success", null, null, null);
    }

    public static void sendPersonalPageView(Context context) {
        // Overload of the one-argument-longer sendPersonalPageView; it records a different event
        // id (the user's own page) and sends it only to UMeng.
        sendEvent(context,"my_personal_page_view", null);
    }
    
    /**
     * 活动初页面 Home
     * 
     * @param context
     */
    public static void sendActivityHomeView(Context context) {
        sendEvent(context, "activity_home_view", null);
    }
    
    /**
     * 日志最新一看 Home
     * 
     * @param context
     */
    public static void sendTravelogHomeView(Context context) {
        sendEvent(context, "travelog_home_view", null);
    }
    
    /**
     * 路线专题Home
     * 
     * @param context
     */
    public static void sendTrailTopicHomeView(Context context) {
        sendEvent(context, "trail_topic_home_view", null);
    }
    
    /**
     * 路线首页 Home
     * 
     * @param context
     */
    public static void sendTrailHomeView(Context context) {
        sendEvent(context, "trail_home_view", null);
    }
    
    /**
     * 个人首页 Home
     * 
     * @param context
     */
    public static void sendPersonHomeView(Context context) {
        sendEvent(context, "personal_home_view", null);
    }
    
    /*
     * 活动报名信息开始填写
     */
    public static void sendActivityOrderStart(Context context) {
        sendEvent(context, "activity_order_start", null);
    }
    
    /*
     * 活动报名选时间点
     */
    public static void sendActivityOrderChooseTime(Context context) {
        sendEvent(context, "activity_order_choose_time", null);
    }

    
    /*
     * 活动报名填写优惠码开始
     */
    public static void sendActivityOrderCouponStart(Context context) {
        sendEvent(context, "activity_order_coupon_start", null);
    }
    
    /*
     * 活动报名成功应用报名优惠码
     */
    public static void sendActivityOrderCouponSuccess(Context context) {
        sendEvent(context, "activity_order_coupon_success", null);
    }
    
    /*
     * 活动报名取消填写优惠码
     */
    public static void sendActivityOrderCouponCancel(Context context) {
        sendEvent(context, "activity_order_coupon_cancel", null);
    }
    
    /*
     * 活动报名填写报名人信息或者添加新的报名人
     */
    public static void sendActivityOrderChooseMemberStart(Context context) {
        sendEvent(context, "activity_order_choose_member_start", null);
    }
    
    /*
     * 活动报名填完报名人信息并提交（非提交报名，如果活动为自由选择时间，点击同意则显示提交）
     */
    public static void sendActivityOrderChooseMemberSubmit(Context context) {
        sendEvent(context, "activity_order_choose_member_success", null);
    }
    
    /*
     * 活动报名提交报名成功
     */
    public static void sendActivityOrderSuccess(Context context) {
        sendEvent(context, "activity_order_success", null);
    }
    
    /*
     * 活动报名取消报名
     */
    public static void sendActivityOrderCancel(Context context) {
        sendEvent(context, "activity_order_cancel", null);
    }
    
    /*
     * 报名时开始添加新的联系人
     */
    public static void sendActivityOrderMemberCreateStart(Context context) {
        sendEvent(context, "activity_order_member_create_start", null);
    }
    
    /*
     * 报名时添加新联系人的提交成功
     */
    public static void sendActivityOrderMemberCreateSuccess(Context context) {
        sendEvent(context, "activity_order_member_create_success", null);
    }
    
    /*
     * 订单列表页面查看
     */
    public static void sendActivityOrderListView(Context context) {
        sendEvent(context, "activity_order_list_view", null);
    }
    
    /*
     * 订单详情页面查看
     */
    public static void sendActivityOrderDetail(Context context) {
        sendEvent(context, "activity_order_view", null);
    }
    
    /*
     * 地图页面浏览 参数数据类型： 路线 活动
     */
    public static void sendActivityMapView(Context context, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("数据类型", type);
        // type is recorded as given; the comment above lists route and activity as the expected
        // values.
        sendEvent(context, "map_view", map);
    }
    
    /*
     * 点击导航上的“导航”按钮，在地图应用页面的浏览量 参数：数据类型:线路 活动	App:百度AMAP	
     */
    public static void sendActivityMapView3RD(Context context, String type, String app) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("数据类型", type);
        map.put("地图应用", app);
        // Records both the data type and which third-party map app was opened; as with other
        // attributes, null values are passed through unchanged.
        sendEvent(context, "map_view_3rd_app", map);
    }
    
    /*************************************************************************************/
    
    private static void sendEvent(Context context, String id, HashMap<String, String> map) {

        // A null map selects the id-only overload, so callers with no attributes can pass null
        // instead of building an empty map.
        if (null == map) {
            MobclickAgent.onEvent(context, id);
        } else {
            MobclickAgent.onEvent(context, id, map);
        }
    }

    private static void sendEventValue(Context context, String id, HashMap<String, String> map,
            int value) {

        // Passes the map and value straight through with no null check on the map.
        MobclickAgent.onEventValue(context, id, map, value);

    }

    /**
     * Like sendEvent, a null map selects the overload without attributes; callers pass int values,
     * which widen to long here.
     */
    private static void sendEventDuration(Context context, String id, HashMap<String, String> map,
            long milliseconds) {

        if (null == map) {
            MobclickAgent.onEventDuration(context, id, milliseconds);
        } else {
            MobclickAgent.onEventDuration(context, id, map, milliseconds);
        }
    }

    /*
     * add for new ae.
     */
    private static void sendAeEvent(Context context, String type, String category, String act,
            String lab, HashMap<String, Object> map) {

        // A non-null map always wins: act and lab are then ignored and a key-value event is sent.
        // With no map, an empty act sends only type and category; otherwise act and lab are added.
        // For example, sendRouteWishEvent passes ("trail", "trail_favorite", "trail_name", name,
        // null) and takes the last branch.
        if (null != map) {
            AeAgent.onKVEvent(context, type, category, map);
        } else {
            if (StrUtils.isEmpty(act)) {
                AeAgent.onEvent(context, type, category);
            } else {
                AeAgent.onEvent(context, type, category, act, lab);
            }
        }
    }

    /* tracker end */

    public interface CheckStateListener{
        /**
         * Receives only UMengUtil.UPDATE or UMengUtil.NOUPDATE, on whatever thread the update
         * library delivers its result.
         */
        public void checkState(int state);
    }
}
