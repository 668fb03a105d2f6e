/*
 * Shows recommended photos as grid cells, each with a cover image one third of the screen width
 * tall. The screen width is read once in the constructor. getView reuses cells through a
 * ViewHolder and loads each picture through ImageLoaderUtil, or passes an empty URI to ImageLoader
 * when the picture string is empty.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommendPictureAdapter extends BaseAdapter {
    
    private Context context;
    private List<CommendPhoto> list = new ArrayList<CommendPhoto>();
    private int width;
    
    public CommendPictureAdapter(Context context, List<CommendPhoto> list) {
        super();
        this.context = context;
        this.list = list;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is read once here, so every cell uses the height derived from the display
        // width at construction time.
        width = wm.getDefaultDisplay().getWidth();
    }
    
    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.commend_picture_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.coverImageView = (ImageView) convertView.findViewById(R.id.trail_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: on a 1080-pixel-wide display each image is 360 pixels tall; integer division
        // drops the remainder, so 1081 also gives 360.
        viewHolder.coverImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width/3));
        if (!StrUtils.isEmpty(list.get(position).getPicture())) {
            ImageLoaderUtil.displayImageSmall320(list.get(position).getPicture(),
                    viewHolder.coverImageView);
        } else {
            // An empty URI still goes through the loader, so the recycled cell's image is set by
            // the loader's empty-URI handling rather than left over from an earlier position.
            ImageLoader.getInstance().displayImage("", viewHolder.coverImageView);
        }
        
        return convertView;
    }
    
    class ViewHolder {
        ImageView coverImageView;
    }
}
