package com.briralix.op.hiker.feedback;

/**
 * Takes no arguments, so the implementer decides which fragment shows.
 */
public interface FragmentFeedBack {

    // change the feed back page
    public void changeFragment();
}
