// Stand-in for the Tuisongbao push SDK (com.tuisongbao.android.common.PushResponse): the answer to a
// push request; ack code 0 is success.
package com.tuisongbao.android.common;

public class PushResponse {

    private final int mAckCode;
    private final String mMessage;

    public PushResponse(int ackCode, String message) {
        mAckCode = ackCode;
        mMessage = message;
    }

    public int getAckCode() {
        return mAckCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
