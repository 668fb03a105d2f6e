/*
 * Adapter that shows at most the first three of the user's travelogs on a profile screen. Each row
 * loads a cover image from a local file or an http address. A row shows a full
 * title-and-statistics layout, or a title-only layout when the travelog has no photos. A tip icon
 * appears when the travelog's id is in the list given to setTips. A sync badge reflects the sync
 * status: 1 is not synced, and 3 is syncing, with a rotating icon and a progress bar. Tapping the
 * cover of a row with a non-zero status either queues the upload again and starts
 * PublicPostIntentService, or stops the sync, and then redraws the list.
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

public class ProfileAdapter extends BaseAdapter {
    class ViewHolder {
        TextView titleTextView;

        ImageView coverImageView, mImageViewTip;

        TextView infoTextView;

        TextView greatTextView;

        TextView readTextView;

        TextView commentTextView;

        TextView title2TextView;

        RelativeLayout infoLayout, info2Layout, mLayoutCover;
        
        RelativeLayout mLayoutSync;
        
        TextView mTextViewSync;
        
        ImageView mImageViewSync;
        
        View mBottom;
        
        ProgressBar mProgerssbar;
    }

    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * turns null into zero rows.
     */
    private List<UserTravelogVo> list = new ArrayList<UserTravelogVo>();

    /**
     * Ids of travelogs to mark with the tip icon; null hides every tip icon.
     */
    private List<Long> mListTips = null;
    
    private Context mContext;

    public ProfileAdapter(List<UserTravelogVo> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Only stores the list; rows pick it up the next time getView binds them.
     */
    public void setTips(List<Long> listTips) {
        this.mListTips = listTips;
    }

    @Override
    public int getCount() {

        if (list == null) {
            return 0;
        }
        else {
            // The row count is capped at three: five travelogs give 3 rows, two give 2.
            return list.size() > 3 ? 3 : list.size();
        }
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
            viewHolder = new ViewHolder();
            // link holder to convertView
            convertView = View.inflate(mContext, R.layout.profile_log_list_item, null);
            viewHolder.mImageViewTip = (ImageView) convertView.findViewById(R.id.profile_travelog_tip);
            viewHolder.coverImageView = (ImageView)convertView.findViewById(R.id.profile_travelog_cover_image);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.profile_travelog_title_textview);
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.profile_travelog_info_textview);
            viewHolder.greatTextView = (TextView) convertView.findViewById(R.id.profile_travelog_fav_textview);
            viewHolder.readTextView = (TextView) convertView.findViewById(R.id.profile_travelog_read_textview);
            viewHolder.commentTextView = (TextView) convertView.findViewById(R.id.profile_travelog_comment_textview);
            viewHolder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.profile_travelog_info_layout);
            viewHolder.info2Layout = (RelativeLayout) convertView.findViewById(R.id.profile_travelog_info2_layout);
            viewHolder.title2TextView = (TextView) convertView.findViewById(R.id.profile_travelog_title_2_textview);
            viewHolder.mLayoutSync = (RelativeLayout)convertView.findViewById(R.id.profile_travelog_layout_sync);
            viewHolder.mTextViewSync = (TextView)convertView.findViewById(R.id.profile_travelog_textview_sync);
            viewHolder.mImageViewSync = (ImageView)convertView.findViewById(R.id.profile_travelog_imageview_sync);
            viewHolder.mLayoutCover = (RelativeLayout) convertView.findViewById(R.id.profile_travelog_layout_cover);
            viewHolder.mProgerssbar = (ProgressBar) convertView.findViewById(R.id.profile_travelog_progessbar_sync);
            // Tag holder to convertView
            convertView.setTag(viewHolder);
        } else {
            // Get holder from convertView
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // An empty cover shows the placeholder. A path inside the sync directory is loaded as a
        // local file, and a value starting with "http" goes to the small-image loader. Any other
        // value leaves the image view as it was.
        if(!StrUtils.isEmpty(list.get(position).getCover())){
            String url = list.get(position).getCover();
            if (url.contains(FileUtil.getAsynDir())){
                url = "file://" + url + "!hv2m2w220h220qhi";
                ImageLoaderUtil.displayImage(url, viewHolder.coverImageView, R.drawable.art_nophoto);
            } else if(url.startsWith("http")){
                ImageLoaderUtil.displayImageSmallNoPhoto(url, viewHolder.coverImageView);
            }
        }else{
            viewHolder.coverImageView.setImageResource(R.drawable.art_nophoto);
        }
        // A travelog with zero photos hides both statistics layouts and shows its name in the
        // second title view instead.
        if(list.get(position).getPhotoNumber()==0){
            viewHolder.infoLayout.setVisibility(View.GONE);
            viewHolder.info2Layout.setVisibility(View.GONE);
            viewHolder.title2TextView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setVisibility(View.GONE);
            viewHolder.title2TextView.setText(list.get(position).getName());
        }else{
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            viewHolder.info2Layout.setVisibility(View.VISIBLE);
            viewHolder.title2TextView.setVisibility(View.GONE);
            viewHolder.titleTextView.setVisibility(View.VISIBLE);
            UserTravelogVo log = list.get(position);
            viewHolder.titleTextView.setText(log.getName());
            viewHolder.greatTextView.setText(""+log.getFavCount());
            viewHolder.commentTextView.setText(""+log.getCommentCount());
            // This builds the info line. Start date "D", 3 total days and 12 photos give "D · 3",
            // then the day string, then "12", then the picture string.
            viewHolder.infoTextView.setText(log.getStartDate() + " · " + log.getTotalDays()
                    + mContext.getResources().getString(R.string.day) + log.getPhotoNumber()
                    + mContext.getResources().getString(R.string.picpiece));
            viewHolder.readTextView.setText(""+log.getBrowseCount());
        }
        
        // The icon is hidden first because a recycled row may still show it from another travelog.
        viewHolder.mImageViewTip.setVisibility(View.GONE);
        if (null != mListTips) {
            long id = list.get(position).getId();
            for (Long tipId : mListTips) {
                // The comparison unboxes tipId, so every entry must be non-null; the loop does not
                // stop at the first match, so duplicate ids are harmless.
                if (tipId == id) {
                    viewHolder.mImageViewTip.setVisibility(View.VISIBLE);
                }
            }
        }
        
        // Status 0 keeps the badge hidden. Only statuses 1 and 3 set the badge background and text
        // below.
        viewHolder.mLayoutSync.setVisibility(View.GONE);
        final UserTravelogVo log = list.get(position);
        if (log.getSyncStatus()!=0) {
            viewHolder.mLayoutSync.setVisibility(View.VISIBLE);
            if (log.getSyncStatus()==1) {
                viewHolder.mLayoutSync.setBackgroundResource(R.drawable.bg_i_nosync_96x32);
                viewHolder.mTextViewSync.setText("未同步");
                // Stops any rotation left on a recycled row that last showed a syncing travelog.
                viewHolder.mImageViewSync.clearAnimation();
                viewHolder.mProgerssbar.setVisibility(View.GONE);
            }
            if (log.getSyncStatus()==3) {
                viewHolder.mLayoutSync.setBackgroundResource(R.drawable.bg_i_sync_96x44);
                viewHolder.mTextViewSync.setText("同步中");
                // The linear interpolator makes the rotation run at a constant speed instead of
                // the default easing.
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate);  
                LinearInterpolator lin = new LinearInterpolator();  
                operatingAnim.setInterpolator(lin);  
                viewHolder.mImageViewSync.startAnimation(operatingAnim);  
                
                viewHolder.mProgerssbar.setVisibility(View.VISIBLE);
                // The bar's maximum is the total size and its progress is the current size; 30 of
                // 120 fills a quarter.
                int current = log.getCurrentSize();
                int max = log.getMaxSize();
                viewHolder.mProgerssbar.setMax(max);
                viewHolder.mProgerssbar.setProgress(current);
            }
            // The listener captures this position's log and is replaced on every bind, so a
            // recycled row never acts on a previous item.
            viewHolder.mLayoutCover.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The status is read again at tap time, so it reflects any change made since
                    // the row was bound.
                    if (log.getSyncStatus()==1) {
                        
                        // Without a network, the tap only shows a toast and nothing is queued.
                        if(!HiKingApp.isNetWorkAvailable()){
                            //没有网络
                            ToastUtil.showShortToast("没有网络，无法上传");
                        } else if (!(HiKingApp.isWifiNetWorkState()) && HiKingApp.getUploadTravelogWifiOnly()) {
                            //没有wifi,且设定wifi上传
                            TipDialog dialog = new TipDialog(mContext.getString(R.string.post_public_tip_setting_title),
                                    mContext.getString(R.string.post_public_tip_setting_content_no_wifi),
                                    mContext);
                            dialog.setPositiveListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(mContext, SettingActivity.class);
                                    mContext.startActivity(intent);
                                    
                                }
                            });
                            dialog.show();
                            
                        } else {
                            //有wifi，或者没有勾选wifi上传
                            UMengUtil.sendTravelogSyncRestart(mContext);
                            PublicPostManager.logAddToSync(log);
                            Intent intent = new Intent(mContext,PublicPostIntentService.class);
                            mContext.startService(intent);
                            notifyDataSetChanged();
                        }
                    } else {
                        // Any non-zero status other than 1, which includes syncing, stops the sync
                        // and records a manual pause.
                        PublicPostManager.logStopToSync(log);
                        UMengUtil.sendTravelogSyncPause(mContext, "手动");
                        notifyDataSetChanged();
                    }
                    
                }
            });
        } else {
            // The empty listener replaces any earlier one, so taps on a recycled row whose status
            // is 0 do nothing.
            viewHolder.mLayoutCover.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                }
            });
        }
        
        return convertView;
    }
}
