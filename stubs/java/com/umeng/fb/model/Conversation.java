// Stand-in for the UMeng feedback SDK (com.umeng.fb.model.Conversation): a feedback conversation,
// kept in memory. There is no feedback server here: sync() marks the user's new replies as sent and
// hands them to the listener, and no developer reply ever arrives (an empty list).
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> replyList);
    }

    private final List<Reply> mReplies = new ArrayList<Reply>();
    private int mSent;

    public synchronized void addUserReply(String content) {
        mReplies.add(new Reply(content));
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(mReplies.subList(mSent, mReplies.size()));
            mSent = mReplies.size();
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<DevReply>());
        }
    }
}
