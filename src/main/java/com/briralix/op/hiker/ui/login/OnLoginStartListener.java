package com.briralix.op.hiker.ui.login;

/**
 * Should listen the onStartLogin event
 */
public interface OnLoginStartListener {
    /**
     * Called on every login button click, before the platform is chosen.
     */
    public void onStartLogin();
}
