/*
 * Binds positions that each hold an inner list of up to three TrailVO entries, shown as three
 * equal square tiles. getView inflates a row and sizes the tiles from the screen width once per
 * inflated view. It then fills each tile through refreshRelateTrailView, which shows the cover and
 * name and makes a tap open TrailDetailActivity, or hides the tile when given null. The outer list
 * is kept by reference from the constructor.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RelatedTrailAdapter extends BaseAdapter {

    /**
     * Each inner list fills one row; its size (0 to 3) decides how many tiles are shown.
     */
    private List<List<TrailVO>> mList = new ArrayList<List<TrailVO>>();

    private Context mContext;
    private int mWidth;

    public RelatedTrailAdapter(Context context, List<List<TrailVO>> list) {
        mContext = context;
        mList = list;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.relatetrail_page_layout, null);
            mHolder = new ViewHolder();

            mHolder.first_item_layout = (RelativeLayout)
              convertView.findViewById(R.id.relatetrail_first_item_layout);
            mHolder.second_item_layout = (RelativeLayout)
              convertView.findViewById(R.id.relatetrail_second_item_layout);
            mHolder.third_item_layout = (RelativeLayout)
              convertView.findViewById(R.id.relatetrail_third_item_layout);

           // Tile side: the margin pair is subtracted twice from the screen width and the rest is
           // split in three, then converted to dp and back to pixels through ViewUtil.getPixels.
           // If the margins resolve to 30 and 12 px on a 1080 px screen, this gives (1080 - 84) /
           // 3 = 332 px before that round trip.
           float leftMargin = mContext.getResources().getDimension(R.dimen.margin_30px);
           float rightMargin = mContext.getResources().getDimension(R.dimen.margin_12px);

           float offsetPx = leftMargin + rightMargin;
           int totalWidth = (mContext.getResources().getDisplayMetrics().widthPixels);
           int centerWidth  = ViewUtil.getPixels((
             (totalWidth - offsetPx * 2 )/3) / mContext.getResources().
             getDisplayMetrics().density, mContext);

           // A single LayoutParams instance is shared by all three tiles because they get the same
           // square size; it is set only when a view is first inflated.
           LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(centerWidth, centerWidth);
           mHolder.first_item_layout.setLayoutParams(layoutParams);
           mHolder.second_item_layout.setLayoutParams(layoutParams);
           mHolder.third_item_layout.setLayoutParams(layoutParams);

            mHolder.first_item_imageview = (ImageView)
              convertView.findViewById(R.id.relatetrail_first_item_imageview);
            mHolder.second_item_imageview = (ImageView)
              convertView.findViewById(R.id.relatetrail_second_item_imageview);
            mHolder.third_item_imageview = (ImageView)
              convertView.findViewById(R.id.relatetrail_third_item_imageview);

            mHolder.item_first_title_textview = (TextView)
              convertView.findViewById(R.id.relatetrail_item_first_title_textview);
            mHolder.item_second_title_textview = (TextView)
              convertView.findViewById(R.id.relatetrail_item_second_title_textview);
            mHolder.item_third_title_textview = (TextView)
              convertView.findViewById(R.id.relatetrail_item_third_title_textview);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // For sizes 1 and 2, the unused slots get null so refreshRelateTrailView hides them. Size
        // 0 hides the row's content view. Larger sizes fall to default and leave the tiles as they
        // were last bound.
        switch (mList.get(position).size()) {
            case 0:
                convertView.findViewById(R.id.traildetail_relatetrail_content_viewpage).setVisibility(View.GONE);
                break;
            case 1:
                 refreshRelateTrailView(mHolder.first_item_layout,mHolder.first_item_imageview,
                  mHolder.item_first_title_textview, mList.get(position).get(0));
                 refreshRelateTrailView(mHolder.second_item_layout,mHolder.second_item_imageview,
                  mHolder.item_second_title_textview,null);
                 refreshRelateTrailView(mHolder.third_item_layout,mHolder.third_item_imageview,
                  mHolder.item_third_title_textview , null);
                break;
            case 2:
                 refreshRelateTrailView(mHolder.first_item_layout,mHolder.first_item_imageview,
                  mHolder.item_first_title_textview, mList.get(position).get(0));
                 refreshRelateTrailView(mHolder.second_item_layout,mHolder.second_item_imageview,
                  mHolder.item_second_title_textview,mList.get(position).get(1));
                 refreshRelateTrailView(mHolder.third_item_layout,mHolder.third_item_imageview,
                  mHolder.item_third_title_textview, null);
                break;
            case 3:
                 refreshRelateTrailView(mHolder.first_item_layout,mHolder.first_item_imageview,
                  mHolder.item_first_title_textview, mList.get(position).get(0));
                 refreshRelateTrailView(mHolder.second_item_layout,mHolder.second_item_imageview,
                  mHolder.item_second_title_textview,mList.get(position).get(1));
                 refreshRelateTrailView(mHolder.third_item_layout,mHolder.third_item_imageview,
                  mHolder.item_third_title_textview, mList.get(position).get(2));
               break;
            default:
                break;
        }

        return convertView;
    }
    /**
     * Binds one tile. A null trail hides it. A null cover clears the image so a recycled tile does
     * not keep another trail's picture. A null name clears the text and removes the click
     * listener, so only tiles with a name open TrailDetailActivity, passing the trail's id and
     * name as extras. trailVO is final so the listener captures this tile's trail.
     */
    private void refreshRelateTrailView(RelativeLayout relativeLayout, ImageView imageView,TextView textview, final TrailVO trailVO ){
      if (trailVO != null ){
        relativeLayout.setVisibility(View.VISIBLE);
        if (trailVO.getCover() != null){
          ImageLoaderUtil.displayImageSmall(trailVO.getCover(), imageView);
        } else {
          imageView.setImageDrawable(null);
        }
        if (trailVO.getName() != null){
          textview.setText(trailVO.getName());
          relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              Intent intent = new Intent(mContext, TrailDetailActivity.class);
              intent.putExtra("TrailDetailActivity_id", trailVO.getId());
              intent.putExtra("TrailDetailActivity_name", trailVO.getName());
              mContext.startActivity(intent);
            }
          });
        } else {
          textview.setText(null);
          relativeLayout.setOnClickListener(null);
        }
      }else{
        //没有推荐数据
        relativeLayout.setVisibility(View.GONE);
      }
    }
  /**
   * Each tile's layout, image and title, found once per inflated row and stored as its tag.
   */
  class ViewHolder {
        RelativeLayout first_item_layout;
        RelativeLayout second_item_layout;
        RelativeLayout third_item_layout;

        ImageView first_item_imageview;
        ImageView second_item_imageview;
        ImageView third_item_imageview;

        TextView  item_first_title_textview;
        TextView  item_second_title_textview;
        TextView  item_third_title_textview;


        }
}
