package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.StrUtils;

import org.holoeverywhere.app.AlertDialog;

/**
 * Display a tip dialog when using the application;
 */
public class TipDialog {
    // the button display text ;
    private String mTextNegative;
    private String mTextPositive;

    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mPositiveListener;

    private boolean mSingleBotton = false;
    private AlertDialog.Builder builder;
    private Context mContext;

    /**
     * Default will be two button ;
     * 
     * @param title the dialog title message ;
     * @param msg the dialog content msg ;
     * @param context the context ;
     */
    public TipDialog(String title, String msg, Context context) {
        mContext = context;
        builder = new AlertDialog.Builder(context, R.style.Tubu_Dialog_Alert_Light);
        builder.setTitle(title);
        builder.setMessage(msg);
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener,
            String textNegative) {
        mTextNegative = textNegative;
        mNegativeListener = negativeListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener,
            String textPositive) {
        mTextPositive = textPositive;
        mPositiveListener = positiveListener;
    }

    /**
     * Keeps the previously set button text and changes only the listener.
     */
    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    /**
     * Can let dialog cancel or not ;
     * 
     * @param isCancelable cancel dialog or not ;
     */
    public void setCancelable(boolean isCancelable) {
        if (builder != null) {
            builder.setCancelable(isCancelable);
        }
    }

    /**
     * this Dialog is single button or Double with using different style;
     * 
     * @return whether the dialog shows a single button;
     */
    public boolean isSingleBotton() {
        return mSingleBotton;
    }

    /**
     * set Dialog single button ;
     * 
     * @param singleBotton
     */

    public void setSingleBotton(boolean singleBotton) {
        mSingleBotton = singleBotton;
    }

    /**
     * Empty button texts fall back to the confirm and cancel strings, and that fallback is stored
     * in the fields. The buttons are added to the builder on every call, and each call creates and
     * shows a new dialog.
     */
    public void show() {
        if (builder != null) {

            if (StrUtils.isEmpty(mTextPositive)) {
                mTextPositive = mContext.getResources().getString(R.string.common_confirm);
            }

            if (StrUtils.isEmpty(mTextNegative)) {
                mTextNegative = mContext.getResources().getString(R.string.common_cancel);
            }

            // The wrapper reads the field at click time, so a listener set after show() is still
            // the one called. With a null listener, the button only closes the dialog.
            builder.setPositiveButton(mTextPositive, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(dialog, which);
                    }
                }
            });
            // In single-button mode, only the positive button is added.
            if (!mSingleBotton) {
                builder.setNegativeButton(mTextNegative, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mNegativeListener != null) {
                            mNegativeListener.onClick(dialog, which);
                        }
                    }
                });
            }
            builder.create().show();

        }

    }
}
