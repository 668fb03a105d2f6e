/*
 * Callbacks reporting a dialog's outcome: an access token on success, or error details, an
 * exception, or cancellation.
 */
package com.briralix.op.hiker.ui.widget;

public interface SCDialogListener {
    public void onComplete(String access_token);
    
    public void onError(int statusCode, String message, String url);
    
    public void onCancel();
    
    public void onException(String message,int statusCode);
    
}
