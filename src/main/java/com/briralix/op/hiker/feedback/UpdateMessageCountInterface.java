package com.briralix.op.hiker.feedback;

/**
 * The flag tells the implementer whether the message count changed.
 */
public interface UpdateMessageCountInterface {

    // change the message's count
    public void updateMessageCount(boolean isUpdated);
}
