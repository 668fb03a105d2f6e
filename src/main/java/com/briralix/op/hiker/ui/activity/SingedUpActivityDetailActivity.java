/*
 * Shows the details of one activity sign-up order and lets the user cancel it. The order id
 * arrives as an Intent extra, and initView starts a background fetch for it. The result comes back
 * through mFeedback, and updateView copies it into mActivityRegInfoVo and the views. The click
 * handlers for the title, logo, gather place, leader and cancel option all read
 * mActivityRegInfoVo, so each does nothing until the first fetch succeeds. A successful cancel
 * updates the cached order locally, and confirming the success dialog closes the screen.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.model.vo.ActivityRegInfoVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityUnregisterTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetActivityRegDetailTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.activity.adapter.SingedUpPeopleAdapter;
import com.briralix.op.hiker.ui.widget.NoScrollListView;
import com.briralix.op.hiker.ui.widget.TelephoneCallDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.Date;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

public class SingedUpActivityDetailActivity extends BaseActivity {

    /**
     * Intent extra keys a caller uses to pass the activity id and order id. Both are read as
     * longs, and a missing extra gives 0.
     */
    public static final String KEY_ACTIVITY_ID = "com.briralix.op.hiker.ui.activity.activityid";
    public static final String KEY_ORDER_ID = "com.briralix.op.hiker.ui.activity.orderid";

    private ImageView mImageViewLogo;
    private TextView mTextViewActivityTitle;
    private TextView mTextViewOrder;
    private TextView mTextViewOrderDate;
    private TextView mTextViewJoinedTime;
    private TextView mTextViewJoinedPlace;
    private ImageView mImageViewJoinedPlace;
    private TextView mTextViewActivityLeader;
    private TextView mTextViewActivityLeaderStr;
    private TextView mTextViewActivityTime;
    private TextView mTextViewActivityGood;
    private TextView mTextViewActivitySigelCost;
    private TextView mTextViewPeopleCount;
    private TextView mTextViewMessage;
    private TextView mTextViewMessageLabel;
    private TextView mTextViewActivityCost;
    private TextView mTextViewStatus;
    private TextView mTextViewOption;
    private TextView mTextViewRemark;
    private TextView mTextViewLocationLabel;

    private List<ContactPeople> mListPeople;
    private NoScrollListView mListViewPeoples;

    private SingedUpPeopleAdapter mAdapterPeople;
    private GetActivityRegDetailTask mTaskGetActivity;

    private ScrollView mScrollView;
    private long mActivityId;
    private long mOrderId;
    /**
     * Holds the last successful detail result and stays null until the first fetch succeeds. The
     * click handlers and the failure branch of mFeedback test it to tell whether anything has
     * loaded yet.
     */
    private ActivityRegInfoVo mActivityRegInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signed_up_activity_detail_activity);
        setTitle(R.string.signed_activity_title);
        mActivityId = getIntent().getLongExtra(KEY_ACTIVITY_ID, 0);
        // Only the order id drives the detail request, sent from initView and refreshData.
        mOrderId = getIntent().getLongExtra(KEY_ORDER_ID, 0);
        // initView also starts the network fetch, so the layout must already be set before it
        // runs.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mImageViewLogo = (ImageView) findViewById(R.id.signed_up_detail_activity_image_view_logo);
        mScrollView = (ScrollView) findViewById(R.id.signed_up_detail_activity_scroll_view);
        mListViewPeoples = (NoScrollListView) findViewById(R.id.signed_up_detail_activity_list_people);
        mTextViewActivityTitle = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_title);
        mTextViewOrder = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_order);
        mTextViewOrderDate = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_order_date);
        mTextViewStatus = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_order_status);
        mTextViewActivityTime = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_activity_time);
        mTextViewJoinedTime = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_together_time);
        mTextViewJoinedPlace = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_together_where);
        mImageViewJoinedPlace = (ImageView) findViewById(R.id.signed_up_detail_activity_text_view_together_where_image);
        mTextViewRemark = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_beizhu);
        mTextViewLocationLabel = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_together_where_str);

        mTextViewJoinedPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map opens only when both coordinates are non-zero. updateView hides the
                // location icon under a different test, so a place with just one zero coordinate
                // still shows the icon, but tapping it does nothing here.
                if (mActivityRegInfoVo != null && mActivityRegInfoVo.getGatherPlaceInfo() != null
                        && mActivityRegInfoVo.getGatherPlaceInfo().getLongitude() != 0 && mActivityRegInfoVo.getGatherPlaceInfo()
                                .getLatitude() != 0) {
                    Intent intent = new Intent(SingedUpActivityDetailActivity.this, CommonMapView.class);
                    intent.putExtra("com.briralix.op.hiker.ui.CommonMapView.title", getResources().getString(R.string.activity_register_gather_place));
                    intent.putExtra("com.briralix.op.hiker.ui.map.location.title", mActivityRegInfoVo.getGatherPlace());
                    intent.putExtra("com.briralix.op.hiker.ui.map.location.latitude", mActivityRegInfoVo.getGatherPlaceInfo().getLatitude());
                    intent.putExtra("com.briralix.op.hiker.ui.map.location.longitude", mActivityRegInfoVo.getGatherPlaceInfo().getLongitude());
                    intent.putExtra("com.briralix.op.hiker.ui.map.location.zoom", mActivityRegInfoVo.getGatherPlaceInfo().getLevel());
                    startActivity(intent);
                }
            }
        });

        mTextViewActivityLeaderStr = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_together_leader_str);
        mTextViewActivityLeader = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_together_leader);
        mTextViewActivityLeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call dialog needs a non-empty phone number. updateView strips the leader's
                // drawable and turns the text black when the number is empty, so the text no
                // longer looks tappable.
                if (mActivityRegInfoVo != null && mActivityRegInfoVo.getActivityLeader() != null
                        && !StrUtils.isEmpty(mActivityRegInfoVo.getActivityLeader().getPhone())) {

                    UMengUtil.sendActivityApplyEvent(SingedUpActivityDetailActivity.this, "已生成订单");
                    // The number is passed twice: once wrapped in full-width parentheses as
                    // display text, and once bare as the number to dial. The same order-stage
                    // label is also sent with the analytics event just above.
                    TelephoneCallDialog.show(SingedUpActivityDetailActivity.this, "（" + mActivityRegInfoVo.getActivityLeader().getPhone()
                            + "）", mActivityRegInfoVo.getActivityLeader().getNickname(), true, true,
                            mActivityRegInfoVo.getActivityLeader().getPhone(), "已生成订单");
                }
            }
        });

        mTextViewActivityGood = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_good);
        mTextViewActivitySigelCost = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_sigel_cost);
        mTextViewPeopleCount = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_people_count);
        mTextViewMessage = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_message);
        mTextViewMessageLabel = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_message_str);
        mTextViewOption = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_option);
        mTextViewActivityCost = (TextView) findViewById(R.id.signed_up_detail_activity_text_view_cost);

        mTextViewOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SingedUpActivityDetailActivity.this);
                dialog.setTitle(R.string.signed_activity_menu_title);
                dialog.setMessage(R.string.signed_activity_menu_cancel_message);
                // The positive button means "don't cancel" and has no listener, so it only
                // dismisses the dialog. The actual cancellation sits on the negative button.
                dialog.setPositiveButton(R.string.signed_activity_menu_cancel_no, null);
                dialog.setNegativeButton(R.string.signed_activity_menu_cancel_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel request uses the order id from the loaded result, not the one
                        // from the Intent, so it cannot be sent before a fetch succeeds.
                        if (mActivityRegInfoVo != null) {
                            startProgressDialog("", false);
                            ActivityUnregisterTask cancelTask = new ActivityUnregisterTask(mFeedback,
                                    mActivityRegInfoVo.getOrderId());
                            // The progress dialog started just above is dismissed in mFeedback
                            // when the FEED_BACK_UnRegisterActivityTask result comes back, whether
                            // it succeeded or failed.
                            AsyncTaskExecutor.executeConcurrently(cancelTask, new String[0]);
                        }
                    }
                });
                dialog.show();
            }
        });

        mTextViewActivityTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToActivityDetail();
            }
        });

        mImageViewLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToActivityDetail();
            }
        });

        // mListPeople has not been filled yet at this point. The adapter gets its real contacts
        // later, when updateView calls refresh.
        mAdapterPeople = new SingedUpPeopleAdapter(this, mListPeople);
        mListViewPeoples.setAdapter(mAdapterPeople);
        // The progress dialog is dismissed in mFeedback when the detail result arrives.
        // refreshData repeats these same three steps.
        startProgressDialog("", false);
        mTaskGetActivity = new GetActivityRegDetailTask(mFeedback, mOrderId);
        AsyncTaskExecutor.executeConcurrently(mTaskGetActivity, new String[0]);
    }

    private void goToActivityDetail() {
        // The title and logo taps both land here. Before a result is loaded, the target activity's
        // id is unknown, so the tap is ignored.
        if (mActivityRegInfoVo == null) {
            return;
        }
        Intent intent = new Intent(this, ActivitySearchDetailActivity.class);
        intent.putExtra("activityId", mActivityRegInfoVo.getActivityId());
        intent.putExtra("activityName", mActivityRegInfoVo.getActivityTitle());
        // The from-type value 6 is read by ActivitySearchDetailActivity, and its meaning is
        // defined there.
        intent.putExtra("com.briralix.hiker.activity.detail.from.type", 6);
        startActivity(intent);
    }

    /**
     * Routes task results by feedback id, compared without regard to case. Each branch first
     * dismisses the progress dialog its request opened. It always returns false.
     */
    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String feedbackId, boolean sameWithPrevious, Object data) {
            if (feedbackId.equalsIgnoreCase("com.briralix.op.hiker.task.getactivityregdetail")) {
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                final NetResult<ActivityRegInfoVo> result = (NetResult<ActivityRegInfoVo>) data;
                // A successful result goes straight to updateView, which ignores a null object and
                // keeps any previous data.
                if (result.isSuccess()) {
                    final ActivityRegInfoVo activityVO = result.getObject();
                    updateView(activityVO);
                } else {
                    // If nothing has loaded yet, the screen is empty, so the user is offered a
                    // reload. If earlier data is already shown, a toast is enough and that data
                    // stays on screen.
                    if (mActivityRegInfoVo == null) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                }
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_UnRegisterActivityTask")) {
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                final NetResult<String> result = (NetResult<String>) data;
                if (result.isSuccess()) {
                    UMengUtil.sendActivityOrderCancel(SingedUpActivityDetailActivity.this);
                    // This reads the activity title from mActivityRegInfoVo, which is always set
                    // here because the cancel request is only sent after a successful load.
                    UMengUtil.sendActivityQuitEvent(SingedUpActivityDetailActivity.this, mActivityRegInfoVo.getActivityTitle());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SingedUpActivityDetailActivity.this);
                    dialog.setTitle(R.string.signed_activity_menu_title);
                    dialog.setMessage(R.string.signed_activity_menu_cancel_order_success);
                    dialog.setNegativeButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen closes only when the user confirms the success dialog.
                            // Until then, the updates below show the order as cancelled.
                            finish();
                        }
                    });
                    dialog.show();
                    mTextViewOption.setVisibility(View.GONE);
                    // The cancelled state is set locally instead of being fetched again. Status 5
                    // makes updateStatue turn the text black, and it also keeps the cancel option
                    // hidden if updateView runs again with this object.
                    mActivityRegInfoVo.setOrderStatus(5);
                    mActivityRegInfoVo.setRegStateDesc("已取消");
                    updateStatue(mTextViewStatus, mActivityRegInfoVo);
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            return false;
        }
    };

    /**
     * Copies every field of a fetched order into the views and caches it in mActivityRegInfoVo. A
     * null argument is ignored, so a success result with no object leaves the screen as it was.
     */
    private void updateView(ActivityRegInfoVo activityVO) {

        if (activityVO != null) {
            mActivityRegInfoVo = activityVO;
            mListPeople = mActivityRegInfoVo.getContacts();
            mAdapterPeople.refresh(mListPeople);
            ImageLoaderUtil.displayImageMiniDefault(mActivityRegInfoVo.getActivityLogo(), mImageViewLogo);
            mTextViewActivityTitle.setText(mActivityRegInfoVo.getActivityTitle());
            mTextViewOrder.setText(mActivityRegInfoVo.getOrderId());
            // The registration and gather dates are built from millisecond values with new
            // Date(long). The activity start and end times are passed to the formatter as they
            // are.
            mTextViewOrderDate.setText(DateUtil.formatDateToString(new Date(mActivityRegInfoVo.getRegisterTime()), "yyyy/MM/dd"));
            updateStatue(mTextViewStatus, mActivityRegInfoVo);
            mTextViewActivityTime
                    .setText(String.format(
                            getString(R.string.signed_activity_time),
                            DateUtil.formatDateToString(mActivityRegInfoVo.getActivityStartTime(), "yyyy/MM/dd"),
                            DateUtil.formatDateToString(mActivityRegInfoVo.getActivityEndTime(), "yyyy/MM/dd")));
            mTextViewJoinedTime.setText(DateUtil.formatDateToString(new Date(mActivityRegInfoVo.getGatherDate()), "yyyy/MM/dd") + " "
                    + mActivityRegInfoVo.getGatherTime());
            mTextViewJoinedPlace.setText(mActivityRegInfoVo.getGatherPlace());

            int locationIconWidth = 0;

            // Because && binds tighter than ||, the icon is hidden when there is no place info or
            // when both coordinates are zero. In that case the place text turns black and
            // locationIconWidth stays 0.
            if (mActivityRegInfoVo.getGatherPlaceInfo() == null || mActivityRegInfoVo.getGatherPlaceInfo().getLatitude() == 0
                    && mActivityRegInfoVo.getGatherPlaceInfo().getLongitude() == 0) {
                mTextViewJoinedPlace.setTextColor(getResources().getColor(R.color.common_black));
                mImageViewJoinedPlace.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewJoinedPlace.getLayoutParams();
                // The icon's measured width plus its right margin are reserved beside the place
                // text. The width comes from the last layout pass.
                locationIconWidth = mImageViewJoinedPlace.getWidth() + layoutParams.rightMargin;
            }

            // Limit the value widths so they fit beside their labels on the screen
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Usable width is the display width minus the 30px margin dimension on each side. For
            // example, with a 720 px display and a 30 px margin, width = 720 - 60 = 660.
            int width = wm.getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_30px) * 2;

            Paint paint = mTextViewLocationLabel.getPaint();
            // The location label's text is measured with the label's own Paint. This gives the
            // real pixel width the label takes in its current font size.
            int leftWidth = (int) paint.measureText(getString(R.string.activity_register_activity_location));

            mTextViewRemark.setMaxWidth(width - leftWidth - 15);
            // The place text also gives up room for the icon. Continuing the example with a 120 px
            // label and a 40 px icon plus margin: the remark gets 660 - 120 - 15 = 525, the place
            // gets 525 - 40 = 485, and the status gets 330.
            mTextViewJoinedPlace.setMaxWidth(width - leftWidth - locationIconWidth - 15);
            mTextViewStatus.setMaxWidth(width / 2);

            // If the leader's nickname is missing, both the value and its label are hidden. The
            // click handler then has nothing to tap, even if a phone number exists.
            if (mActivityRegInfoVo.getActivityLeader() == null
                    || StrUtils.isEmpty(mActivityRegInfoVo.getActivityLeader().getNickname())) {
                mTextViewActivityLeader.setVisibility(View.GONE);
                mTextViewActivityLeaderStr.setVisibility(View.GONE);
            } else {
                mTextViewActivityLeader.setText(mActivityRegInfoVo.getActivityLeader().getNickname());

                if (StrUtils.isEmpty(mActivityRegInfoVo.getActivityLeader().getPhone())) {
                    mTextViewActivityLeader.setCompoundDrawables(null, null, null, null);
                    mTextViewActivityLeader.setTextColor(getResources().getColor(R.color.common_black));
                }

            }
            mTextViewActivitySigelCost.setText(mActivityRegInfoVo.getSingleCost() + "/人");

            // When there is no ex-name, this row shows a fixed placeholder instead of being
            // hidden, unlike the message row below.
            if (!StrUtils.isEmpty(mActivityRegInfoVo.getExName())) {
                mTextViewActivityGood.setText(mActivityRegInfoVo.getExName());
            } else {
                mTextViewActivityGood.setText("无");
            }

            mTextViewPeopleCount.setText(String.format(getString(R.string.signed_activity_people_count),
                    mActivityRegInfoVo.getPeopleCount()));

            if (!StrUtils.isEmpty(mActivityRegInfoVo.getMessage())) {
                mTextViewMessage.setText(mActivityRegInfoVo.getMessage());
            } else {
                mTextViewMessage.setVisibility(View.GONE);
                mTextViewMessageLabel.setVisibility(View.GONE);
            }

            mTextViewActivityCost.setText("￥" + mActivityRegInfoVo.getCost());
            mTextViewRemark.setText(mActivityRegInfoVo.getRemark());

            // Posting the scroll to the view's queue makes it run after the new text is laid out.
            // Otherwise the growing content could leave the ScrollView away from the top.
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });

            // The cancel option is hidden when the server says the order can't be cancelled, or
            // when its status is 4 or 5. Those are the same two statuses updateStatue shows in
            // black.
            if (!mActivityRegInfoVo.isCanCancel() || (mActivityRegInfoVo.getOrderStatus() == 4)
                    || (mActivityRegInfoVo.getOrderStatus() == 5)) {
                mTextViewOption.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the server's status text and picks a color from the numeric status: 1 to 3 get light
     * blue, 4 and 5 get black. Any other value leaves the text color unchanged.
     */
    private void updateStatue(TextView view, ActivityRegInfoVo activity) {
        view.setText(activity.getRegStateDesc());

        switch (activity.getOrderStatus()) {
            case 1:
            case 2:
            case 3:
                view.setTextColor(getResources().getColor(R.color.common_blue_light));
                break;
            case 4:
            case 5:
                view.setTextColor(getResources().getColor(R.color.common_black));
                break;

            default:
                break;
        }

    }

    @Override
    protected void refreshData() {
        startProgressDialog("", false);
        mTaskGetActivity = new GetActivityRegDetailTask(mFeedback, mOrderId);
        AsyncTaskExecutor.executeConcurrently(mTaskGetActivity, new String[0]);
    }
}
