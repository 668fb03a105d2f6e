/*
 * Builds and shows a text-input dialog with a title, an optional prefilled entry and a finish
 * button that passes the entered text to an onFinishListener and then dismisses. The keyboard can
 * be raised once the dialog is displayed, and the caller controls whether back can cancel it.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;

public class SuggestDialog extends Dialog {

    public SuggestDialog(Context context, int theme) {
        super(context, theme);
    }

    public SuggestDialog(Context context) {
        super(context);
    }

    public static interface onFinishListener {
        public void onFinishClicked(String num);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Returns the dialog already shown, so callers can dismiss it themselves later.
     */
    public static SuggestDialog show(final Activity activity, String title, String defaultWord,
            boolean cancelable, boolean showKeyboard, final onFinishListener finishListener) {
        final SuggestDialog dialog = new SuggestDialog(activity, R.style.SuggestDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dialog_suggest_layout);

        TextView textViewTitle = (TextView) dialog.findViewById(R.id.dialog_suggest_title);
        final EditText editTextInput = (EditText) dialog.findViewById(R.id.dialog_suggest_input);
        TextView textViewFinish = (TextView) dialog.findViewById(R.id.dialog_suggest_finish);

        textViewTitle.setText(title);
        // A null or empty defaultWord leaves the field blank; otherwise the cursor is put after
        // the prefilled text.
        if (!StrUtils.isEmpty(defaultWord)) {
            editTextInput.setText(defaultWord);
            editTextInput.setSelection(defaultWord.length());
        }

        textViewFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener receives the current text, possibly empty; the dialog is dismissed
                // whether or not a listener is set.
                if (finishListener != null) {
                    finishListener.onFinishClicked(editTextInput.getText().toString());
                }
                dialog.dismiss();
            }
        });
        // The keyboard request is deferred until the dialog reports it has been shown.
        if (showKeyboard) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    ViewUtil.showKeyBoard(activity);

                }
            });
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
