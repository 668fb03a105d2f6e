package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTravelogCoverGridAdapter extends BaseAdapter {

    private List<BasePhoto> list = new ArrayList<BasePhoto>();
    private Context context;
    /**
     * Screen width read once in the constructor from the default display; it is not read again if
     * the display changes later.
     */
    private int width;

    public SelectTravelogCoverGridAdapter(Context context,
            List<BasePhoto> list) {
        this.context = context;
        this.list = list;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return this.list.size();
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
        ViewHolder h;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.commend_picture_grid_item, null);
            h.coverImageView = (ImageView) convertView
                    .findViewById(R.id.trail_item_image);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so recycled cells also get the height. Integer division drops the
        // remainder: 1080 px gives 360 px cells, and so does 1081.
        h.coverImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, width / 3));

        String coverString = list.get(position).getPicture();
        if (!StrUtils.isEmpty(coverString)) {
            if (!coverString.startsWith("http")) {

                coverString = "file://" + coverString;
                if (coverString.contains(FileUtil.getAsynDir())) {

                    coverString = coverString + "!hv2m2w220h220qhi";
                }
                ImageLoaderUtil.displayImage(coverString,
                        h.coverImageView);
            } else {
                ImageLoaderUtil.displayImageSmall(coverString,
                        h.coverImageView);
            }

        } else {
            ImageLoaderUtil.displayImage("",
                    h.coverImageView);
            return convertView;
        }

        return convertView;
    }

    /**
     * The single image view of a cell, looked up once at inflation and stored as its tag.
     */
    class ViewHolder {
        ImageView coverImageView;

    }
}
