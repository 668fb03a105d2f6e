/*
 * Feeds a ListView with rows of icon, label and message indicator, one per LeftDrawableItemModel.
 * Each row uses the item's selected drawable and highlight color when isSelect() is true, and the
 * normal drawable in white when it is false. The message indicator shows only on the row whose
 * name equals the third entry of R.array.left_normal, and only while the isHaveMessage flag is
 * set. setIsHaveMessage only stores the flag, so the caller must refresh the list (for example
 * with notifyDataSetChanged) before visible rows change.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.LeftDrawableItemModel;

import java.util.List;

public class LeftListViewAdapter extends BaseAdapter {
    private Context                   mContext;
    private List<LeftDrawableItemModel> mList;
    /**
     * Read on every bind; it starts false, so no indicator shows until a caller sets it.
     */
    private boolean                   isHaveMessage = false;

    public LeftListViewAdapter(Context mContext, List<LeftDrawableItemModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: child views are looked up once per inflated row and then taken from the
        // tag when the row is recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.leftlayout_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.left_item_imageview);
            holder.textView = (TextView) convertView.findViewById(R.id.left_item_text);
            holder.messageImageView = (ImageView) convertView.findViewById(R.id.message_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置item选中时的页面
        if (mList.get(position).isSelect()) {
            // Both branches set the background and the text color, so a recycled row never keeps
            // the selection look of the item it showed before.
            holder.imageView.setBackgroundResource(mList.get(position).getSelectedDrawableId());
            holder.textView.setTextColor(mContext.getResources()
                    .getColor(R.color.tab_title_selected));
        } else {
            holder.imageView.setBackgroundResource(mList.get(position).getDrawableId());
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        holder.textView.setText(mList.get(position).getDrawableName());

        // The match is on the displayed name against index 2 of the string array, and the array is
        // read from resources on every bind; an item whose name differs from that entry never gets
        // the indicator.
        if (mList.get(position).getDrawableName()
                .equals(mContext.getResources().getStringArray(R.array.left_normal)[2])
                && isHaveMessage) {
            holder.messageImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the indicator's space stays reserved and labels line
            // up across rows.
            holder.messageImageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {

    }

    /**
     * Stores the flag only and does not redraw anything.
     */
    public void setIsHaveMessage(boolean isHaveMessage) {
        this.isHaveMessage = isHaveMessage;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView messageImageView;
    }
}
