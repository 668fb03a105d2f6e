package com.briralix.op.hiker.feedback;

/**
 * Implementers own the dialog; callers only request showing and hiding it.
 */
public interface OnShowProgressDialogListener {

    // show the progress dialog
    public void showProgressDialog();

    // hide the progress dialog
    public void hideProgressDialog();
}
