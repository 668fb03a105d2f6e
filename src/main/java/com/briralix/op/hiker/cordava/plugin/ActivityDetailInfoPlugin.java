/*
 * Routes action names from the activity detail web page, carried by a PluginReceiver, to handlers
 * that open screens, fetch comments or call into the host activity. toPluginArgsClass tells the
 * base class which argument type belongs to each action, and each handler then casts
 * receiver.getPluginArgs() to that type, so the two mappings must be changed together. Most
 * handlers act only when the host is an ActivitySearchDetailActivity and otherwise do nothing.
 * Every matched action returns true, even when nothing happened. Comment fetching runs on a
 * background task and answers the page through success or error on the receiver's callback
 * context.
 */
package com.briralix.op.hiker.cordava.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.briralix.op.hiker.cordava.PluginReceiver;
import com.briralix.op.hiker.cordava.arg.ActivityDetailAddressArgs;
import com.briralix.op.hiker.cordava.arg.ActivityDetailCommentInfoArgs;
import com.briralix.op.hiker.cordava.arg.ActivityDetailInfoArgs;
import com.briralix.op.hiker.cordava.arg.ActivityDetailMoreCommentsArgs;
import com.briralix.op.hiker.cordava.arg.ActivityDetailUserClickArgs;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetActivityCommentTask;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.activity.ActivityComentActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.google.gson.Gson;

import java.util.List;

/**
 * callback json ActivityInfo plugin
 */
public class ActivityDetailInfoPlugin extends BaseCordovaPlugin {

    /** ACTION receive page item click event */
    private static final String ACTION_VIEW_ITEM = "onItemClick";
    /**
     * This action and ACTION_BACK have no argument class; their handlers never read the receiver's
     * args.
     */
    private static final String ACTION_DISMISS_DIALOG = "dismissProgressDialog";
    private static final String ACTION_BACK = "overrideBackbutton";
    private static final String ACTION_GET_COMMENTS = "getComments";
    private static final String ACTION_USER_CLICK = "onClickUserItem";
    private static final String ACTION_SHOW_MORE_COMMENT = "onClickShowMoreComments";
    private static final String ACTION_SHOW_ADDRESS = "onClickAddress";
    @Override
    public boolean doAction(PluginReceiver receiver) {
        if(ACTION_BACK.equals(receiver.getAction())){
            return doActionBack(receiver);
        }
        else if (ACTION_VIEW_ITEM.equals(receiver.getAction())) {
            return doActionViewItem(receiver);
        }
        else if(ACTION_DISMISS_DIALOG.equalsIgnoreCase(receiver.getAction())){
            return doActionDismissDialog(receiver);
        }
        else if(ACTION_GET_COMMENTS.equalsIgnoreCase(receiver.getAction())){
            return doActionGetComments(receiver);
        }
        else if(ACTION_USER_CLICK.equalsIgnoreCase(receiver.getAction())){
            return doUserClick(receiver);
        }
        else if(ACTION_SHOW_MORE_COMMENT.equalsIgnoreCase(receiver.getAction())){
            return doShowMoreComments(receiver);
        }
        else if(ACTION_SHOW_ADDRESS.equals(receiver.getAction())){
            return doShowAddress(receiver);
        }
        // Reached only when no action name matches.
        return false;
    }

    @Override
    protected Class<?> toPluginArgsClass(String action) {

        if (ACTION_VIEW_ITEM.equals(action)) {
            return ActivityDetailInfoArgs.class;
        } 
        else if(ACTION_GET_COMMENTS.equals(action)){
            return ActivityDetailCommentInfoArgs.class;
        }
        else if(ACTION_USER_CLICK.equals(action)){
            return ActivityDetailUserClickArgs.class;
        }
        else if(ACTION_SHOW_MORE_COMMENT.equals(action)){
            return ActivityDetailMoreCommentsArgs.class;
        }
        else if(ACTION_SHOW_ADDRESS.equals(action)){
            return ActivityDetailAddressArgs.class;
        }
        else {
            return null;
        }
    }
    
    /**
     * Opens the full comment list only for a positive activity id. For an id of 0 or less nothing
     * is started, but true is still returned.
     */
    private boolean doShowMoreComments(final PluginReceiver receiver){
        final ActivityDetailMoreCommentsArgs args = (ActivityDetailMoreCommentsArgs)receiver.getPluginArgs();
        if(args.getActivity_id() > 0){
            Intent intent = new Intent(getActivity(), ActivityComentActivity.class);
            intent.putExtra("com.briralix.hike.activity.id", args.getActivity_id());
            intent.putExtra("com.briralix.hike.activity.name", args.getActivity_name());
            startActivity(intent);
        }
        return true;
    }
    
    /**
     * Opens the tapped user's profile when the id is positive. The nickname extra is added only
     * when it is non-null, so the profile screen may receive only the id.
     */
    private boolean doUserClick(final PluginReceiver receiver){
        final ActivityDetailUserClickArgs args = (ActivityDetailUserClickArgs)receiver.getPluginArgs();
        if(args.getId() > 0){
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtra("profile_id", args.getId());
            if(args.getNickname() != null)
                intent.putExtra("profile_name", args.getNickname());
            startActivity(intent);
        }
        return true;
    }
    
    /**
     * Starts the comment fetch only when the host is ActivitySearchDetailActivity and the args are
     * non-null. In any other case the callback context gets no reply at all. When the fetch does
     * run, the reply arrives later from the feedback callback.
     */
    private boolean doActionGetComments(final PluginReceiver receiver){
        Activity activity = getActivity();
        if(activity instanceof ActivitySearchDetailActivity){
            final ActivityDetailCommentInfoArgs args = (ActivityDetailCommentInfoArgs)receiver.getPluginArgs();
            if(args != null){
                GetActivityCommentTask task = new GetActivityCommentTask(new IFeedback() {
                    
                    @Override
                    public boolean onFeedback(String key, boolean result, Object extra) {
                        @SuppressWarnings("unchecked")
                        NetResult<List<ActivityComment>> netResult = (NetResult<List<ActivityComment>>)extra;
                        if(netResult.isSuccess()){
                            // On success the collector held as the result's other object is
                            // serialized with Gson, and that JSON string is what the page
                            // receives.
                            CommentListCollector colloctor = (CommentListCollector)netResult.getOtherObject();
                            Gson gson = new Gson();
                            String json = gson.toJson(colloctor);
                            success(receiver.getCallbackContext(), json);
                        }
                        else{
                            // Any failure is reported as code 500 with an empty message.
                            error(receiver.getCallbackContext(), 500, "");
                        }
                        return false;
                    }
                }, args.getActivity_id(), args.getPage(), args.getPage_size());
                // The activity id, page and page size go to the task through its constructor, so
                // the execute parameters are an empty array.
                AsyncTaskExecutor.executeConcurrently(task, new String[] {});
            }
        }
        return true;
    }
    
    private boolean doActionDismissDialog(final PluginReceiver receiver){
        // The progress dialog is dismissed for any host. Only an ActivitySearchDetailActivity also
        // gets its bottom view shown, and that view change is posted with runOnUiThread.
        dismissProgressDialog();
        final Activity activity = getActivity(); 
        if(activity instanceof ActivitySearchDetailActivity){
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                   ((ActivitySearchDetailActivity)activity).showBottomView();
                }
            }); 
        }
        return true;
    }
    
    private boolean doActionBack(final PluginReceiver receiver){
        // Closes the host activity; no arguments are read.
        getActivity().finish();
        return true;
    }

    private boolean doActionViewItem(final PluginReceiver receiver) {
        // Passes the tapped item's index to onPhotoClicked. The args are cast before the host
        // check, so a different host simply ignores the click.
        final ActivityDetailInfoArgs args = (ActivityDetailInfoArgs) receiver.getPluginArgs();
        if(getActivity() instanceof ActivitySearchDetailActivity){
            ActivitySearchDetailActivity activity = (ActivitySearchDetailActivity)getActivity();
            Log.e("e", "doActionViewItem");
            activity.onPhotoClicked(args.getIndex());
        }

        return true;
    }
    
    /**
     * Opens the map screen with title, address, latitude (la), longitude (lo) and zoom (level)
     * copied into CommonMapView's extras. It does this only when the host is
     * ActivitySearchDetailActivity.
     */
    private boolean doShowAddress(final PluginReceiver receiver){
        ActivityDetailAddressArgs args = (ActivityDetailAddressArgs)receiver.getPluginArgs();
        if(getActivity() instanceof ActivitySearchDetailActivity){
            Intent intent = new Intent(getActivity(), CommonMapView.class);
            intent.putExtra("com.briralix.op.hiker.ui.CommonMapView.title", args.getTitle());
            intent.putExtra("com.briralix.op.hiker.ui.map.location.title", args.getAddress());
            intent.putExtra("com.briralix.op.hiker.ui.map.location.latitude", args.getLa());
            intent.putExtra("com.briralix.op.hiker.ui.map.location.longitude", args.getLo());
            intent.putExtra("com.briralix.op.hiker.ui.map.location.zoom", args.getLevel());
            startActivity(intent);
        }
        return true;
    }

}
