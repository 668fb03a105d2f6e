/*
 * Feeds a photo grid for one folder, drawing each photo as a tile whose height is a third of the
 * screen width. Each tile has a checkbox icon that shows whether the photo's path appears in the
 * selection list the caller supplies. Taps on the image and on the checkbox are forwarded by
 * position to the listener given at construction, and that listener decides what selection means;
 * the adapter only reads the list passed to setSelectedImage. The scroll state reported through
 * onScrollStateChange is passed to the image loader on every later bind. setFolder and
 * setSelectedImage only replace references, so the caller must trigger a redraw.
 */
package com.briralix.op.hiker.ui.post.adapter;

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

public class TravelogImageSelectAdapter extends HikingBaseAdapter {

    private static final String LOCAL_IMAGE_PRE = "file://";

    private Context mContext;

    private TravelogImageSelectFolder mFolder;

    /**
     * Screen width in pixels, read once at construction; a third of it becomes each tile's height,
     * so a width of 1080 gives 360-pixel tiles.
     */
    private int width;

    /**
     * Null means nothing is checked; entries match photos by image path, not by object identity.
     */
    private List<TravelogImageSelectPhoto> mSelectedImage;

    private OnImageSelectorClickListener onImageSelectorClickListener;

    /**
     * Latest scroll flag, handed to the image loader on each bind so it can treat loads
     * differently while the grid is moving.
     */
    private boolean mIsScrolling;

    public TravelogImageSelectAdapter(Context context,
            TravelogImageSelectFolder folder,
            OnImageSelectorClickListener onImageSelectorClickListener) {
        this.mContext = context;
        this.mFolder = folder;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        this.onImageSelectorClickListener = onImageSelectorClickListener;
    }

    public void setFolder(TravelogImageSelectFolder folder) {
        mFolder = folder;
    }

    public void setSelectedImage(List<TravelogImageSelectPhoto> selectedImage) {
        mSelectedImage = selectedImage;
    }

    @Override
    public int getCount() {
        // Requires a folder with a non-null image list; nothing here checks for null.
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
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.travelog_image_select_grid_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mCoverImageView = (ImageView) convertView
                    .findViewById(R.id.photo_item_image);

            viewHolder.mSelector = (ImageView) convertView.findViewById(R.id.photo_item_selector);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TravelogImageSelectPhoto photo = mFolder.getAllImages().get(position);

        // New layout params are built on every bind: the width fills the cell and the height is
        // fixed to a third of the screen width.
        viewHolder.mCoverImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, width / 3));
        // A fixed suffix is appended after the file path before loading, and the current scroll
        // flag is passed along with it.
        ImageLoaderUtil.displayImage(LOCAL_IMAGE_PRE + photo.getImagePath()+"!hv2m2w220h220qhi", viewHolder.mCoverImageView,
                R.drawable.default_image, mIsScrolling);

        // Listeners are set again on every bind so that a recycled view reports its current
        // position, not the position it was created for.
        viewHolder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageSelectorClickListener.onImageViewClick(position);
            }
        });

        viewHolder.mSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageSelectorClickListener.onImageCheckBoxClick(position);
            }
        });

        // Records whether any entry matched, so that the unchecked icon can be applied otherwise;
        // without this step a recycled view could keep a checked icon from its previous photo.
        boolean selected = false;

        if (mSelectedImage != null) {
            for (TravelogImageSelectPhoto selectedImage : mSelectedImage) {
                // Entries with a null path are skipped, and the loop keeps going after the first
                // match.
                if ((selectedImage.getImagePath() != null)
                        && selectedImage.getImagePath().equals(photo.getImagePath())) {
                    viewHolder.mSelector.setImageResource(R.drawable.img_checkbox_photo_selected);
                    selected = true;
                }
            }
        }

        if (!selected) {
            viewHolder.mSelector.setImageResource(R.drawable.img_checkbox_photo);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView mCoverImageView;

        ImageView mSelector;
    }

    public interface OnImageSelectorClickListener {

        public void onImageViewClick(int position);

        public void onImageCheckBoxClick(int position);
    }

    private BitmapFactory.Options getOption(String src) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = 300;
        int ww = 300;
        int be = 1;

        if (w > h && w > ww) {
            be = (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (newOpts.outHeight / hh);
        }

        if (be <= 0)
            be = 1;

        newOpts.inSampleSize = be;
        return newOpts;
    }

    /**
     * Only stores the flag for later binds; tiles already on screen are not reloaded.
     */
    @Override
    public void onScrollStateChange(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

}
