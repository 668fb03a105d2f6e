/*
 * Phone-call confirmation dialog: show fills in a number and a user line, wires a cancel button
 * that only dismisses and a call button that logs an analytics event tagged with source,
 * dismisses, and starts a CALL intent for the given phone. The caller decides whether back can
 * cancel it.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.UMengUtil;

public class TelephoneCallDialog extends Dialog {

    public TelephoneCallDialog(Context context, int theme) {
        super(context, theme);
    }

    public TelephoneCallDialog(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public static TelephoneCallDialog show(final Context context, CharSequence message,
            CharSequence userMessage, boolean indeterminate, boolean cancelable, final String phone,
            final String source) {

        final TelephoneCallDialog dialog = new TelephoneCallDialog(context, R.style.PhoneDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.phone_call_layout);
        // Both text views are filled only when message is non-empty; otherwise the layout's own
        // text stays and userMessage is ignored as well.
        if (message != null && message.length() != 0) {
            TextView txt = (TextView) dialog.findViewById(R.id.activity_detail_phone_num_textview);
            TextView userTv = (TextView) dialog.findViewById(R.id.activity_detail_phone_user_textview);
            txt.setText(message);
            userTv.setText(userMessage);
        }
        Button cancelBtn = (Button) dialog.findViewById(R.id.phone_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button callBtn = (Button) dialog.findViewById(R.id.phone_dialog_call_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMengUtil.sendActivityApplyCallEvent(context, source);
                dialog.dismiss();
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
                        + phone));
                context.startActivity(phoneIntent);
            }
        });
        // Only controls back-key and outside cancelling; the cancel button dismisses regardless.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

}
