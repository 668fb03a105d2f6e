// Stand-in for the UMeng feedback SDK (com.umeng.fb.model.Reply): one message of a feedback
// conversation.
package com.umeng.fb.model;

public class Reply {

    public final String content;

    Reply(String content) {
        this.content = content;
    }
}
