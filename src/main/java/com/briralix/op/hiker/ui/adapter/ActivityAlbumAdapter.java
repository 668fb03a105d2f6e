/*
 * Builds the rows of a photo album list, one per Photo in the list passed to the constructor. Each
 * row shows the photo scaled to a fixed pixel width, a day-number and date header whenever the
 * calendar day changes from the previous photo, the description, favor and comment counts, and an
 * end marker on the last row. Taps never change the photo data here; they are posted as Messages
 * to the owner's Handler, with msg.what naming the action and msg.obj holding the row position.
 * getView uses needTitle to decide headers and attaches ClickListener instances, and
 * AnimateFirstDisplayListener fades each image URI in the first time it loads.
 */
package com.briralix.op.hiker.ui.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.widget.InterceptPressLayout;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ActivityAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private List<Photo> mPhotos;
    private Handler mHandler;
    private int width;
    /**
     * Scratch value that getView fills just before formatting a header; it carries no meaning
     * between calls.
     */
    private int day = 1;

    /**
     * One listener instance serves every row, but the set of already shown URIs it checks is
     * static, so it is shared by all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ActivityAlbumAdapter(Context context, List<Photo> list, Handler mhandler) {
        super();
        mContext = context;
        mHandler = mhandler;
        mPhotos = list;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext.getResources().getDisplayMetrics();
        // Every image is laid out at this many pixels wide: the default display's width minus the
        // left/right margin dimension. It is computed once, here, so a later change in display
        // size is not picked up.
        width = wm.getDefaultDisplay().getWidth()
                        - context.getResources().getDimensionPixelSize(R.dimen.activity_album_item_layout_margin_left_right);
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and a new Holder; convertView is not reused, so every view
        // state below is set from scratch.
        final Holder holder = new Holder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_albums_item, null);
        holder.dateLayout = (LinearLayout) view.findViewById(R.id.date_Laypout);
        // Setting even an empty listener makes the header clickable, so taps on it are handled
        // here and do nothing.
        holder.dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.imageDay = (TextView) view.findViewById(R.id.image_day);
        holder.imageDate = (TextView) view.findViewById(R.id.image_date);
        holder.image = (ImageView) view.findViewById(R.id.activity_album_image);
        holder.imageComment = (TextView) view.findViewById(R.id.image_description);
        holder.commemtLayout = (InterceptPressLayout) view.findViewById(R.id.album_comment_layout);
        holder.favoriteLayout = (InterceptPressLayout) view.findViewById(R.id.album_favorite_layout);
        holder.commentNum = (TextView) view.findViewById(R.id.comment_num);
        holder.favoriteNum = (TextView) view.findViewById(R.id.favorite_num);
        holder.favoriteImage = (ImageView) view.findViewById(R.id.favorite_image);
        holder.descrpLayout = (LinearLayout) view.findViewById(R.id.album_descrp_layout);
        holder.endLayout = (LinearLayout) view.findViewById(R.id.end_laypout);

        holder.endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        view.setTag(holder);

        // Only the last position shows the end layout. With a single photo, position 0 is both the
        // first and the last row, so it gets a header and the end marker.
        if (position == (mPhotos.size() - 1)) {
            holder.endLayout.setVisibility(View.VISIBLE);
        } else {
            holder.endLayout.setVisibility(View.GONE);
        }

        Photo photo = mPhotos.get(position);

        // A null Photo leaves the row's text, header and image as inflated; only the click
        // listeners and blank counts below are still set.
        if (photo != null) {
            // Resize image height.
            if (photo.getWidth() != 0) {
                // The height keeps the photo's aspect ratio using integer math. For example, with
                // width 1000 and a 800x600 photo the height is 1000*600/800 = 750. A zero photo
                // width skips this to avoid dividing by zero, and the image keeps its XML size.
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(width, width * photo.getHeight() / photo.getWidth()));
            }

            if (needTitle(position)) {
                String days = mContext.getString(R.string.day_num);
                // The day number is the previous photo's getDayNum() plus one, so a previous
                // dayNum of 2 gives day 3. For positions above 0, needTitle already returned false
                // when the previous photo was null, so this lookup only runs on a non-null photo.
                if (position - 1 >= 0) {
                    day = mPhotos.get(position - 1).getDayNum() + 1;
                } else {
                    day = 1;
                }
                // R.string.day_num must contain one format placeholder that accepts an int.
                days = String.format(days, day);
                holder.imageDay.setText(days);
                String date = DateUtil.formatDateToString(photo.getCreatedDate(), "yyyy年MM月dd日");
                holder.imageDate.setText(date);
                holder.dateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.dateLayout.setVisibility(View.GONE);
            }
            if (StrUtils.isEmpty(photo.getDescription())) {
                holder.imageComment.setVisibility(View.GONE);
            } else {
                holder.imageComment.setVisibility(View.VISIBLE);
                holder.imageComment.setText(photo.getDescription());
            }
            if (photo.isFavored()) {
                holder.favoriteImage.setBackgroundResource(R.drawable.btn_fav_active);
            } else {
                holder.favoriteImage.setBackgroundResource(R.drawable.btn_fav);
            }

            // Only when the signed-in profile ID equals the creator's ID does a tap on the
            // description send what=1 with the position. Any other creator, or none, gets a
            // listener that does nothing. getProfileID() must not return null, since equals is
            // called on it.
            if (photo.getCreatedBy() != null) {
                if (HiKingApp.getProfileID().equals(photo.getCreatedBy().getId())) {

                    holder.descrpLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = position;
                            mHandler.sendMessage(msg);

                        }
                    });

                } else {
                    holder.descrpLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            } else {
                holder.descrpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // The image is loaded only when a picture URI is present. Loading finishes
            // asynchronously, and the fade-in is decided by animateFirstListener.
            if (!StrUtils.isEmpty(photo.getPicture())) {
                ImageLoaderUtil.displayImage(photo.getPicture(), holder.image, animateFirstListener);
            }
        }

        holder.image.setOnClickListener(new ClickListener(holder, position));
        // show favor count
        String favoriteNum = "";
        // A favor count of zero is shown as blank text, not "0".
        if (photo != null && photo.getFavorCount() != 0) {
            favoriteNum = String.valueOf(photo.getFavorCount());
        }
        holder.favoriteNum.setText(String.valueOf(favoriteNum));
        holder.favoriteLayout.setOnClickListener(new ClickListener(holder, position));

        // show comments num
        String commentNum = "";
        // getCommentsNum can be null, so null and zero both leave the count blank.
        if (photo != null && photo.getCommentsNum() != null && photo.getCommentsNum() != 0) {
            commentNum = String.valueOf(photo.getCommentsNum());
        }
        holder.commentNum.setText(commentNum);
        // The image, favor and comment layouts all share the ClickListener type. It picks the
        // action from the tapped view's ID.
        holder.commemtLayout.setOnClickListener(new ClickListener(holder, position));

        return view;
    }

    /**
     * Handles clicks on the views of an album item.
     */
    class ClickListener implements View.OnClickListener {

        /**
         * Both values are captured when the row is built. The position must still index the same
         * Photo in mPhotos when the tap happens.
         */
        private Holder holder;
        int position;

        ClickListener(Holder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Used only for the image and share cases; the other branches take their Message from
            // obtainMessage.
            Message msg = new Message();
            int id = v.getId();
            switch (id) {
            case R.id.activity_album_image:
                msg.what = 8;
                msg.obj = position;
                mHandler.sendMessage(msg);
                break;
            case R.id.share:
                msg.what = 3;
                msg.obj = position;
                mHandler.sendMessage(msg);
                break;
            case R.id.album_favorite_layout:
                // A user whose role is Role.TRAVLER is sent to login, and nothing else changes.
                // This requires mContext to be a BaseActivity, or the cast fails.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    BaseActivity activity = (BaseActivity) mContext;
                    activity.showLoginActivity();
                    return;
                } else {
                    // The Photo itself is never updated here; only the views are. An unfavored
                    // photo shows its count plus one, so 0 shows "1" and 4 shows "5".
                    if (!mPhotos.get(position).isFavored()) {
                        holder.favoriteNum.setText(String.valueOf(
                                        mPhotos.get(position).getFavorCount() == 0 ? 1 : mPhotos.get(position).getFavorCount() + 1));

                        // View.animate() exists only from API 12, hence the strict greater-than
                        // check against HONEYCOMB (API 11). The what=5 message is sent only from
                        // the end callback, so it goes out only when this branch runs.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

                            holder.favoriteImage.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.3f).setListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    // Scale and alpha go back to 1 before the what=5 message is
                                    // posted, so the icon looks normal again after its pulse to
                                    // 1.5x size and 0.3 alpha.
                                    Message msg = mHandler.obtainMessage();
                                    holder.favoriteImage.setScaleX(1);
                                    holder.favoriteImage.setScaleY(1);
                                    holder.favoriteImage.setAlpha(1f);
                                    msg.what = 5;
                                    msg.obj = position;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onAnimationCancel(Animator arg0) {
                                }
                            }).start();

                        }
                        // The icon is swapped at once, while the pulse animation is still running.
                        holder.favoriteImage.setBackgroundResource(R.drawable.btn_fav_active);
                    } else {
                        // Unfavoring shows the count minus one, and blank when that would be zero
                        // or less. For example, 5 shows "4", and 1 or 0 show "".
                        holder.favoriteNum.setText((mPhotos.get(position).getFavorCount() == 0 || mPhotos.get(position).getFavorCount() == 1) ? "" : (mPhotos.get(position).getFavorCount() - 1) + "");
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

                            holder.favoriteImage.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.3f).setListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    Message msg = mHandler.obtainMessage();
                                    holder.favoriteImage.setScaleX(1);
                                    holder.favoriteImage.setScaleY(1);
                                    holder.favoriteImage.setAlpha(1f);
                                    msg.what = 5;
                                    msg.obj = position;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onAnimationCancel(Animator arg0) {
                                }
                            }).start();
                        }
                        holder.favoriteImage.setBackgroundResource(R.drawable.btn_fav);
                    }
                }

                break;
            case R.id.album_comment_layout:
                // A comment tap posts what=4 with the position right away. There is no role check
                // or animation.
                Message curMsg = mHandler.obtainMessage();

                curMsg.what = 4;
                curMsg.obj = position;
                mHandler.sendMessage(curMsg);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Decides whether a row starts with a date header. Created dates are compared by calendar day,
     * so photos from the same day share one header. A null photo at either position means no
     * header.
     */
    private boolean needTitle(int position) {
        boolean needTitle = true;
        if (position == 0) {
            // 第一个一定要显示
            return true;
        } else if (position < 0) {
            return false;
        } else {
            // 其它情况：比较前面的日期和后面的是否相同，不同才显示
            Photo photo = mPhotos.get(position);
            // getItem returns the same list entry as mPhotos.get, so both lookups read the
            // adapter's live list.
            Photo previousphoto = (Photo) getItem(position - 1);
            if (photo != null && previousphoto != null) {
                Date date1 = photo.getCreatedDate();
                Date date2 = previousphoto.getCreatedDate();
                // Dates are compared as "yyyyMMdd" strings, so the time of day is ignored. Photos
                // at 08:00 and 21:00 on one day give equal strings, and the later one gets no
                // header.
                if (DateUtil.formatDateToString(date1, "yyyyMMdd").equals(DateUtil.formatDateToString(date2, "yyyyMMdd"))) {
                    needTitle = false;
                }
            } else {
                return false;
            }
        }
        return needTitle;
    }

    /**
     * Holds the views looked up in one inflated row so the listeners created in getView can update
     * them later.
     */
    class Holder {
        private LinearLayout dateLayout;
        private TextView imageDay;
        private TextView imageDate;
        private ImageView image;
        private TextView commentNum;
        private TextView favoriteNum;
        private ImageView favoriteImage;
        private TextView imageComment;
        private InterceptPressLayout commemtLayout;
        private InterceptPressLayout favoriteLayout;
        private LinearLayout descrpLayout;
        private LinearLayout endLayout;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so this list of URIs is shared by every adapter instance for
         * the whole process. Nothing shown here removes entries.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load with no bitmap does nothing. A URI that was already shown once is
            // displayed without a fade.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The first successful display of a URI fades the image in over 500 ms, and
                    // the URI is then recorded.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
