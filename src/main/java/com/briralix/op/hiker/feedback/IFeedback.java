package com.briralix.op.hiker.feedback;

/**
 * The implementer defines what the return value means; viewData may be any object.
 */
public interface IFeedback {

    // when the feed back response, the function does this action
    public boolean onFeedback(String event, boolean hasError, Object viewData);

}
