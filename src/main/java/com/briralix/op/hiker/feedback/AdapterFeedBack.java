package com.briralix.op.hiker.feedback;

/**
 * Passes the adapter position of the item that was acted on.
 */
public interface AdapterFeedBack {

    // send the message to the reply activity
    public void feedBack(int position);
}
