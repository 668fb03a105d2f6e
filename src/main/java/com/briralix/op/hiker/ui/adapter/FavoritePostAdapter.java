/*
 * Shows favorite posts as grid cells, each with a cover one third of the screen width tall. A post
 * with no photos shows its description text in place of a cover and count. Otherwise the first
 * photo is loaded with the current scroll flag and the description is hidden. Views are reused via
 * a ViewHolder, and onScrollStateChange stores the flag that later binds pass to the image loader.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoritePostAdapter extends HikingBaseAdapter {
    
    private Context context;
    private List<PostLiveVo> list = new ArrayList<PostLiveVo>();
    private int width;
    private boolean mIsScrolling;
    
    public FavoritePostAdapter(Context context, List<PostLiveVo> list) {
        super();
        this.context = context;
        this.list = list;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width is read once at construction and sets the cover height for all cells.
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
            viewHolder.countTextView = (TextView) convertView.findViewById(R.id.favorite_post_count_textview);
            viewHolder.decTextView = (TextView) convertView.findViewById(R.id.favorite_post_dec_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: a 720-pixel-wide display gives covers 240 pixels tall.
        viewHolder.coverImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width/3));
        PostLiveVo postLiveVo = list.get(position);
        // getPhotos() must not be null here, since isEmpty is called on it. Both branches set the
        // visibility of both text views, so a recycled cell that switches between the two kinds
        // shows only the matching one.
        if(postLiveVo.getPhotos().isEmpty()) {
            viewHolder.countTextView.setVisibility(View.GONE);
            // Clearing the tag keeps a still-running load of the previous cover from landing here.
            viewHolder.coverImageView.setTag(null);
            // Removing the drawable keeps the previous post's cover from staying visible next to
            // the description.
            viewHolder.coverImageView.setImageDrawable(null);
            viewHolder.decTextView.setText(postLiveVo.getDescription());
            viewHolder.decTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.decTextView.setVisibility(View.GONE);
            viewHolder.countTextView.setVisibility(View.VISIBLE);
            // Only the first photo is shown, and the isEmpty check above makes sure that index 0
            // exists.
            ImageLoaderUtil.displayImageSmall(postLiveVo.getPhotos().get(0).getPicture(),
                    viewHolder.coverImageView, mIsScrolling);
        }
        
        
        return convertView;
    }
    
    @Override
    public void onScrollStateChange(boolean isScrolling) {
        // This only stores the flag; it takes effect on the next cover load in getView.
        mIsScrolling = isScrolling;
    }
    
    class ViewHolder {
        ImageView coverImageView;
        TextView countTextView;
        TextView decTextView;
    }
}
