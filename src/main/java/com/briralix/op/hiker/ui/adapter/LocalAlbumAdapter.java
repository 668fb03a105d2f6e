/*
 * Lists local image albums, one row per LocalImageDictionaryInfo. Each row shows a cover loaded
 * through the shared LocalImageManager instance and a label combining the album name and its
 * count. Rows are recycled through a ViewHolder kept in the view's tag. getItem returns the album
 * object at the position, which a click handler can use to open that album.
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
import com.briralix.op.hiker.model.LocalImageDictionaryInfo;
import com.briralix.op.hiker.util.LocalImageManager;

import java.util.ArrayList;

public class LocalAlbumAdapter extends BaseAdapter {
    private Context                       mContext;
    private ArrayList<LocalImageDictionaryInfo> mLocalImageDictionaryInfoList;

    /**
     * The list is stored as given, so the adapter and the caller share it.
     */
    public LocalAlbumAdapter(Context context, ArrayList<LocalImageDictionaryInfo> LocalImageDictionaryInfoList) {
        this.mContext = context;
        this.mLocalImageDictionaryInfoList = LocalImageDictionaryInfoList;
    }

    @Override
    public int getCount() {
        return mLocalImageDictionaryInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLocalImageDictionaryInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created with the row on first inflation and read back from the tag on
        // reuse, so findViewById runs once per row view.
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.local_album_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mCover = (ImageView) convertView.findViewById(R.id.file_explorer_list_item_cover);
            mViewHolder.mName = (TextView) convertView.findViewById(R.id.file_explorer_list_item_name);
            mViewHolder.mArrowButton = (ImageView) convertView.findViewById(R.id.file_explorer_list_item_btn);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        LocalImageDictionaryInfo mLocalImageDictionaryInfo = mLocalImageDictionaryInfoList.get(position);
        LocalImageManager taskManager = LocalImageManager.getInstance(mContext);
        // The load is issued on every bind, including binds of recycled rows, so the cover always
        // follows the current position rather than the album the row showed before.
        taskManager.displayImage(mViewHolder.mCover, mLocalImageDictionaryInfo.thumbnailsCoverPath, -1, 120, 120);
        // Name and count are joined as name(size), so an album "Trip" holding 12 images reads
        // "Trip(12)".
        mViewHolder.mName.setText(mLocalImageDictionaryInfo.name + "(" + mLocalImageDictionaryInfo.size + ")");
        
        return convertView;
    }
    
    class ViewHolder {
        ImageView mCover;
        TextView  mName;
        ImageView mArrowButton;
    }
}
