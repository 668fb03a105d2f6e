/*
 * Shows a progress dialog with a custom layout holding a title and a content text view. The two
 * strings are static and so shared by every instance: text set on one dialog is what any dialog
 * created later shows when its onCreate runs.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.briralix.op.hiker.R;

public class CustomerProgressDialog extends ProgressDialog {
    private static String mStrTitle = "title";
    private static String mStrContent = "content";
    private TextView mTVTitle, mTVContent;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_progress_dialog);
        // These views exist only once the layout is set; until then setTitle and setContent just
        // store the text.
        mTVTitle = (TextView) findViewById(R.id.customer_progress_dialog_tv_title);
        mTVContent = (TextView) findViewById(R.id.customer_progress_dialog_tv_text);
        mTVTitle.setText(mStrTitle);
        mTVContent.setText(mStrContent);
    }

    public CustomerProgressDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable) {
        super(context);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence), so only String arguments come
     * here.
     */
    public void setTitle(String title) {
        mStrTitle = title;
        if (mTVTitle != null) {
            mTVTitle.setText(title);
        }
    }

    public void setContent(String content) {
        mStrContent = content;
        if (mTVContent != null) {
            mTVContent.setText(content);
        }
    }
}
