/*
 * Confirmation screen after a registration: it reads the registered contacts and the activity
 * summary from intent extras and shows the contacts in a list. The list has a header with cover,
 * title and start date and a footer with two buttons that return to the dashboard. The footer also
 * holds a phone number that dials after a confirmation dialog. Once the list is laid out, the
 * footer divider is stretched so the list fills the window, and then the list is shown.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo2;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.adapter.ActivitySuccessAdapter;
import com.briralix.op.hiker.ui.widget.NoLineClickSpan;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;

import org.holoeverywhere.widget.ListView;

public class ActivitySuccessActivity extends BaseActivity {

	/**
	 * Extra holding an ArrayList of ContactPeople parcelables, passed straight to
	 * ActivitySuccessAdapter.
	 */
	public static final String KEY_REGISTERED = "activity.success.activity.registered";
	/**
	 * Extra holding an ActivityRegisterCollectorInfo2 parcelable; when absent, the header keeps
	 * its layout defaults.
	 */
	public static final String KEY_ACTIVITY = "activity.success.activity.activity";
	private ListView mListView;

	private RelativeLayout mRelativeLayoutFoot;
	private View mBottomDivider;
	private RelativeLayout mRelativeLayoutHead;
	private ImageView mImageViewCover;
	private TextView mTextViewTitle;
	private TextView mTextViewStartTime;

	private TextView mTextViewTip;
	private TextView mTextViewTel;
	private RelativeLayout mLayoutBottomFooter;

	private TextView mTextViewOrderInformation;
	private TextView mTextViewActivityHome;

	private ArrayList<ContactPeople> mListRegisters;
	private ActivityRegisterCollectorInfo2 mActivityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		initView();
	}

	@Override
	protected void initView() {
		setTitle("报名");
		if (getIntent() == null) {
			finish();
		} else {
			mListRegisters = getIntent()
					.getParcelableArrayListExtra(KEY_REGISTERED);
			mActivityInfo = getIntent().getParcelableExtra(KEY_ACTIVITY);
			mListView = (ListView) findViewById(R.id.trail_item_all_listview);
			// head view
			mRelativeLayoutHead = (RelativeLayout) View.inflate(this,
					R.layout.activity_success_head, null);
			mImageViewCover = (ImageView) mRelativeLayoutHead
					.findViewById(R.id.activity_image_tip);
			mTextViewTitle = (TextView) mRelativeLayoutHead
					.findViewById(R.id.activity_text_tip);
			mTextViewStartTime = (TextView) mRelativeLayoutHead
					.findViewById(R.id.activity_text_tip_start_time);
			// Header and footer are added before setAdapter, because older ListView versions
			// reject addHeaderView and addFooterView once an adapter is set.
			mListView.addHeaderView(mRelativeLayoutHead);

			mRelativeLayoutFoot = (RelativeLayout) View.inflate(this,
					R.layout.activity_success_foot, null);
			mBottomDivider = mRelativeLayoutFoot
					.findViewById(R.id.activity_success_buttons_divider);
			mTextViewOrderInformation = (TextView) mRelativeLayoutFoot
					.findViewById(R.id.activity_btn_order_information);
			mTextViewOrderInformation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ActivitySuccessActivity.this,
							DashboardActivity.class);
					// CLEAR_TOP finishes the activities above an existing dashboard in the task,
					// this screen included. The extras pass show type 5 and the go-to-order flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.briralix.op.hiker.should.show.type", 5);
					intent.putExtra("com.briralix.op.hiker.id.go.to.order",
							true);
					startActivity(intent);

				}
			});
			mTextViewActivityHome = (TextView) mRelativeLayoutFoot
					.findViewById(R.id.activity_btn_activity_home);
			mTextViewActivityHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ActivitySuccessActivity.this,
							DashboardActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Same return to the dashboard, but with show type 1 and no order flag.
					intent.putExtra("com.briralix.op.hiker.should.show.type", 1);
					startActivity(intent);
					
				}
			});
			mListView.addFooterView(mRelativeLayoutFoot);
			
			ActivitySuccessAdapter adapter = new ActivitySuccessAdapter(
					mListRegisters, this);
			mListView.setAdapter(adapter);

			// fill head view data
			if (mActivityInfo != null) {
				ImageLoaderUtil.displayImageMiniDefault(
						mActivityInfo.getCover(), mImageViewCover);
				mTextViewTitle.setText(mActivityInfo.getTitle());
				// start_time goes to the Date constructor, so it is taken as milliseconds since
				// the epoch; the date is formatted year-month-day with the departure suffix
				// appended.
				mTextViewStartTime.setText(DateUtil.formatDateToString(
						new Date(mActivityInfo.getStart_time()),
						"yyyy年MM月dd日")
						+ "出发");

			}
			// init footer

			mLayoutBottomFooter = (RelativeLayout) mRelativeLayoutFoot
					.findViewById(R.id.activity_bottom_tip);
			mTextViewTip = (TextView) mRelativeLayoutFoot
					.findViewById(R.id.bg_note_bottom_text_tip);
			mTextViewTel = (TextView) mRelativeLayoutFoot
					.findViewById(R.id.bg_note_bottom_text_tel);

			// The text is the tip followed by the phone number. The click and underline spans
			// cover only the number, from the tip's length to the end: a 10-character tip and a
			// 12-character number give the range 10 to 22. The whole text is scaled to 0.9.
			SpannableString sp = new SpannableString(
					getString(R.string.joined_activity_bootoom_tip_two)
							+ getString(R.string.joined_activity_bootoom_tip_tel));
			sp.setSpan(new NoLineClickSpan(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final TipDialog dialog = new TipDialog("提示", "确定拨打电话?",
							ActivitySuccessActivity.this);
					dialog.setPositiveListener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int which) {
							// ACTION_CALL places the call at once instead of opening the dialer,
							// which is why it runs only from the dialog's positive button.
							Intent intent = new Intent("android.intent.action.CALL", 
					    			  Uri.parse("tel:" + getString(R.string.joined_activity_bootoom_tip_tel)));
						    startActivity(intent);
						}
					});
					dialog.show();
				}
			}), getString(R.string.joined_activity_bootoom_tip_two).length(), sp
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new UnderlineSpan(),
					getString(R.string.joined_activity_bootoom_tip_two).length(), sp
							.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new RelativeSizeSpan(0.9F), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// LinkMovementMethod lets the click span in this TextView receive taps.
			mTextViewTel.setMovementMethod(LinkMovementMethod.getInstance());
			mTextViewTel.setText(sp);

			SpannableString tip = new SpannableString(mTextViewTip.getText()
					.toString());

			// The span starts at index 1, so the first character keeps full size while the rest
			// shrinks to 0.9.
			tip.setSpan(new RelativeSizeSpan(0.9F), 1, tip.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextViewTip.setText(tip);

			// Posting defers this until after layout, when getHeight returns the measured list
			// height. With a usable window of 1000 px and a list of 700 px, the divider grows by
			// 300 px; a list at least as tall as the window is left unchanged.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					// get the window manager's display height then minus action
					// bar & status bar
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int winHeight = wm.getDefaultDisplay().getHeight()
							- ViewUtil.getActionBarHeight(ActivitySuccessActivity.this)
							- ViewUtil.getStatusBarHeight(ActivitySuccessActivity.this);
					// get the listview height
					int listHeight = mListView.getHeight();
					
					if (listHeight < winHeight) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomDivider.getLayoutParams();
						lp.height = (lp.height + winHeight - listHeight);
						mBottomDivider.setLayoutParams(lp);
					}

					mListView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	protected void refreshData() {

	}
}
