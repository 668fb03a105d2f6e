/*
 * Binds a list of CityInfoItem entries to list rows, each showing either a tag heading or a city
 * name, plus a selection marker. updateData swaps the list and tells the view to rebind. getView
 * inflates a row only when no recycled view is passed, and caches its child views in a ViewHolder
 * kept in the view's tag.
 */
package com.briralix.op.hiker.ui.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.city.model.CityInfoItem;

import java.util.List;

import org.holoeverywhere.widget.TextView;

public class CityListAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; may be null, which getCount treats as an empty list.
     */
    private List<CityInfoItem> mDataList;
    private Context mContext;

    public CityListAdapter(List<CityInfoItem> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
    }

    /**
     * Calling notifyDataSetChanged makes the attached list re-read getCount and rebind its visible
     * rows; passing null empties the list.
     */
    public void updateData(List<CityInfoItem> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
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
        ViewHolder holder;
        // With no recycled row, the layout is inflated and its child views are looked up once into
        // a new holder; otherwise the holder stored earlier is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listview_city_list_item, null);
            holder.mLinearLayoutName = (LinearLayout) convertView
                    .findViewById(R.id.listview_city_list_item_linearlayout_city_name);
            holder.mLinearLayoutTag = (LinearLayout) convertView
                    .findViewById(R.id.listview_city_list_item_linearlayout_tag);
            holder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.listview_city_list_item_texview_city_name);
            holder.mTextViewTag = (TextView) convertView
                    .findViewById(R.id.listview_city_list_item_texview_tag);
            holder.mImageViewSelect = (ImageView) convertView
                    .findViewById(R.id.listview_city_list_item_imageview_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityInfoItem info = mDataList.get(position);
        // Each branch sets both visibilities because a recycled row keeps the state its previous
        // item left. For example, an item with showTag true shows only the tag layout and hides
        // the name layout.
        if (info.isShowTag()) {
            holder.mTextViewTag.setText(info.getTag());
            holder.mLinearLayoutName.setVisibility(View.GONE);
            holder.mLinearLayoutTag.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewName.setText(info.getName());
            holder.mLinearLayoutName.setVisibility(View.VISIBLE);
            holder.mLinearLayoutTag.setVisibility(View.GONE);
        }
        if (info.isSelected()) {
            holder.mImageViewSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows with and without a
            // selection lay out alike.
            holder.mImageViewSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout mLinearLayoutName;
        LinearLayout mLinearLayoutTag;
        TextView mTextViewName;
        TextView mTextViewTag;
        ImageView mImageViewSelect;
    }
}
