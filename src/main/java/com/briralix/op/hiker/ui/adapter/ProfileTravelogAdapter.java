/*
 * Binds a user's travelogs to list rows. Each row shows a cover image, then either a title-only
 * layout (no photos) or a title with counts and a date, days and photos summary, plus an optional
 * tip marker and a sync badge. The adapter keeps the list passed to the constructor by reference,
 * so callers change that list and then call notifyDataSetChanged. setTips supplies the ids whose
 * rows show the tip marker. For a travelog with a nonzero sync status, tapping the cover area
 * either queues it through PublicPostManager and starts PublicPostIntentService, or stops its
 * sync, and then redraws the list.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.service.PublicPostIntentService;
import com.briralix.op.hiker.service.PublicPostManager;
import com.briralix.op.hiker.ui.setting.SettingActivity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileTravelogAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument; getCount and getView index
     * into whatever list was passed.
     */
    private List<UserTravelogVo> list = new ArrayList<UserTravelogVo>();
    private Context mContext;

    /**
     * Ids of travelogs whose rows show the tip marker; while this is null, no row shows it.
     */
    private List<Long> mListTips = null;

    public ProfileTravelogAdapter(List<UserTravelogVo> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Only stores the reference; rows already on screen change only when getView runs again, for
     * example after notifyDataSetChanged.
     */
    public void setTips(List<Long> listTips) {
        mListTips = listTips;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    /**
     * Returns null for every position; getView reads the travelog straight from list by position
     * instead.
     */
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
            convertView = View.inflate(mContext, R.layout.travellog_list_item, null);
            h.mImageViewTip = (ImageView)convertView.findViewById(R.id.travelog_list_tip);

            h.coverImageView = (ImageView) convertView.findViewById(R.id.travelog_list_cover_image);
            h.titleTextView = (TextView) convertView.findViewById(R.id.travelog_list_title_textview);
            h.infoTextView = (TextView) convertView.findViewById(R.id.travelog_list_info_textview);
            h.greatTextView = (TextView) convertView.findViewById(R.id.travelog_list_fav_textview);
            h.readTextView = (TextView) convertView.findViewById(R.id.travelog_list_read_textview);
            h.commentTextView = (TextView) convertView
                    .findViewById(R.id.travelog_list_comment_textview);
            h.infoLayout = (RelativeLayout) convertView
                    .findViewById(R.id.travelog_list_info_layout);
            h.info2Layout = (RelativeLayout) convertView
                    .findViewById(R.id.travelog_list_info2_layout);


            h.title2TextView = (TextView) convertView
                    .findViewById(R.id.travelog_list_title_2_textview);

            //sync
            h.mLayoutSync = (RelativeLayout)convertView.findViewById(R.id.travelog_list_layout_sync);
            h.mTextViewSync = (TextView)convertView.findViewById(R.id.travelog_list_textview_sync);
            h.mImageViewSync = (ImageView)convertView.findViewById(R.id.travelog_list_imageview_sync);

            h.mLayoutCover = (RelativeLayout)convertView.findViewById(R.id.travelog_list_layout_cover);
            h.mProgerssbar = (ProgressBar)convertView.findViewById(R.id.travelog_list_progessbar_sync);

            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        if (!StrUtils.isEmpty(list.get(position).getCover())) {
            String coverString = list.get(position).getCover();
            if (coverString.contains(FileUtil.getAsynDir())) {

                coverString = "file://" + coverString + "!hv2m2w220h220qhi";
                ImageLoaderUtil.displayImage(coverString, h.coverImageView, R.drawable.art_nophoto);
            } else if (coverString.startsWith("http")) {
                ImageLoaderUtil.displayImageSmallNoPhoto(coverString, h.coverImageView);
            }
        } else {
            h.coverImageView.setImageResource(R.drawable.art_nophoto);
        }

        // Zero photos selects the title-only layout and hides both info layouts; any other count
        // shows the full layout.
        if (list.get(position).getPhotoNumber() == 0) {
            h.infoLayout.setVisibility(View.GONE);
            h.info2Layout.setVisibility(View.GONE);
            h.title2TextView.setVisibility(View.VISIBLE);
            h.titleTextView.setVisibility(View.GONE);
            h.title2TextView.setText(list.get(position).getName());
        } else {
            h.infoLayout.setVisibility(View.VISIBLE);
            h.info2Layout.setVisibility(View.VISIBLE);
            h.title2TextView.setVisibility(View.GONE);
            h.titleTextView.setVisibility(View.VISIBLE);

            UserTravelogVo log = list.get(position);

            h.titleTextView.setText(log.getName());
            h.greatTextView.setText(log.getFavCount() + "");
            h.commentTextView.setText(log.getCommentCount() + "");
            // Builds the summary from the start date, a middle dot, the day count with the day
            // string, and the photo count with the picpiece string. For example, 3 days and 12
            // photos give "<startDate> · 3" + day + "12" + picpiece.
            h.infoTextView.setText(log.getStartDate() + " " + "\u00b7"
                    + " " + log.getTotalDays() + mContext.getResources().getString(R.string.day) + log.getPhotoNumber()
                    + mContext.getResources().getString(R.string.picpiece));
            h.readTextView.setText(log.getBrowseCount() + "");
        }

        // Reset before the scan because a recycled holder may still show the marker from another
        // row.
        h.mImageViewTip.setVisibility(View.GONE);

        if (mListTips != null)
        {
            long logId = list.get(position).getId();

            for (Long id : mListTips)
            {
                // The Long is unboxed for this comparison, so a null entry in mListTips throws
                // NullPointerException. The loop does not stop at a match; duplicate ids just set
                // VISIBLE again.
                if (id == logId)
                {
                    h.mImageViewTip.setVisibility(View.VISIBLE);
                }
            }
        }

        // Hidden by default; only a nonzero sync status shows the badge below.
        h.mLayoutSync.setVisibility(View.GONE);

        // Declared final so the click listener can capture this row's travelog.
        final UserTravelogVo log = list.get(position);

        if (log.getSyncStatus() != 0)
        {
            h.mLayoutSync.setVisibility(View.VISIBLE);

            // Status 1 shows the not-synced badge, clears any rotation left on the recycled icon
            // and hides the progress bar.
            if (log.getSyncStatus() == 1)
            {
                h.mLayoutSync.setBackgroundResource(R.drawable.bg_i_nosync_96x32);
                h.mTextViewSync.setText("未同步");

                h.mImageViewSync.clearAnimation();
                h.mProgerssbar.setVisibility(View.GONE);
            }

            // Status 3 shows the in-progress badge and spins the icon with a linear interpolator
            // so the speed stays even. It also shows progress as currentSize over maxSize; for
            // example, current 30 and max 120 fill a quarter of the bar.
            if (log.getSyncStatus() == 3)
            {
                h.mLayoutSync.setBackgroundResource(R.drawable.bg_i_sync_96x44);
                h.mTextViewSync.setText("同步中");

                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                h.mImageViewSync.startAnimation(operatingAnim);
                h.mProgerssbar.setVisibility(View.VISIBLE);
                int current = log.getCurrentSize();
                int max = log.getMaxSize();
                h.mProgerssbar.setMax(max);
                h.mProgerssbar.setProgress(current);
            }

            // The listener checks getSyncStatus when tapped, not when bound, so it acts on the
            // travelog's status at that moment.
            h.mLayoutCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 means start syncing. With no network it only shows a toast. On a
                    // non-wifi connection with wifi-only upload turned on, it shows a dialog whose
                    // positive button opens SettingActivity, and nothing is queued.
                    if (log.getSyncStatus() == 1)
                    {
                        if (!HiKingApp.isNetWorkAvailable())
                        {
                            ToastUtil.showShortToast("没有网络，无法上传");
                            return;
                        }
                        if (!HiKingApp.isWifiNetWorkState() && HiKingApp.getUploadTravelogWifiOnly()) {
                            final TipDialog dialog = new TipDialog(
                                    mContext.getString(R.string.post_public_tip_setting_title),
                                    mContext.getString(R.string.post_public_tip_setting_content_no_wifi), mContext);

                            dialog.setPositiveListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(mContext, SettingActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // Reports the restart through UMengUtil, queues the log with
                        // PublicPostManager, starts PublicPostIntentService and then redraws the
                        // list.
                        UMengUtil.sendTravelogSyncRestart(mContext);
                        PublicPostManager.logAddToSync(log);
                        Intent intent = new Intent(mContext, PublicPostIntentService.class);
                        mContext.startService(intent);

                        notifyDataSetChanged();
                    } else
                    {
                        // Any other nonzero status, including 3, stops this log's sync on tap and
                        // reports a manual pause.
                        PublicPostManager.logStopToSync(log);
                        UMengUtil.sendTravelogSyncPause(mContext, "手动");

                        notifyDataSetChanged();
                    }
                }
            });
        } else
        {
            // A no-op listener replaces any listener left on the recycled view by a syncing row,
            // so taps on status-0 rows do nothing.
            h.mLayoutCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        return convertView;
    }

    /**
     * Child views found once when a row is inflated and stored as its tag, so later binds skip
     * findViewById.
     */
    class ViewHolder {
        ImageView coverImageView;
        TextView titleTextView;
        TextView infoTextView;
        TextView greatTextView;
        TextView commentTextView;
        TextView readTextView;
        RelativeLayout infoLayout;
        RelativeLayout info2Layout;

        TextView title2TextView;

        RelativeLayout mLayoutSync;
        TextView mTextViewSync;
        ImageView mImageViewSync;

        RelativeLayout mLayoutCover;
        ProgressBar mProgerssbar;
        ImageView mImageViewTip;

        View mBottom;
    }

}
