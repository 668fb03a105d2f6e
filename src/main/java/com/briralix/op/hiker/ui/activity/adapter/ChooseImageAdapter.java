/*
 * Backs a photo-picker grid for one folder of images. Each cell shows a thumbnail whose height is
 * a third of the screen width, plus a selector image chosen by whether the photo is in the
 * selected list. The owner swaps the folder with setFolder and the selection with
 * setSelectedImage. Thumbnail taps are sent back through OnImageClickListener with the grid
 * position. Scroll state from the host is stored and passed to the image loader.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectFolder;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class ChooseImageAdapter extends HikingBaseAdapter {

    private TravelogImageSelectFolder mFolder;

    private Context mContext;

    /**
     * Called on thumbnail taps without a null check, so the constructor must be given a non-null
     * listener.
     */
    private OnImageClickListener onImageSelectorClickListener;

    /**
     * Screen width in pixels, read once in the constructor and used to size every cell's height.
     */
    private int width;
    
    /**
     * May be null, which is treated as nothing selected; its photos are matched against the
     * folder's photos by image path.
     */
    private List<TravelogImageSelectPhoto> mSelectedImage;
    
    private boolean mIsScrolling;
    
    private static final String LOCAL_IMAGE_PRE = "file://";

    public ChooseImageAdapter(Context context, TravelogImageSelectFolder folder,
            OnImageClickListener onImageClickListener) {
        this.mContext = context;
        this.mFolder = folder;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        this.onImageSelectorClickListener = onImageClickListener;
    }

    public void setFolder(TravelogImageSelectFolder pFolder) {
        this.mFolder = pFolder;
    }
    
    public void setSelectedImage(List<TravelogImageSelectPhoto> selectedImage) {
        mSelectedImage = selectedImage;
    }

    @Override
    public int getCount() {
        // The folder must have been set and be non-null before the grid asks for its size.
        return mFolder.getAllImages().size();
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
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.travelog_image_select_grid_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mCoverImageView = (ImageView) convertView.findViewById(R.id.photo_item_image);
            viewHolder.mSelector = (ImageView) convertView.findViewById(R.id.photo_item_selector);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TravelogImageSelectPhoto photo = mFolder.getAllImages().get(position);

        // The height is a third of the screen width, so on a 1080-pixel-wide screen each thumbnail
        // is 360 pixels tall.
        viewHolder.mCoverImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, width / 3));
        // The photo path gets the file prefix and a fixed suffix before loading, with
        // default_image shown until the load completes.
        ImageLoaderUtil.displayImage(LOCAL_IMAGE_PRE + photo.getImagePath() + "!hv2m2w220h220qhi",
                viewHolder.mCoverImageView, R.drawable.default_image, mIsScrolling);
        viewHolder.mCoverImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onImageSelectorClickListener.onImageViewClick(position);
            }
        });
        // The selector view is set to GONE on every bind; the code below only chooses its
        // drawable.
        viewHolder.mSelector.setVisibility(View.GONE);
        // Reset on every bind so that a recycled cell does not keep the previous photo's selected
        // look.
        boolean isSelected = false;
        if (null != mSelectedImage) {
            // Linear scan of the selection by image path, skipping null paths; it does not stop at
            // the first match, so its cost per cell grows with the size of the selection.
            for (TravelogImageSelectPhoto selectedImage : mSelectedImage) {
                if (null != selectedImage.getImagePath() && selectedImage.getImagePath().equals(photo.getImagePath())) {
                    viewHolder.mSelector.setImageResource(R.drawable.img_checkbox_photo_selected);
                    isSelected = true;
                }
            }
        }
        
        // Any photo with no matching path gets the unchecked drawable, which overrides a recycled
        // cell's checked icon.
        if (!isSelected) {
            viewHolder.mSelector.setImageResource(R.drawable.img_checkbox_photo);
        }
        return convertView;
    }
    
    /**
     * Builds decode options that sub-sample an image by its longer side toward 300 pixels. The
     * first decodeFile call reads only the bounds. For a 1200x800 image, w > h and 1200 > 300, so
     * be = 1200 / 300 = 4, while a 200x250 image stays at 1. A square image matches neither branch
     * and also stays at 1.
     */
    private BitmapFactory.Options getOption(String filePath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = 300;
        int ww = 300;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = newOpts.outWidth / ww;
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = newOpts.outHeight / hh;
        }
        // Keeps inSampleSize at 1 or more whenever the division gives zero or less.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        return newOpts;
    }
    
    @Override
    public void onScrollStateChange(boolean scroll) {
        mIsScrolling = scroll;
    }

    class ViewHolder {
        ImageView mCoverImageView;

        ImageView mSelector;
    }

    /**
     * The position passed back indexes the current folder's getAllImages list.
     */
    public interface OnImageClickListener {
        void onImageViewClick(int position);
    }
}
