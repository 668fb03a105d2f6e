// Stand-in for the UMeng feedback SDK (com.umeng.fb.FeedbackAgent): the app's one feedback
// conversation, kept in memory for the life of the process. The SDK's own feedback screen is not
// rebuilt: startFeedbackActivity only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static final Conversation sDefaultConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return sDefaultConversation;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "no feedback screen in this build");
    }
}
