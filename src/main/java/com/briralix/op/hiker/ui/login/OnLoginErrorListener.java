package com.briralix.op.hiker.ui.login;

/**
 * Should listen the login error.
 */
public interface OnLoginErrorListener {
    /**
     * onLoginError follows a failed auth or a failed user-info fetch; onLoginCancel follows a
     * cancelled auth.
     */
    public void onLoginError();
    public void onLoginCancel();
}
