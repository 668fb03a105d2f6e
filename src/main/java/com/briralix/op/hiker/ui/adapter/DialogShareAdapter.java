/*
 * Maps a list of platform key strings to share-dialog rows made of an icon and a label. getCount,
 * getItem and getItemId handle a null list by reporting zero items. getView inflates a fresh row
 * on each call, picks the icon and text from the key, and shows a divider under every row except
 * the last, which shows a spacer view instead.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;

import java.util.List;

public class DialogShareAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<String> mPlatformStrings;
    private Context mContext;

    public DialogShareAdapter(Context context, List<String> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mPlatformStrings = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list does not ask getView for any position in
        // that case.
        if (mPlatformStrings != null) {
            return mPlatformStrings.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mPlatformStrings != null) {
            return mPlatformStrings.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mPlatformStrings != null) {
            // The row id is just the position.
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// convertView is never reused: every call inflates a fresh row, so the branches below
    	// never have to undo what a previous key set.
    	View view = mLayoutInflater.inflate(R.layout.se_dialog_share_listview_item, null);
        TextView tv = (TextView) view.findViewById(R.id.se_dialog_share_listview_textview);
        ImageView imageView = (ImageView) view.findViewById(R.id.se_dialog_share_listview_imageview);
        // Keys are matched by exact, case-sensitive string. A key outside the five handled here
        // leaves the row with the layout's default icon and text.
        String platform = mPlatformStrings.get(position);
        if (platform.equals("weibo")) {
            imageView.setImageResource(R.drawable.se_sina_normal);
            tv.setText("新浪微博");
        } else if (platform.equals("wechat_friend")) {
            imageView.setImageResource(R.drawable.se_weichat_normal);
            tv.setText("微信好友");
        } else if (platform.equals("wechat_friend_circle")) {
            imageView.setImageResource(R.drawable.se_weixin2_normal);
            tv.setText("微信朋友圈");
        } else if (platform.equals("qzone")) {
            imageView.setImageResource(R.drawable.se_qzone_normal);
            // Two labels come from string resources, while the other three are fixed strings in
            // code.
            tv.setText(mContext.getString(R.string.share_platform_qzone));
        } else if (platform.equals("qq")) {
            imageView.setImageResource(R.drawable.se_qq_normal);
            tv.setText(mContext.getString(R.string.share_platform_qq));
        }
        View lineView = view.findViewById(R.id.se_dialog_share_listview_line);
        View emptyView = view.findViewById(R.id.se_dialog_share_listview_empty);
        // Example: with three keys, positions 0 and 1 show the divider line, and position 2 hides
        // it and shows the spacer.
        if (position == mPlatformStrings.size() - 1) {
        	lineView.setVisibility(View.GONE);
        	emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
		}
    	return view;
    }

}
