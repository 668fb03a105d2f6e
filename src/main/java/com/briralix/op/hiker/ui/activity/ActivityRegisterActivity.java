/*
 * Sign-up screen for one period of an activity: it loads the period's details, lets the user pick
 * participants and an optional coupon, shows the server-computed total, and submits the
 * registration. onCreate calls init, which checks both ids from the launching intent, binds the
 * views, shows a progress dialog and starts the detail request. Every network result returns
 * through mFeedback, which tells the tasks apart by key string. Member and coupon changes come
 * back through onActivityResult or the adapter's cancel callback and then go through
 * updateRegister or updateCoupon, which ask for a new cost. mListRegisters is shared by the
 * adapter, the member picker, the submit step and the success screen.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.model.ActivityCostInfo;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo2;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.model.vo.ActivityPeriodVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityRegister2Task;
import com.briralix.op.hiker.task.ActivityRegisterCostTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetActivityPeriodDetailTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.activity.adapter.ActivityRegisterMemberAdapter;
import com.briralix.op.hiker.ui.widget.TelephoneCallDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: the id and sid keys are read from the launching intent in init, while the
     * member and coupon keys are read from results handed back to onActivityResult.
     */
    public static final String KEY_ACTIVITY_ID = "com.briralix.op.hiker.activity.reigster.activity.id";

    public static final String KEY_ACTIVITY_SID = "com.briralix.op.hiker.activity.reigster.activity.sid";

    public static final String KEY_ACTIVITY_NAME = "com.briralix.op.hiker.activity.reigster.activity.name";

    public static final String KEY_ACTIVITY_MEMBER_ADD = "com.briralix.op.hiker.activity.reigster.member.add";

    public static final String KEY_ACTIVITY_COUPON_PRICE = "com.briralix.op.hiker.activity.reigster.coupon.price";

    public static final String KEY_ACTIVITY_COUPON_NAME = "com.briralix.op.hiker.activity.reigster.coupon.name";

    public static final String KEY_ACTIVITY_COUPON_CODE = "com.briralix.op.hiker.activity.reigster.coupon.code";

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which child
     * screen returned.
     */
    private static final int REQUEST_TYPE_COUPON = 1;

    private static final int REQUEST_TYPE_MEMBER_ADD = 2;

    /**
     * Null until the detail request succeeds; updateView and the location click both check for
     * that.
     */
    private ActivityPeriodVo mActivityPeriodVo;

    private EditText mEditTextRemark;

    private TextView mTextViewDurnation;

    private TextView mTextViewTimeGather;

    private TextView mTextViewLocation;

    private TextView mTextViewLocationLabel;

    private TextView mTextViewLeader;

    private TextView mTextViewPrice;

    private TextView mTextViewRemark;

    private TextView mTextViewCouponName;

    private TextView mTextViewCouponCancel;

    private RelativeLayout mLayoutRegistered;

    private RelativeLayout mLayoutLeader;

    private RelativeLayout mLayoutCoupon;

    private RelativeLayout mLayoutCouponDetial;

    private RelativeLayout mLayoutLocation;

    private ImageView mImageViewLocationIcon;

    private TextView mTextViewBottomPrice;

    private TextView mTextViewBottomRetry;

    private RelativeLayout mLayoutSubmit;

    private RelativeLayout mLayoutPrice;

    /**
     * Both ids default to -1 when the extra is absent, and init treats -1 as missing and closes
     * the screen.
     */
    private long mActivityId;

    private long mActivitySid;

    private ListView mListViewRegister;

    private View mViewDivider;

    /**
     * The adapter holds this same list instance, so any change to it must be followed by
     * notifyDataSetChanged, which updateRegister does.
     */
    private ArrayList<ContactPeople> mListRegisters;

    private ActivityRegisterMemberAdapter mAdapterRegisters;

    // coupon
    private int mCouponPrice = -1;

    /**
     * Set together with mCouponPrice and mCouponCode from the coupon screen's result; a price of
     * -1 means no coupon is chosen.
     */
    private String mCouponName = "";

    /**
     * Sent unchanged to the cost and register tasks: null until a coupon is picked, and an empty
     * string after the coupon is cancelled.
     */
    private String mCouponCode;

    private int mCouponId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("报名");
        init();
    }

    /**
     * The ids are checked before any view is bound; finish() does not stop execution, so each
     * failed check returns at once to avoid binding views and starting a request for a screen that
     * is closing.
     */
    protected void init() {
        if (getIntent() == null) {
            finish();
        } else {
            // An id that really equals -1 would be taken as missing too, since -1 is also the
            // default.
            mActivityId = getIntent().getLongExtra(KEY_ACTIVITY_ID, -1);
            if (-1 == mActivityId) {
                finish();
                return;
            }
            mActivitySid = getIntent().getLongExtra(KEY_ACTIVITY_SID, -1);
            if (-1 == mActivitySid) {
                finish();
                return;
            }
            // set view
            mTextViewDurnation = (TextView) findViewById(R.id.activity_register_textview_activity_durnation);
            mTextViewTimeGather = (TextView) findViewById(R.id.activity_register_textview_activity_time_gather);
            mLayoutLocation = (RelativeLayout) findViewById(R.id.activity_register_layout_activity_location);
            mTextViewLocation = (TextView) findViewById(R.id.activity_register_textview_activity_location);
            mTextViewLocationLabel = (TextView) findViewById(R.id.activity_register_textview_activity_location_label);
            mImageViewLocationIcon = (ImageView) findViewById(R.id.activity_register_textview_activity_location_icon);
            mLayoutLeader = (RelativeLayout) findViewById(R.id.activity_register_layout_activity_leader);
            mTextViewLeader = (TextView) findViewById(R.id.activity_register_textview_activity_leader);
            mTextViewPrice = (TextView) findViewById(R.id.activity_register_textview_activity_price);
            mLayoutCoupon = (RelativeLayout) findViewById(R.id.activity_register_layout_activity_coupon);
            mLayoutCouponDetial = (RelativeLayout) findViewById(R.id.activity_register_layout_activity_coupon_detail);
            mTextViewCouponName = (TextView) findViewById(R.id.activity_register_textview_activity_coupon_detail_name);
            mTextViewCouponCancel = (TextView) findViewById(R.id.activity_register_textview_activity_coupon_detail_cancel);
            mLayoutRegistered = (RelativeLayout) findViewById(R.id.activity_register_layout_activity_registered);
            mEditTextRemark = (EditText) findViewById(R.id.activity_register_edittext_remark);
            mEditTextRemark.clearFocus();
            mLayoutPrice = (RelativeLayout) findViewById(R.id.activity_register_layout_price);
            mLayoutSubmit = (RelativeLayout) findViewById(R.id.activity_register_layout_submit);
            mListViewRegister = (ListView) findViewById(R.id.activity_register_listview_activity_registered);
            mViewDivider = findViewById(R.id.activity_register_member_divider);
            mTextViewCouponName = (TextView) findViewById(R.id.activity_register_textview_activity_coupon_detail_name);
            mTextViewCouponCancel = (TextView) findViewById(R.id.activity_register_textview_activity_coupon_detail_cancel);
            mTextViewBottomPrice = (TextView) findViewById(R.id.activity_register_bottom_textview_price);
            mTextViewBottomRetry = (TextView) findViewById(R.id.activity_register_bottom_textview_retry);
            mTextViewBottomRetry.setOnClickListener(this);
            mTextViewRemark = (TextView) findViewById(R.id.activity_register_textview_activity_remark);

            // set data adapter
            mListRegisters = new ArrayList<ContactPeople>();
            // The adapter reports a row's cancel button by index; the row is removed from the
            // shared list, and updateRegister then refreshes visibility, cost and the list.
            mAdapterRegisters = new ActivityRegisterMemberAdapter(mListRegisters, this, new ActivityRegisterMemberAdapter.OnCancelRegister() {

                @Override
                public void onCancelReigster(int index) {
                    mListRegisters.remove(index);
                    updateRegister();
                }
            });
            mListViewRegister.setAdapter(mAdapterRegisters);
            // With the list still empty this hides the member list and sets the bottom price to ￥
            // 0 without a network request.
            updateRegister();
            // register listener
            updateCoupon();
            mLayoutCoupon.setOnClickListener(this);
            mLayoutRegistered.setOnClickListener(this);
            mLayoutSubmit.setOnClickListener(this);
            mTextViewCouponCancel.setOnClickListener(this);
            mTextViewLeader.setOnClickListener(this);
            mTextViewLocation.setOnClickListener(this);

            // Dismissed in mFeedback when the detail result arrives, whether it succeeded or
            // failed.
            startProgressDialog("", false);

            // refresh data
            refreshData();
        }
    }

    @Override
    public void refreshData() {
        // The result comes back to mFeedback under the key FEED_BACK_GetActivityPeriodDetailTask.
        GetActivityPeriodDetailTask mGetActivityDetail = new GetActivityPeriodDetailTask(mFeedback, mActivityId,
                mActivitySid);
        AsyncTaskExecutor.executeConcurrently(mGetActivityDetail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_register_textview_activity_location:
            // The map only opens once details are loaded and both coordinates are non-zero;
            // updateView shows the icon unless both are zero, so a point with one zero coordinate
            // shows the icon but ignores the tap.
            if (mActivityPeriodVo != null && mActivityPeriodVo.getGatherPlaceInfo() != null && mActivityPeriodVo.getGatherPlaceInfo().getLatitude() != 0
                    && mActivityPeriodVo.getGatherPlaceInfo().getLongitude() != 0) {
                Intent intent = new Intent(this, CommonMapView.class);
                intent.putExtra("com.briralix.op.hiker.ui.map.location.title", mActivityPeriodVo.getGatherPlace());
                intent.putExtra("com.briralix.op.hiker.ui.map.location.latitude", mActivityPeriodVo.getGatherPlaceInfo().getLatitude());
                intent.putExtra("com.briralix.op.hiker.ui.map.location.longitude", mActivityPeriodVo.getGatherPlaceInfo().getLongitude());
                intent.putExtra("com.briralix.op.hiker.ui.map.location.zoom", mActivityPeriodVo.getGatherPlaceInfo().getLevel());
                startActivity(intent);
            }
            break;
        case R.id.activity_register_textview_activity_leader:
            // The call dialog opens only when the leader has a phone number, matching updateView,
            // which greys the name and removes its icon when there is no phone.
            if (mActivityPeriodVo.getGroupLeader() != null) {
                if (!StrUtils.isEmpty(mActivityPeriodVo.getGroupLeader().getPhone())) {
                    UMengUtil.sendActivityApplyEvent(this, "新订单");
                    String telPhone = mActivityPeriodVo.getGroupLeader().getPhone();
                    String leaderName = mActivityPeriodVo.getGroupLeader().getNickname();
                    TelephoneCallDialog.show(this, "（" + telPhone + "）", leaderName, true, true, telPhone, "新订单");
                }
            }
            break;
        case R.id.activity_register_textview_activity_coupon_detail_cancel:
            // Cancelling resets the coupon to the -1 state and an empty code; updateCoupon swaps
            // back to the chooser row and updateRegister asks for a new cost without a coupon when
            // members exist.
            mCouponPrice = -1;
            mCouponCode = "";
            UMengUtil.sendActivityOrderCouponCancel(this);
            updateCoupon();
            updateRegister();
            break;
        case R.id.activity_register_layout_activity_coupon:
            UMengUtil.sendActivityOrderCouponStart(this);
            // The coupon screen gets the activity id; its choice comes back in onActivityResult
            // under REQUEST_TYPE_COUPON.
            Intent intentCoupon = new Intent(this, ActivityRegisterCouponActivity.class);
            intentCoupon.putExtra("activity_id", mActivityId);
            startActivityForResult(intentCoupon, REQUEST_TYPE_COUPON);
            break;
        case R.id.activity_register_layout_activity_registered:
            UMengUtil.sendActivityOrderChooseMemberStart(this);
            Intent intentRegistered = new Intent(this, ContactPeopleActivity.class);
            // The current selection goes to the picker, whose result replaces the whole list in
            // onActivityResult.
            intentRegistered.putExtra("personal_member_selected", mListRegisters);
            startActivityForResult(intentRegistered, REQUEST_TYPE_MEMBER_ADD);
            break;
        case R.id.activity_register_bottom_textview_retry:
            // The retry label is only visible after a failed cost request, and tapping it repeats
            // that request with the current member count and coupon.
            updateCosts();
            break;
        case R.id.activity_register_layout_submit:
            // submit register
            if (mListRegisters.size() == 0) {
                ToastUtil.showShortToast("请先添加报名人员");
            } else {
                // Each contact is copied into UserInfoModel, whose field names become the JSON
                // keys, e.g. one member gives
                // [{"card_id":…,"contact_id":…,"gender":…,"name":…,"phone":…}]; Gson by default
                // leaves out fields that are null.
                List<UserInfoModel> listUsers = new ArrayList<UserInfoModel>();
                for (ContactPeople contactPeople : mListRegisters) {
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.card_id = contactPeople.getCardId();
                    userInfoModel.contact_id = contactPeople.getContactId();
                    userInfoModel.gender = contactPeople.getGender();
                    userInfoModel.name = contactPeople.getName();
                    userInfoModel.phone = contactPeople.getPhone();
                    listUsers.add(userInfoModel);
                }
                Gson gson = new Gson();
                String userInfoJson = gson.toJson(listUsers);
                String message = mEditTextRemark.getText().toString();
                startProgressDialog("", false);
                // The activity id is sent as a string and the sid as a long; the coupon code may
                // be null or empty when no coupon is applied.
                ActivityRegister2Task task = new ActivityRegister2Task(mFeedback, String.valueOf(mActivityId), userInfoJson, message,
                        mCouponCode, mActivitySid);
                AsyncTaskExecutor.executeConcurrently(task);
            }
            break;
        }
    }

    private void updateCosts() {
        // The total depends on the member count and coupon code, so this runs after every change
        // to either. Requests run concurrently, so the bottom price shows whichever response is
        // handled last.
        ActivityRegisterCostTask mTask = new ActivityRegisterCostTask(mFeedback, mActivityId, mActivitySid, mListRegisters.size(), mCouponCode);
        AsyncTaskExecutor.executeConcurrently(mTask);
    }

    /**
     * One callback serves all three tasks, selected by key; it dismisses the progress dialog first
     * in every case and always returns false.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            if (key.equals("FEED_BACK_RegisterActivityTask2")) {
                // register 2
                dismissProgressDialog();
                // The key decides the result type, so each branch casts result to the NetResult
                // type of its own task.
                NetResult<ActivityRegisterCollectorInfo2> netResult = (NetResult<ActivityRegisterCollectorInfo2>) result;
                if (netResult.isSuccess()) {
                    UMengUtil.sendActivityOrderSuccess(ActivityRegisterActivity.this);
                    ActivityRegisterCollectorInfo2 collectorInfo = netResult.getObject();

                    // On success the member list and the server's registration info go to the
                    // success screen, and RESULT_OK tells the caller that a registration was made
                    // before this screen closes.
                    Intent intent = new Intent(ActivityRegisterActivity.this, ActivitySuccessActivity.class);
                    intent.putExtra("activity.success.activity.registered", mListRegisters);
                    intent.putExtra("activity.success.activity.activity", collectorInfo);
                    startActivity(intent);
                    ActivityRegisterActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    // fail
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            } else if (key.equals("FEED_BACK_GetActivityPeriodDetailTask")) {
                NetResult<ActivityPeriodVo> netResult = (NetResult<ActivityPeriodVo>) result;
                if (netResult.isSuccess()) {
                    mActivityPeriodVo = netResult.getObject();
                    updateView();
                } else {
                    // A failed detail load leaves mActivityPeriodVo unset and shows the base
                    // class's reload dialog instead of partial data.
                    showReloadDialog();
                }
            } else if (key.equals("FEED_BACK_RegisterActivityCostTask")) {
                NetResult<ActivityCostInfo> netResult = (NetResult<ActivityCostInfo>) result;
                if (netResult.isSuccess()) {
                    mTextViewBottomPrice.setVisibility(View.VISIBLE);
                    mTextViewBottomRetry.setVisibility(View.GONE);
                    ActivityCostInfo activityCostInfo = netResult.getObject();
                    // For example a cost of 200 for 3 registrants shows "￥ 200/3人"; a success also
                    // hides the retry label again.
                    mTextViewBottomPrice.setText("￥ " + activityCostInfo.getCost() + "/" + activityCostInfo.getReg_num() + "人");
                } else {
                    mTextViewBottomPrice.setVisibility(View.GONE);
                    mTextViewBottomRetry.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    };

    /**
     * Runs only after a successful detail load, filling the date, gather point, leader, price and
     * remark rows.
     */
    private void updateView() {
        if (mActivityPeriodVo != null) {
            // Start and end times are both formatted as month/day and joined with 至; the gather
            // day uses the same format followed by the gather time string as given.
            String durnation = DateUtil.formatDateToString(new Date(mActivityPeriodVo.getStartTime()), "MM/dd") + "至"
                    + DateUtil.formatDateToString(new Date(mActivityPeriodVo.getEndTime()), "MM/dd");
            mTextViewDurnation.setText(durnation);
            String gatherTime = DateUtil.formatDateToString(new Date(mActivityPeriodVo.getGatherDate()), "MM/dd") + " " + mActivityPeriodVo.getGatherTime();
            mTextViewTimeGather.setText(gatherTime);
            mTextViewLocation.setText(mActivityPeriodVo.getGatherPlace());
            // 计算显示宽度
            int locationRight = 0;
            // The icon is shown, and its width plus right margin kept free, unless both
            // coordinates are zero; otherwise the place text turns black to show it is not a map
            // link.
            if (mActivityPeriodVo.getGatherPlaceInfo() != null && !(mActivityPeriodVo.getGatherPlaceInfo().getLatitude() == 0 && mActivityPeriodVo.getGatherPlaceInfo().getLongitude() == 0)) {
                mImageViewLocationIcon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewLocationIcon.getLayoutParams();
                locationRight = mImageViewLocationIcon.getWidth() + layoutParams.rightMargin;
            } else {
                mTextViewLocation.setTextColor(getResources().getColor(R.color.common_black));
                mImageViewLocationIcon.setVisibility(View.GONE);
            }
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Usable width is screen width minus two 30px margins. For example a 1080px screen
            // gives 1020; with a 200px label and 68px of icon space, the location gets 1020 − 200
            // − 68 − 15 = 737px, and the remark, with no icon, gets 805px.
            int width = wm.getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_30px) * 2;
            Paint tp = mTextViewLocationLabel.getPaint();
            int leftWidth = (int) tp.measureText(getString(R.string.activity_register_activity_location));

            mTextViewLocation.setMaxWidth(width - leftWidth - locationRight - 15);
            mTextViewRemark.setMaxWidth(width - leftWidth - 15);
            // set leader
            if (mActivityPeriodVo.getGroupLeader() == null || StrUtils.isEmpty(mActivityPeriodVo.getGroupLeader().getNickname())) {
                mLayoutLeader.setVisibility(View.GONE);
            } else {
                mLayoutLeader.setVisibility(View.VISIBLE);
                mTextViewLeader.setText(mActivityPeriodVo.getGroupLeader().getNickname());
                if (StrUtils.isEmpty(mActivityPeriodVo.getGroupLeader().getPhone())) {
                    mTextViewLeader.setTextColor(getResources().getColor(R.color.common_black));
                    mTextViewLeader.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
            mTextViewPrice.setText("￥" + mActivityPeriodVo.getCost() + "/人");
            mTextViewRemark.setText(mActivityPeriodVo.getFavourRemark());
        }
    }

    /**
     * An empty list shows ￥ 0 locally and hides the divider and list; otherwise a cost request is
     * sent. The adapter is refreshed in both cases.
     */
    private void updateRegister() {
        if (mListRegisters.size() == 0) {
            mViewDivider.setVisibility(View.GONE);
            mListViewRegister.setVisibility(View.GONE);
            mTextViewBottomPrice.setVisibility(View.VISIBLE);
            mTextViewBottomRetry.setVisibility(View.GONE);
            mTextViewBottomPrice.setText("￥ 0");
        } else {
            mViewDivider.setVisibility(View.VISIBLE);
            mListViewRegister.setVisibility(View.VISIBLE);
            updateCosts();
        }
        mAdapterRegisters.notifyDataSetChanged();
    }

    /** user info model **/
    private class UserInfoModel {

        String card_id;

        long contact_id;

        String gender;

        String name;

        String phone;
    }

    /**
     * The -1 sentinel picks which of the two coupon rows is visible; with a coupon set, the total
     * is asked for again, or set to ￥ 0 when nobody is registered.
     */
    private void updateCoupon() {
        if (mCouponPrice == -1) {
            // no coupon
            mLayoutCoupon.setVisibility(View.VISIBLE);
            mLayoutCouponDetial.setVisibility(View.GONE);
        } else {
            mLayoutCoupon.setVisibility(View.GONE);
            mLayoutCouponDetial.setVisibility(View.VISIBLE);
            mTextViewCouponName.setText(mCouponName);
            if (mListRegisters.size() == 0) {
                mTextViewBottomPrice.setText("￥ 0");
            } else {
                updateCosts();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless the child screen returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TYPE_MEMBER_ADD && data != null) {
                // The list is cleared before adding, so the picker's result replaces the old
                // selection, removals included.
                mListRegisters.clear();
                ArrayList<ContactPeople> listPeople = data.getParcelableArrayListExtra(KEY_ACTIVITY_MEMBER_ADD);
                mListRegisters.addAll(listPeople);
                updateRegister();
            }
            if (requestCode == REQUEST_TYPE_COUPON && data != null) {
                // A missing price extra gives -1, which updateCoupon treats as no coupon even
                // though the name and code are stored.
                mCouponPrice = data.getIntExtra(KEY_ACTIVITY_COUPON_PRICE, -1);
                mCouponName = data.getStringExtra(KEY_ACTIVITY_COUPON_NAME);
                mCouponCode = data.getStringExtra(KEY_ACTIVITY_COUPON_CODE);
                updateCoupon();
            }
        }
    }

}
