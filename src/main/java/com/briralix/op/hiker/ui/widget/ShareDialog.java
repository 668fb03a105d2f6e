/*
 * Share picker dialog and share helper. show builds a separate styled Dialog listing five platform
 * keys, hands the tapped key to an OnFinishListener and dismisses; for the traveller role it first
 * logs out of the social accounts. shareContent fills in a default image when none is set, appends
 * a platform-specific suffix to the image address and passes the content to UMengSocialUtil for
 * sharing.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.adapter.DialogShareAdapter;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.StrUtils;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShareDialog(Context context) {
        super(context);
    }

    public static interface OnFinishListener {
        public void onFinishClicked(String num);
    }

    public void show(Activity activity, final OnFinishListener finishListener) {

        // A new Dialog is built and shown here; the ShareDialog instance this method is called on
        // is not itself displayed.
        final Dialog dialog = new Dialog(activity, R.style.se_share_dialog);
        dialog.setContentView(R.layout.se_dialog_share_view);

        TextView mTitle = (TextView) dialog.findViewById(R.id.se_show_title);
        mTitle.setText("分享到");

        // List positions map to these keys, so the tapped row's key is what the listener receives;
        // the adapter is built from this same list.
        final List<String> data = new ArrayList<String>();
        data.add("wechat_friend");
        data.add("wechat_friend_circle");
        data.add("weibo");
        data.add("qq");
        data.add("qzone");

        DialogShareAdapter dialogShareAdapter = new DialogShareAdapter(activity, data);

        ListView mListView = (ListView) dialog.findViewById(R.id.se_dialog_share_listview);
        mListView.setAdapter(dialogShareAdapter);

        // Runs on every show for the traveller role; both logout callbacks are empty, so the
        // dialog does not wait for the logout to finish.
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            // clear all login information
            UMengSocialUtil.logoutSnsAccount(activity, new UMengSocialUtil.UMengLogoutListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int stCode, SocializeEntity entity) {
                }
            });
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (finishListener != null) {
                    // The dialog is dismissed after a tap whether or not a listener was given.
                    finishListener.onFinishClicked(data.get(position));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Changes content.mImage in place before sharing, so the caller's SnsInfo keeps the default
     * image and the appended suffix afterwards.
     */
    public static void shareContent(Activity activity, int peplatform, final SnsInfo content,
            UMengSocialUtil.UMengShareListener listener) {
        if (StrUtils.isEmpty(content.mImage)) {
            content.mImage = "http://img01.hiker.example/default-share.png";
        }
        // Sina gets one image suffix and every other platform another, both appended to the image
        // address.
        if (peplatform == UMengSocialUtil.PLATFORM_SINA) {
            content.mImage += "!iv2m2w720q75";
        } else {
            content.mImage += "!iv2m1w320h320q75";
        }
        UMengSocialUtil.shareContent(activity, peplatform, content, listener);
    }

}
