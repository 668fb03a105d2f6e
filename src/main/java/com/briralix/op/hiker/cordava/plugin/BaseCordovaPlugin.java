/*
 * Base for the app's Cordova plugins: each JavaScript call becomes a PluginReceiver holding the
 * action, the raw and parsed arguments and the callback context. A typed args object is built for
 * the action and filled from the first JSON element. Dispatch tries the shared actions (finish,
 * showToast, showProgress, onLoad) first and then the subclass's doAction. Replies are sent as
 * JSON serialized from a BasePluginResult through the success and error helpers. Progress dialogs
 * go through the host BaseActivity when there is one, and otherwise through a dialog this plugin
 * holds.
 */
package com.briralix.op.hiker.cordava.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.briralix.op.hiker.cordava.PluginReceiver;
import com.briralix.op.hiker.cordava.PluginResultStatus;
import com.briralix.op.hiker.cordava.arg.BasePluginArgs;
import com.briralix.op.hiker.cordava.arg.ProgressBarArgs;
import com.briralix.op.hiker.cordava.arg.ToastArgs;
import com.briralix.op.hiker.cordava.result.BasePluginResult;
import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.ToastUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCordovaPlugin extends CordovaPlugin {
    private static final String LOG_TAG = BaseCordovaPlugin.class.getSimpleName();

    /**
     * Used only when the host activity is not a BaseActivity; null whenever no dialog of this
     * plugin is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Reached only for actions doCommonAction did not handle; return true if the action was
     * handled, and that value becomes the result of execute.
     */
    public abstract boolean doAction(PluginReceiver receiver);

    protected void onLoad(PluginReceiver receiver) {

    }

    /**
     * Subclass hook naming the BasePluginArgs subclass to build for one of its own actions; the
     * class needs a no-arg constructor usable by newInstance, and null means no args object is
     * built.
     */
    protected Class<?> toPluginArgsClass(final String action) {
        return null;
    }

    /**
     * The common actions are mapped before the subclass hook, so a subclass cannot change their
     * arg types. "finish" takes no arguments; "onLoad" takes a toast's.
     */
    private Class<?> toArgsClass(final String action) {
        return "finish".equals(action) ? null
                : "showToast".equals(action) || "onLoad".equals(action) ? ToastArgs.class
                : "showProgress".equals(action) ? ProgressBarArgs.class : toPluginArgsClass(action);
    }

    public void success(CallbackContext callbackContext) {
        // Default success reply: a result holding the OK status's value as status and its name as
        // msg.
        callbackContext.success(toCallbackMessage(genPluginResult(PluginResultStatus.PLUGIN_RESULT_OK.value(),
                PluginResultStatus.PLUGIN_RESULT_OK.toString())));
    }

    public void success(CallbackContext callbackContext, String message) {
        // Sends the string as it is, without wrapping it in a result JSON.
        callbackContext.success(message);
    }

    public <E extends BasePluginResult> void success(CallbackContext callbackContext, E model) {
        callbackContext.success(toCallbackMessage(model));
    }

    public void error(CallbackContext callbackContext, PluginResultStatus status) {
        // The status's numeric value and its name become the status and msg fields of the JSON
        // sent to the error callback.
        callbackContext.error(toCallbackMessage(genPluginResult(status.value(), status.toString())));
    }

    public void networkUnavailable(CallbackContext callbackContext) {
        callbackContext
                .error(toCallbackMessage(genPluginResult(PluginResultStatus.PLUGIN_RESULT_NETWORK_UNAVAILABLE.value(),
                        PluginResultStatus.PLUGIN_RESULT_NETWORK_UNAVAILABLE.toString())));
    }

    public void error(CallbackContext callbackContext, int status, String msg) {
        callbackContext.error(toCallbackMessage(genPluginResult(status, msg)));
    }

    public void finish() {
        cordova.getActivity().finish();
    }

    public void runOnUiThread(Runnable runnable) {
        cordova.getActivity().runOnUiThread(runnable);
    }

    public void runThread(Runnable runnable) {
        // Runs the task on Cordova's thread pool, off the UI thread.
        cordova.getThreadPool().execute(runnable);
    }

    protected void showToast(String msg) {
        ToastUtil.showShortToast(msg);
    }

    protected void showProgressDialog(String msg) {
        if (cordova.getActivity() instanceof BaseActivity) {
            ((BaseActivity) cordova.getActivity()).startProgressDialog(msg, false, false);
        } else {
            if (null == mProgressDialog) {
                // Created once with an empty title; later calls only replace its message until it
                // is dismissed.
                mProgressDialog = ProgressDialog.show(cordova.getActivity(), "", msg);
            } else {
                mProgressDialog.setMessage(msg);
            }

        }
    }

    protected void dismissProgressDialog() {
        if (cordova.getActivity() instanceof BaseActivity) {
            ((BaseActivity) cordova.getActivity()).dismissProgressDialog();
        } else {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                // Cleared so that the next showProgressDialog builds a new dialog instead of
                // updating a dismissed one.
                mProgressDialog = null;
            }

        }
    }

    @Override
    public final boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Sealed to return false because the raw-string overload below does all dispatching;
        // subclasses work through doAction instead.
        return false;
    }

    @Override
    public final boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)
            throws JSONException {
        return false;
    }

    private boolean doCommonAction(PluginReceiver receiver) {
        String action = receiver.getAction();
        CallbackContext callbackContext = receiver.getCallbackContext();
        BasePluginArgs pluginArgs = receiver.getPluginArgs();

        boolean ret = true;
        // Closes the host activity and sends no reply on the callback context.
        if ("finish".equals(action)) {
            finish();
        } else if ("showToast".equals(action)) {
            // This cast holds because toArgsClass maps showToast to ToastArgs; args is null only
            // if building the args object failed.
            ToastArgs args = (ToastArgs) pluginArgs;
            showToast(args.getContent());
            success(callbackContext);
        } else if ("showProgress".equals(action)) {
            ProgressBarArgs args = (ProgressBarArgs) pluginArgs;
            final String content = args.getContent();
            // The dialog must be shown on the UI thread, so it is posted there while the success
            // reply below is sent without waiting for it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(content);
                }
            });
            success(callbackContext);
        } else if ("onLoad".equals(action)) {
            ToastArgs args = (ToastArgs) pluginArgs;
            showToast(args.getContent());
            success(callbackContext);
        } else {
            // Unknown here, so execute passes the action on to the subclass's doAction.
            ret = false;
        }

        return ret;
    }

    private BasePluginResult genPluginResult(int status, String msg) {
        BasePluginResult result = new BasePluginResult();
        result.setStatus(status);
        result.setMsg(msg);
        return result;
    }

    private <E extends BasePluginResult> String toCallbackMessage(E model) {
        JSONObject json = new JSONObject();
        // HttpSerializer copies the model's fields into the JSON object; its string form is the
        // callback payload.
        HttpSerializer.serializeObject2JSONObject(model, json);
        return json.toString();
    }

    @Override
    public final boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        Log.d(LOG_TAG, "execute [action=" + action + "; rawArgs=" + rawArgs);
        PluginReceiver receiver = new PluginReceiver();
        receiver.setAction(action);
        receiver.setRawArgs(rawArgs);
        receiver.setCallbackContext(callbackContext);

        // rawArgs must parse as a JSON array, otherwise JSONException goes back to Cordova. Only
        // element 0 is used and it must be an object; for "[]" jsonObject stays null and the args
        // object keeps its defaults.
        JSONArray jsonArray = new JSONArray(rawArgs);
        JSONObject jsonObject = null;
        if (null != jsonArray && jsonArray.length() > 0) {
            jsonObject = jsonArray.getJSONObject(0);
            receiver.setJSONArgs(jsonObject);
        }
        BasePluginArgs pluginArgs = null;
        try {
            // An instantiation failure is only printed, leaving pluginArgs null, so handlers must
            // allow for null args.
            Class<? extends BasePluginArgs> clazz = (Class<? extends BasePluginArgs>) toArgsClass(action);
            if (null != clazz) {
                pluginArgs = clazz.newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        receiver.setPluginArgs(pluginArgs);
        // The args object is filled only when both the class and the JSON object exist.
        if (null != pluginArgs && null != jsonObject) {
            HttpSerializer.deserializeJSONObject(pluginArgs, jsonObject);
            Log.d(LOG_TAG, "args [class" + pluginArgs.getClass().getSimpleName() + "; args=" + pluginArgs.toString());
        }
        // Shared actions are tried first, so a subclass cannot take over finish, showToast,
        // showProgress or onLoad.
        boolean bResult = doCommonAction(receiver);

        if (!bResult) {
            bResult = doAction(receiver);
        }

        return bResult;
    }

    protected Activity getActivity() {
        return cordova.getActivity();
    }

    protected void startActivity(Intent intent) {
        cordova.getActivity().startActivity(intent);
    }

}
