/*
 * Callback that LoginItemOnClickListener invokes after a successful server login.
 */
package com.briralix.op.hiker.ui.login;

public interface LoginFeedBack {

    public void feedBack();
}
