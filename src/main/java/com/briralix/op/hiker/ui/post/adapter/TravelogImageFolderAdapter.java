/*
 * Binds a list of image folders into rows for a folder picker. Each row shows the folder name, its
 * photo count with a fixed suffix, a cover image taken from the folder's first photo, and a marker
 * that is visible only on the row whose position equals the stored selection. Rows are inflated
 * once and then reused through a ViewHolder kept in the view's tag. setCurrentSelected only stores
 * the new position, so the caller must redraw the list for the marker to move.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectFolder;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class TravelogImageFolderAdapter extends BaseAdapter {

    /**
     * Prefix that turns a stored filesystem path into a file URI for the image loader.
     */
    private static final String LOCAL_IMAGE_PRE = "file://";

    private Context mContext;

    private List<TravelogImageSelectFolder> mFolderList;

    /**
     * Position of the marked folder; it starts at 0, so the first row is marked until the caller
     * sets another position.
     */
    private int mCurrentSelected;

    public TravelogImageFolderAdapter(Context context, List<TravelogImageSelectFolder> folderList) {
        this.mContext = context;
        this.mFolderList = folderList;
    }

    public void setCurrentSelected(int currentSelected) {
        mCurrentSelected = currentSelected;
    }

    @Override
    public int getCount() {
        // A null folder list gives zero rows instead of failing.
        return mFolderList == null ? 0 : mFolderList.size();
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
        final ViewHolder viewHolder;

        // Only a fresh row does the inflation and the view lookups; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.travelog_image_select_folder_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mImageViewCover = (ImageView) convertView
                    .findViewById(R.id.travelog_image_select_folder_cover);
            viewHolder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.travelog_image_select_folder_name);
            viewHolder.mTextViewCount = (TextView) convertView
                    .findViewById(R.id.travelog_image_select_folder_count);
            viewHolder.mImageViewSelected = (ImageView) convertView
                    .findViewById(R.id.travelog_image_select_folder_select);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TravelogImageSelectFolder folder = mFolderList.get(position);

        viewHolder.mTextViewName.setText(folder.getFileName());
        viewHolder.mTextViewCount.setText(folder.getCount() + " \u5f20");

        // A folder with a null image list gets the default drawable, and setting it explicitly
        // also clears any cover left over from a recycled row.
        if (folder.getAllImages() != null) {
            ImageLoaderUtil.displayImage(LOCAL_IMAGE_PRE + folder.getAllImages().get(0).getImagePath(),
                    viewHolder.mImageViewCover, R.drawable.default_load);
        } else {
            viewHolder.mImageViewCover.setImageResource(R.drawable.default_load);
        }

        // Both branches set visibility because a reused row may still show the marker from the
        // position it held before.
        if (mCurrentSelected == position) {
            viewHolder.mImageViewSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewSelected.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView mImageViewCover;

        TextView mTextViewName;

        TextView mTextViewCount;

        ImageView mImageViewSelected;
    }

}
