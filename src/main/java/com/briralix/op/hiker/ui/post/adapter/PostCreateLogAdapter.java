/*
 * Supplies the cells for the photos picked for a new post, followed by one trailing "add" cell.
 * getView shows the photo layout for positions inside the list and the add layout for the position
 * after it. Both layouts are given a height of half the screen width. Each photo is loaded from
 * its compressed local file and shows either its description or, when it has none, an edit icon.
 * The scroll state reported through onScrollStateChange is passed to the image loader on later
 * binds.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.List;

/**
 * Display selected photos
 */
public class PostCreateLogAdapter extends HikingBaseAdapter {

    /**
     * Prefix that turns a local file path into a file URI for the image loader.
     */
    private static final String LOCAL_IMAGE_PRE = "file://";

    private Context mContext;
    private List<TravelogImageSelectPhoto> mListPhoto;
    /**
     * Set by onScrollStateChange and passed to each displayImage call, so cells bound while it is
     * true carry that flag.
     */
    private boolean mIsScrolling;
    /**
     * Screen width in pixels, read once at construction; each cell's height is half of it, e.g.
     * 1080 gives 540.
     */
    private int width;

    public PostCreateLogAdapter(Context context, List<TravelogImageSelectPhoto> listPhoto) {
        mContext = context;
        mListPhoto = listPhoto;
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

    }

    /**
     * A null list still yields the single add cell; e.g. 4 photos give 5 positions, with 0 to 3 as
     * photos and 4 as the add cell.
     */
    @Override
    public int getCount() {
        // One extra item for the "add" cell
        return mListPhoto == null ? 1 : (mListPhoto.size() + 1);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.post_create_log_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mLayoutMain = (RelativeLayout) convertView.
                    findViewById(R.id.post_create_log_item_layout);
            viewHolder.mImageViewPhoto = (ImageView) convertView.
                    findViewById(R.id.post_create_log_item_imageview_photo);
            viewHolder.mImageViewEdit = (ImageView) convertView.
                    findViewById(R.id.post_create_log_item_imageview_edit);
            viewHolder.mTextViewDesc = (TextView) convertView
                    .findViewById(R.id.post_create_log_item_textview_desc);
            viewHolder.mImageViewAdd = (ImageView) convertView
                    .findViewById(R.id.post_create_log_item_imageview_add);
            viewHolder.mLayoutAdd = (RelativeLayout) convertView
                    .findViewById(R.id.post_create_log_item_layout_add);
            viewHolder.mLayoutContent = (RelativeLayout) convertView
                    .findViewById(R.id.post_create_log_item_layout_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // New params are built on every bind so recycled cells also get the half-width height;
        // both layouts share the same params object.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 2);

        viewHolder.mLayoutContent.setLayoutParams(lp);
        viewHolder.mLayoutAdd.setLayoutParams(lp);

        // Positions below the list size are photos; the position equal to the size, or any
        // position when the list is null, is the add cell.
        if (mListPhoto != null && position < mListPhoto.size()) {
            viewHolder.mLayoutContent.setVisibility(View.VISIBLE);
            viewHolder.mLayoutAdd.setVisibility(View.GONE);

            TravelogImageSelectPhoto photo = mListPhoto.get(position);
            // Uses the path of the compressed copy rather than the original image.
            String url = LOCAL_IMAGE_PRE + photo.getImagePathCompressed();

            if (url.contains(FileUtil.getAsynDir())) {
                ImageLoaderUtil.displayImage(url, viewHolder.mImageViewPhoto,
                        R.drawable.default_image, mIsScrolling);
            } else {
                ImageLoaderUtil.displayImage(url, viewHolder.mImageViewPhoto,
                        R.drawable.default_image, mIsScrolling);
            }

            // An empty description shows the edit icon; otherwise the description text replaces
            // it. Both views are set either way because recycled cells may hold the other state.
            if (StrUtils.isEmpty(photo.getDesc())) {
                viewHolder.mImageViewEdit.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDesc.setVisibility(View.GONE);
            } else {
                viewHolder.mImageViewEdit.setVisibility(View.GONE);
                viewHolder.mTextViewDesc.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDesc.setText(photo.getDesc());
            }

        } else {
            viewHolder.mLayoutContent.setVisibility(View.GONE);
            viewHolder.mLayoutAdd.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public interface OnImageSelectorClickListener {

        void onImageCheckBoxClick(int imgIndex);

        void onImageViewClick(int imgIndex);
    }
    
    /**
     * Only records the flag; cells that are already bound are not reloaded.
     */
    @Override
    public void onScrollStateChange(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    class ViewHolder {
        RelativeLayout mLayoutMain;
        ImageView mImageViewPhoto;
        ImageView mImageViewEdit;
        TextView mTextViewDesc;
        ImageView mImageViewAdd;
        RelativeLayout mLayoutAdd;
        RelativeLayout mLayoutContent;
    }
}
