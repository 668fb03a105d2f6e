// Stand-in for the UMeng feedback SDK (com.umeng.fb.model.DevReply): a developer's answer in a
// feedback conversation.
package com.umeng.fb.model;

public class DevReply extends Reply {

    DevReply(String content) {
        super(content);
    }
}
