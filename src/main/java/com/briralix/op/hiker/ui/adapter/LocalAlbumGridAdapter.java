/*
 * Shows local images as a grid of square, checkable cells and reports every selection change to a
 * Handler. The constructor works out the cell side from the screen width and the thumbnail
 * dimensions, and sorts the caller's list in place. getView defers the binding through View.post.
 * The posted binding loads either the thumbnail or the original image, restores the checkbox from
 * the image's selected flag, and installs a click listener. Selection lives on the LocalImage
 * objects themselves, so the owner reads the chosen images back from the same list it passed in.
 */
package com.briralix.op.hiker.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.LocalImage;
import com.briralix.op.hiker.util.LocalImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class LocalAlbumGridAdapter extends BaseAdapter {

    private Handler             mHandler;
    private Context             mContext;
    private ArrayList<LocalImage> mImageList;
    
    /**
     * Side length in pixels of every square cell, fixed once in the constructor.
     */
    private int mItemLength = 0;

    public LocalAlbumGridAdapter(Activity context, ArrayList<LocalImage> imageList, Handler handler) {
        this.mContext = context;
        this.mImageList = imageList;
        mHandler = handler;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mImageThumbSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        int mImageThumbSpacing = this.mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        // widthPixels / (thumb + spacing) is integer division, so the floor changes nothing. With
        // a 1080 px width, a 100 px thumbnail and 8 px spacing this gives 10 columns, and the next
        // line gives 1080 / 10 - 8 = 100 px per cell.
        int mNumColumns = (int) Math.floor(displayMetrics.widthPixels / (mImageThumbSize + mImageThumbSpacing));
        mItemLength = displayMetrics.widthPixels / mNumColumns - mImageThumbSpacing;
        // This sorts the caller's list itself using LocalImage's natural order, so positions in
        // this adapter and in the caller's list refer to the same sorted order.
        Collections.sort(mImageList);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_file_explorer_grid_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.file_explorer_grid_item_checkbox);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.file_explorer_grid_item_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final View itemView = convertView;
        final ViewHolder holder = mViewHolder;
        // The binding runs later on the view's message queue. A recycled view can have several
        // runnables queued; they run in order, so the binding for the latest position is applied
        // last.
        convertView.post(new Runnable() {
            
            @Override
            public void run() {
                final LocalImage image = mImageList.get(position);
                // Clears the previous bitmap first, so a recycled cell does not show another image
                // while the new one loads.
                holder.mImageView.setImageBitmap(null);
                if (image.getThumbnailsPath() != null && image.getThumbnailsPath().length() > 0) {
                    ImageLoader.getInstance().displayImage("file://" + image.getThumbnailsPath(), holder.mImageView);
                } else {
                    LocalImageManager taskManager = LocalImageManager.getInstance(mContext);
                    taskManager.displayImage(holder.mImageView, image.getOriginalPath(), -1, mItemLength, mItemLength);
                }
                holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (image.isSelected()) {
                    holder.mCheckBox.setChecked(true);
                } else {
                    holder.mCheckBox.setChecked(false);
                }
                // The listener is replaced on every bind so it always holds the position this cell
                // currently shows.
                itemView.setOnClickListener(new OnCheckListener(holder, position));
                // AbsListView.LayoutParams because the cell sits in a list-type parent; equal
                // width and height keep it square.
                android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(mItemLength, mItemLength);
                itemView.setLayoutParams(params);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView mImageView;
        public CheckBox  mCheckBox;
    }

    /**
     * Toggles one image's selection and keeps its checkbox in step with it.
     */
    class OnCheckListener implements View.OnClickListener {

        private int        position;
        private ViewHolder holder;

        public OnCheckListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The model flag decides the new state, rather than the checkbox, so the two cannot
            // drift apart when cells are recycled.
            if (mImageList.get(position).isSelected()) {
                holder.mCheckBox.setChecked(false);
                mImageList.get(position).setSelected(false);
            } else {
                holder.mCheckBox.setChecked(true);
                mImageList.get(position).setSelected(true);
            }
            // Sent after every toggle, whether selecting or clearing; the message carries no
            // position, so the receiver must re-read selection from the image list.
            Message msgMessage = mHandler.obtainMessage();
            msgMessage.what = 1;
            mHandler.sendMessage(msgMessage);
        }

    }
}
