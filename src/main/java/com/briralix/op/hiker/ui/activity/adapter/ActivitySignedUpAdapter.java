/*
 * Renders the orders the user has joined, each row showing a cover image, a start date, a title, a
 * coloured registration status, the cost, the order id and a people count. The host forwards
 * scroll state through onScrollStateChange. That flag is stored and passed to the image loader on
 * every bind, so image loading can behave differently while the list scrolls. Rows are recycled
 * through a ViewHolder kept in the view's tag, and every field is rebound for the current
 * position.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.OrderJoined;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.Date;
import java.util.List;

public class ActivitySignedUpAdapter extends HikingBaseAdapter {

    private Context mContext;
    
    private List<OrderJoined> mListOrders;
    
    /**
     * Last scroll state reported by the host, read on each getView call when the cover image is
     * loaded.
     */
    private boolean mIsScrolling;
    
    public ActivitySignedUpAdapter(Context context, List<OrderJoined> listOrders) {
        this.mContext = context;
        this.mListOrders = listOrders;
    }

    @Override
    public void onScrollStateChange(boolean scrolling) {
        this.mIsScrolling = scrolling;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null guard.
        return mListOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return mListOrders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids change when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_sign_up_item, null);
            
            holder.mImageViewActivityLogo = (ImageView)view.findViewById(R.id.activity_sign_up_item_image_view_activity_logo);
            holder.mTextViewActivityCost = (TextView)view.findViewById(R.id.activity_sign_up_item_text_view_activity_cost);
            holder.mTextViewActivityDate = (TextView)view.findViewById(R.id.activity_sign_up_item_text_view_date);
            holder.mTextViewActivityOrder = (TextView)view.findViewById(R.id.activity_sign_up_item_text_view_order);
            holder.mTextViewActivityPeopleCount = (TextView)view.findViewById(R.id.activity_sign_up_item_text_view_people_count);
            holder.mTextViewActivityStatus = (TextView)view.findViewById(R.id.activity_sign_up_item_text_view_status);
            holder.mTextViewActivityTitle = (TextView)view.findViewById(R.id.activity_sign_up_item_text_view_activity_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderJoined order = mListOrders.get(position);
        
        // Loads the cover with default_load as the placeholder and the current scroll flag.
        ImageLoaderUtil.displayImageMini(order.getCover(), holder.mImageViewActivityLogo, R.drawable.default_load, mIsScrolling);
        // The start time is passed to Date, which reads it as epoch milliseconds, and it is shown
        // as month/day; for example, a start on March 7 shows 03/07.
        holder.mTextViewActivityDate.setText(DateUtil.formatDateToString(new Date(order.getStartTime()), 
                "MM/dd"));
        holder.mTextViewActivityTitle.setText(order.getTitle());
        holder.mTextViewActivityStatus.setText(order.getRegStatusDesc());
        // Status codes 1 to 3 colour the status text light blue and codes 4 and 5 colour it black.
        // Any other code leaves the colour the text view already had.
        switch (order.getRegStatus()) {
            case 1:
            case 2:
            case 3:
                holder.mTextViewActivityStatus.setTextColor(mContext.getResources().getColor(R.color.common_blue_light));
                break;
            case 4:
            case 5:
                holder.mTextViewActivityStatus.setTextColor(mContext.getResources().getColor(R.color.common_black));
                break;
            default:
                break;
        }
        // The cost is appended to the yen sign unchanged, so a cost of 120 shows as ￥120.
        holder.mTextViewActivityCost.setText("￥" + order.getCost());
        // Appending an empty string turns the id into text; an int passed straight to setText
        // would be read as a string resource id.
        holder.mTextViewActivityOrder.setText(order.getId() + "");
        // joined_people_count is a format string, and the registration number is filled into it.
        holder.mTextViewActivityPeopleCount.setText(String.format(mContext.getResources().getString(R.string.joined_people_count), order.getRegNumber()));
        return view;
    }

    /**
     * Caches one row's seven child views at inflation so that rebinding does no lookups.
     */
    class ViewHolder {
        ImageView mImageViewActivityLogo;

        TextView mTextViewActivityDate;

        TextView mTextViewActivityTitle;

        TextView mTextViewActivityStatus;

        TextView mTextViewActivityCost;
        
        TextView mTextViewActivityPeopleCount;

        TextView mTextViewActivityOrder;
    }
}
