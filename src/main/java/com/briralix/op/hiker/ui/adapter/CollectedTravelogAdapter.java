/*
 * Binds a list of collected travelogs to list rows and opens the travelog wall screen when a row
 * is tapped. getView reuses rows through a ViewHolder stored in the view tag and fills in the
 * title, the cover, a date/days/photos summary and three counters. It also attaches a click
 * listener that puts the entry's ids and a LogInitDataEntity into the Intent. onScrollStateChange
 * stores a flag that each later cover load passes to the image loader.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class CollectedTravelogAdapter extends HikingBaseAdapter {

    private Context mContext;
    private List<TravelogCollected> mList;
    /**
     * Last scroll state reported through onScrollStateChange. It is read only when a cover is
     * bound, so rows already on screen are not reloaded when it changes.
     */
    private boolean mIsScrolling;

    public CollectedTravelogAdapter(Context context, List<TravelogCollected> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the model's own id field rather than from the position.
        return mList.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their child views cached in a ViewHolder kept as the view
        // tag. Recycled rows take the holder back from the tag, which works because every row here
        // is built from the same layout.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collectedtravelog_item,
                    null);
            holder.coverImageView = (ImageView) convertView
                    .findViewById(R.id.collectedtravelog_item_cover_imageview);
            holder.titleTextView = (TextView) convertView
                    .findViewById(R.id.collectedtravelog_item_title_textview);
            holder.dateTextView = (TextView) convertView
                    .findViewById(R.id.collectedtravelog_item_date_textview);
            holder.viewTextView = (TextView) convertView
                    .findViewById(R.id.collectedtravelog_item_view_textview);
            holder.favTextView = (TextView) convertView
                    .findViewById(R.id.collectedtravelog_item_fav_textview);
            holder.commentTextView = (TextView) convertView
                    .findViewById(R.id.collectedtravelog_item_comment_textview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TravelogCollected model = mList.get(position);
        // When the entry is non-null, every field is written on each bind, with a placeholder
        // drawable or an empty string in the else branches, so a recycled row keeps nothing from
        // the item it showed before.
        if (model != null) {
            holder.titleTextView.setText(model.getName());
            if (model.getCover() != null) {
                ImageLoaderUtil.displayImageSmallDefault(model.getCover(), holder.coverImageView,
                        mIsScrolling);
            } else {
                holder.coverImageView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.art_nophoto));
            }
            // Example: with totalDays 3 and photoNumber 12 the text is the start date, then " · ",
            // then "3天12图 ", with the fixed suffixes from the code.
            if (model.getStartDate() != null) {
                holder.dateTextView.setText(model.getStartDate().toString() + " · "
                        + model.getTotalDays() + "天" + model.getPhotoNumber() + "图 ");
            } else {
                holder.dateTextView.setText("");
            }
            // Concatenating with an empty string turns each count into text; for example, 42
            // becomes "42".
            holder.viewTextView.setText(model.getBrowseCount() + "");
            holder.favTextView.setText(model.getFavCount() + "");
            holder.commentTextView.setText(model.getCommentCount() + "");
        }

        // A new listener is set on every bind and replaces the one from the row's previous
        // position. It captures position and rereads mList when tapped, so it opens whatever entry
        // sits at that index at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TravelogWallActivity.class);
                intent.putExtra("album_id", mList.get(position).getTravelogId());
                intent.putExtra("trail_id", mList.get(position).getTrailId());
                intent.putExtra("TRAVELOGNAME", mList.get(position).getName());
                LogInitDataEntity data = new LogInitDataEntity();
                data.title = mList.get(position).getName();
                // Creator fields are copied only when getCreatedBy() is non-null; otherwise they
                // keep whatever LogInitDataEntity's constructor leaves in them.
                if (mList.get(position).getCreatedBy() != null) {
                    data.creatorProfileId = mList.get(position).getCreatedBy().getId();
                    data.creatorName = mList.get(position).getCreatedBy().getNickname();
                    data.creatorAvatar = mList.get(position).getCreatedBy().getAvatar();
                }
                data.cover = mList.get(position).getCover();
                data.createTime = mList.get(position).getStartDate();
                data.days = mList.get(position).getTotalDays();
                data.picNums = mList.get(position).getPhotoNumber();
                // The whole LogInitDataEntity travels as one extra, so it must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("log_init_data", data);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        // This only stores the flag and triggers no refresh, so the new value applies from the
        // next getView call.
        mIsScrolling = isScrolling;
    }

    class ViewHolder {
        private ImageView coverImageView;
        private TextView titleTextView;
        private TextView dateTextView;
        private TextView viewTextView;
        private TextView favTextView;
        private TextView commentTextView;
    }
}
