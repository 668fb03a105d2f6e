/*
 * Loads one page of internal messages for the current profile. On success, it turns each message's
 * action JSON into a NoticeListActionInfo and attaches it back to that action. The per-action JSON
 * fragments are joined into one array string so fastjson parses them in a single call. The second
 * loop walks the messages in the same order to hand the infos back, and the enriched NetResult
 * goes to the IFeedback under FEED_BACK_MESSAGE.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.NoticeListActionInfo;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.model.InternalMessageAction;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class MessageTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "FEED_BACK_MESSAGE";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private int page;

    public MessageTask(IFeedback feedback, int page) {
        mFeedback = feedback;
        this.page = page;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<InternalMessage>> result = APIManager.getInstance().getMessageList(
                HiKingApp.getProfileID(), page);

        // On failure the message list is left untouched and the result is returned as it came.
        if (result.isSuccess()) {
            List<InternalMessage> list = result.getObject();
            String jsonText = "[";
            for (int i = 0; i < list.size(); i++) {
                InternalMessage msg = list.get(i);
                if (msg != null) {
                    InternalMessageAction action = msg.getAction();
                    if (action != null) {
                        // A comma goes before every fragment except the first, which works because
                        // the text holds only "[" until a fragment is added; for example,
                        // fragments {"a":1} and {"b":2} give [{"a":1},{"b":2}], and no actions
                        // give "[]".
                        if (jsonText.length() > 1) {
                            jsonText += ",";
                        }
                        jsonText += action.getDataJson();
                    }
                }
            }
            jsonText += "]";
            List<NoticeListActionInfo> actionList = JSON.parseArray(jsonText,
                    NoticeListActionInfo.class);
            // Parsed infos are assigned back by position, so the i-th info goes to the i-th
            // message in the list that has an action.
            int k = 0;
            // Bounding by both sizes stops the loop as soon as the parsed infos are used up, so
            // actionList.get never runs past its end.
            for (int i = 0; i < list.size() && k < actionList.size(); i++) {
                InternalMessage msg = list.get(i);
                if (msg != null) {
                    InternalMessageAction action = msg.getAction();
                    if (action != null) {
                        action.setInfo(actionList.get(k++));
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess stays false; the fetch status is in the NetResult.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
