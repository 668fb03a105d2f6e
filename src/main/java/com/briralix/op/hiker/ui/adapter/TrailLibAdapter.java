/*
 * Lays out trail areas as a list whose rows each show up to three provinces of one area, so an
 * area with n provinces takes n / 3 rows rounded up and an area with a null or empty province list
 * takes none. getCount stores that total in the count field, and getView later reads it back to
 * show the footer only on the final row. getView maps a flat row position back to an area index
 * and a province offset by walking the rows from the top. Each filled province cell carries its
 * key as a tag, and onClick hands any non-empty key to the OnItemClicked callback.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.TrailAreaProvinceVO;
import com.briralix.op.hiker.model.vo.TrailAreaVO;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class TrailLibAdapter extends HikingBaseAdapter implements
        View.OnClickListener {

    // data list
    private List<TrailAreaVO> list                = new ArrayList<TrailAreaVO>();
    private Context           mContext;

    /**
     * Total row count written by getCount and read by getView to find the last row. It holds the
     * result of the most recent getCount call.
     */
    private int               count;
    private int               mWidth;
    private OnItemClicked     onItemClicked;

    /**
     * Last scroll state reported through onScrollStateChange, passed to the image loader on each
     * bind.
     */
    private boolean           mIsScrolling;

    /**
     * Receives the province key that was stored as the tag of the tapped cell.
     */
    public interface OnItemClicked {
        public void onItemClicked(String key);
    }

    public TrailLibAdapter(Context context, List<TrailAreaVO> list, int width,
            OnItemClicked onItemClicked) {
        this.mContext = context;
        this.list = list;
        this.mWidth = width;
        this.onItemClicked = onItemClicked;
    }

    @Override
    public int getCount() {
        // Rows per area round up. For example, 4 provinces give 4 / 3 = 1 row plus 1 for the
        // remainder, so 2 rows; 3 provinces give exactly 1 row; an empty or null list gives none.
        count = 0;
        for (TrailAreaVO area : list) {
            if (area.getListProvince() != null) {
                count += (area.getListProvince().size() / 3);
                if (area.getListProvince().size() % 3 != 0) {
                    count++;
                }
            }
        }
        return count;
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
            // Views are found and sized only when there is no recycled row to reuse; a recycled
            // row supplies the holder stored in its tag.
            convertView = View.inflate(mContext, R.layout.trial_lib_fragment_item,
                    null);

            viewHolder = new ViewHolder();
            viewHolder.mLayoutHeader = (RelativeLayout) convertView
                    .findViewById(R.id.trial_grid_fragment_layout_header);
            viewHolder.mTextViewHeader = (TextView) convertView
                    .findViewById(R.id.trial_grid_fragment_textview_header);

            // Slot i of each array holds the views for the province at offset flag + i within the
            // row's area.
            viewHolder.mLayoutItem = new RelativeLayout[3];
            viewHolder.mImageView = new ImageView[3];
            viewHolder.mTextViewCount = new TextView[3];
            viewHolder.mLayoutItem[0] = (RelativeLayout) convertView
                    .findViewById(R.id.trial_grid_fragment_layout_content_item_1);
            viewHolder.mImageView[0] = (ImageView) convertView
                    .findViewById(R.id.trial_grid_fragment_imageview_content_item_1);
            viewHolder.mTextViewCount[0] = (TextView) convertView
                    .findViewById(R.id.trial_grid_fragment_textview_content_item_1_count);
            viewHolder.mLayoutItem[1] = (RelativeLayout) convertView
                    .findViewById(R.id.trial_grid_fragment_layout_content_item_2);
            viewHolder.mImageView[1] = (ImageView) convertView
                    .findViewById(R.id.trial_grid_fragment_imageview_content_item_2);
            viewHolder.mTextViewCount[1] = (TextView) convertView
                    .findViewById(R.id.trial_grid_fragment_textview_content_item_2_count);
            viewHolder.mLayoutItem[2] = (RelativeLayout) convertView
                    .findViewById(R.id.trial_grid_fragment_layout_content_item_3);
            viewHolder.mImageView[2] = (ImageView) convertView
                    .findViewById(R.id.trial_grid_fragment_imageview_content_item_3);
            viewHolder.mTextViewCount[2] = (TextView) convertView
                    .findViewById(R.id.trial_grid_fragment_textview_content_item_3_count);
            viewHolder.mViewFooter = convertView
                    .findViewById(R.id.trial_grid_fragment_view_footer);

            // The three cells share the width left after four margins: both outer edges and the
            // two gaps. With a width of 720 and a 20 px margin, each cell is (720 - 80) / 3 = 213
            // wide and 213 * 4 / 3 = 284 high.
            int itemWidth = (mWidth - mContext.getResources().getDimensionPixelSize(
                    R.dimen.margin_20px) * 4) / 3;
            int itemHeight = itemWidth * 4 / 3;

            LinearLayout.LayoutParams itemParam1 = new LinearLayout.LayoutParams(
                    itemWidth, itemHeight);
            viewHolder.mLayoutItem[0].setLayoutParams(itemParam1);

            LinearLayout.LayoutParams itemParam2 = new LinearLayout.LayoutParams(
                    itemWidth, itemHeight);
            viewHolder.mLayoutItem[1].setLayoutParams(itemParam2);

            LinearLayout.LayoutParams itemParam3 = new LinearLayout.LayoutParams(
                    itemWidth, itemHeight);
            viewHolder.mLayoutItem[2].setLayoutParams(itemParam3);

            // The adapter handles clicks for all three cells; the key each cell reports comes from
            // the tag set during bind.
            viewHolder.mLayoutItem[0].setOnClickListener(this);
            viewHolder.mLayoutItem[1].setOnClickListener(this);
            viewHolder.mLayoutItem[2].setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int listFlag = firstAreaWithRows(0); //Area index in list
        int flag = 0; //Index of the row's first province within the area
        //Walk the rows before position, three provinces per row
        for (int i = 0; i < position; i++) {
            TrailAreaVO area = list.get(listFlag);
            // Example with areas A (4 provinces), B (none) and C (2), at position 2. The first
            // step moves flag to 3 because 3 < 4. The second step finds that 6 is not below 4,
            // skips B, and lands on C with flag 0. This matches the three rows getCount reports.
            if (area.getListProvince() != null && flag + 3 < area.getListProvince().size()) {
                flag += 3;
            } else {
                listFlag = firstAreaWithRows(listFlag + 1);
                flag = 0;
            }
        }
        TrailAreaVO area = list.get(listFlag);

        //Header
        if (flag == 0) {
            // Only the first row of an area shows its region title; later rows remove the header
            // with GONE.
            viewHolder.mLayoutHeader.setVisibility(View.VISIBLE);
            viewHolder.mTextViewHeader.setText(area.getRegion());
        } else {
            viewHolder.mLayoutHeader.setVisibility(View.GONE);
        }

        for (int i = 0; i < 3; i++) {
            TrailAreaProvinceVO province = null;
            // Slots past the end of the area's list stay null. The last row of an area with 4
            // provinces therefore shows one cell and two blanks.
            if (flag + i < area.getListProvince().size()) {
                province = area.getListProvince().get(flag + i);
            }

            if (province == null) {
                // INVISIBLE rather than GONE keeps the blank slot's space, so the filled cells
                // stay in their columns.
                viewHolder.mLayoutItem[i].setVisibility(View.INVISIBLE);
                viewHolder.mImageView[i].setTag(null);
            } else {
                viewHolder.mLayoutItem[i].setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImageSmall4v3(province.getIcon(),
                        viewHolder.mImageView[i], mIsScrolling);
                // The key goes on the layout because the layout is the view whose click reaches
                // onClick.
                viewHolder.mLayoutItem[i].setTag(province.getKey());
                viewHolder.mTextViewCount[i].setText("路线 " + province.getTrailCount());
            }
        }

        // count holds the value from the latest getCount call, so the footer appears only on the
        // row at count - 1.
        if (position != count - 1) {
            viewHolder.mViewFooter.setVisibility(View.GONE);
        } else {
            viewHolder.mViewFooter.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns the first area index from index on whose province list adds rows in getCount.
     */
    private int firstAreaWithRows(int index) {
        // getCount adds no rows for empty or null lists, so both are skipped here to keep the row
        // walk in step with it.
        while (list.get(index).getListProvince() == null
                || list.get(index).getListProvince().isEmpty()) {
            index++;
        }
        return index;
    }

    class ViewHolder {
        RelativeLayout mLayoutHeader;
        TextView mTextViewHeader;
        RelativeLayout[] mLayoutItem;
        ImageView[] mImageView;
        TextView[] mTextViewCount;
        View mViewFooter;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    @Override
    public void onClick(View v) {
        // Only non-empty String tags reach the callback; a tap on a cell without such a tag does
        // nothing.
        Object obj = v.getTag();
        if (obj instanceof String) {
            if (!StrUtils.isEmpty((String) obj)) {
                onItemClicked.onItemClicked((String) obj);
            }
        }
    }
}
