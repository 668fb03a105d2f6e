/*
 * Shows a full-screen pager over loaded gallery photos and lets the user toggle which ones are
 * selected, up to a maximum count. The photo list comes from PostImageSelectActivity's loaded
 * photos, or BBSImageSelectActivity's if the first is null. The selection, maximum, start page and
 * post context come from the intent. Every page change or toggle runs initData, which matches
 * image paths against the selection to set the checkbox and refreshes the title count.
 * backToSelectionView returns the selection as the result, and the done action may also start
 * PostCreateActivity first.
 */
package com.briralix.op.hiker.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.PostImageSelectDetailAdapter;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.trail.BBSImageSelectActivity;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.ViewUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

public class PostImageSelectDetailActivity extends BaseActivity implements
		ImageViewTouch.OnImageViewTouchSingleTapListener, View.OnClickListener {

	/**
	 * Read with a default of 3 when the extra is absent.
	 */
	public static final String KEY_PHOTO_MAX_COUNT = "com.briralix.op.hiker.post.image.detail.max.image.count";

	public static final String KEY_PHOTO_CURRENT_ITEM = "com.briralix.op.hiker.post.image.detail.photo.current.item";

	public static final String KEY_PHOTO_SELECTED_LIST = "com.briralix.op.hiker.post.image.detail.photo.selected.list";

	/**
	 * Read on entry as "caller wants only a result" and written into the returned intent as a
	 * finish flag.
	 */
	public static final String KEY_PHOTO_NEED_FINISH = "com.briralix.op.hiker.post.image.detail.photo.need.finish";
	public static final String KEY_PHOTO_ACTIVITY_RESULT = "com.briralix.op.hiker.post.image.detail.need.activity.result";

	private int mCurrentIndex;

	private PostImageSelectDetailAdapter mAdapter;

	private ViewPager mViewPager;

	private ImageView mImageViewTitleBack;

	private TextView mTextViewTitleDone;

	private RelativeLayout mLayoutBottom;

	private RelativeLayout mLayoutTitle;

	private ImageView mImageViewBottomSelector;

	private TextView mTextViewChoose;

	private int mMaxImageCount;

	/**
	 * All browsable photos, shared with the adapter; mCurrentIndex indexes into it.
	 */
	private List<TravelogImageSelectPhoto> mListPhoto;

	/**
	 * The chosen photos, matched to list photos by equal image path rather than by object
	 * identity.
	 */
	private ArrayList<TravelogImageSelectPhoto> mListSelectedImage;

	/**
	 * Post context read from the intent and forwarded to PostCreateActivity on done.
	 */
	private boolean mIsFromHome;

	private long mLogId;

	private String mLogName;

	private boolean mNeedActivityResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		getSupportActionBar().setTitle("");

		setContentView(R.layout.post_image_detail);

		init();
	}

	@Override
	protected void setActivityStyle() {
		// Set activity theme
		mDefaultStyle = R.style.Theme_Hiking_Actionbar_Black;
	}

	protected void init() {

		Intent data = getIntent();

		if (data == null) {
			finish();
		}

		// The post photo picker's loaded list is tried first, and the BBS picker's list is the
		// fallback.
		mListPhoto = PostImageSelectActivity.getLoadedPhotos();

		if (mListPhoto == null) {
			mListPhoto = BBSImageSelectActivity.getLoadedPhotos();
		}

		if (mListPhoto == null) {
			finish();
			// Returns here because initData would index into a null list.
			return;
		}

		mLogId = data.getLongExtra("com.briralix.op.hiker.post.edit.post.id", 0);
		mLogName = data.getStringExtra("com.briralix.op.hiker.post.edit.post.name");
		// Defaults to true when the caller does not say.
		mIsFromHome = data.getBooleanExtra("com.briralix.op.hiker.post.edit.post.is.from.home", true);
		mMaxImageCount = data.getIntExtra(KEY_PHOTO_MAX_COUNT, 3);
		mNeedActivityResult = data.getBooleanExtra(KEY_PHOTO_NEED_FINISH, false);

		mListSelectedImage = data.getParcelableArrayListExtra(KEY_PHOTO_SELECTED_LIST);

		if (mListSelectedImage == null) {
			mListSelectedImage = new ArrayList<TravelogImageSelectPhoto>();
		}

		mCurrentIndex = data.getIntExtra(KEY_PHOTO_CURRENT_ITEM, 0);

		mLayoutTitle = (RelativeLayout) findViewById(R.id.post_image_detail_title);
		mImageViewTitleBack = (ImageView) findViewById(R.id.post_image_detail_title_back);
		mTextViewTitleDone = (TextView) findViewById(R.id.post_image_detail_title_done);
		mImageViewBottomSelector = (ImageView) findViewById(R.id.post_image_detail_bottom_selector);
		mTextViewChoose = (TextView) findViewById(R.id.post_image_detail_bottom_choose);
		mViewPager = (ViewPager) findViewById(R.id.post_image_detail_viewpager);
		mLayoutBottom = (RelativeLayout) findViewById(R.id.post_image_detail_bottom);

		mLayoutTitle.bringToFront();
		mLayoutBottom.bringToFront();

		int height = ViewUtil.getActionBarHeight(this);
		mLayoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

		setTitleDoneText();
		// A null post model makes the pager show only mListPhoto.
		mAdapter = new PostImageSelectDetailAdapter(this, mViewPager, null, mListPhoto, this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mCurrentIndex);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mCurrentIndex = arg0;

				initData();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mImageViewTitleBack.setOnClickListener(this);
		mImageViewBottomSelector.setOnClickListener(this);
		mTextViewChoose.setOnClickListener(this);

		initData();
	}

	/**
	 * Resets the checkbox to unchecked, then marks it checked if any selected photo has the
	 * current page's path. mCurrentIndex must be a valid index into mListPhoto.
	 */
	private void initData() {

		String path = mListPhoto.get(mCurrentIndex).getImagePath();

		mImageViewBottomSelector.setImageResource(R.drawable.img_checkbox_photo);

		for (TravelogImageSelectPhoto item : mListSelectedImage) {
			if (item.getImagePath().equals(path)) {
				mImageViewBottomSelector.setImageResource(R.drawable.img_checkbox_photo_selected);
			}
		}

		setTitleDoneText();

	}

	/**
	 * Shows the selected count, grey at 0 and white otherwise, so an empty selection looks
	 * inactive.
	 */
	private void setTitleDoneText() {

		mTextViewTitleDone.setText(getString(R.string.post_image_detail_title_selected,
				mListSelectedImage.size()));

		if (mListSelectedImage.size() == 0) {
			mTextViewTitleDone.setTextColor(getResources().getColor(R.color.common_black_light2));
		} else {
			mTextViewTitleDone.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stores the selection as the result before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToSelectionView(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_image_detail_title_back: {
			backToSelectionView(false);
			finish();
			break;
		}
		case R.id.post_image_detail_title_done: {

			// An empty selection is refused with a toast and the screen stays open.
			if (mListSelectedImage.size() == 0) {
				ToastUtil.showShortToast(R.string.post_cannot_empty);
			} else {
				// Without a result request, PostCreateActivity is started with the selection. The
				// log id and name go along only when the id is not the default 0.
				if (!mNeedActivityResult) {
					Intent intent = new Intent(this, PostCreateActivity.class);
					intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.create.images",
							mListSelectedImage);
					intent.putExtra("com.briralix.op.hiker.post.edit.post.is.from.home", mIsFromHome);
					if (mLogId != 0) {
						intent.putExtra("com.briralix.op.hiker.post.edit.post.id", mLogId);
						intent.putExtra("com.briralix.op.hiker.post.edit.post.name", mLogName);
					}

					startActivity(intent);
				}
				// The result carries needFinish true here, while back and the back arrow send
				// false.
				backToSelectionView(true);
				finish();
			}
			break;
		}
		case R.id.post_image_detail_bottom_selector:
		case R.id.post_image_detail_bottom_choose: {
			TravelogImageSelectPhoto item = mListPhoto.get(mCurrentIndex);

			String path = item.getImagePath();

			boolean isExist = false;
			int pos = 0;
			// Scans the whole selection by path and keeps the last matching position.
			for (int i = 0; i < mListSelectedImage.size(); i++) {
				TravelogImageSelectPhoto child = mListSelectedImage.get(i);
				if (child.getImagePath().equals(path)) {
					isExist = true;
					pos = i;
				}
			}

			// Toggles the photo: it is removed if already selected, otherwise added while under
			// the limit. With a maximum of 3 and 3 already chosen, the toast shows the limit and
			// nothing is added.
			if (isExist) {
				mListSelectedImage.remove(pos);
			} else {
				if (mListSelectedImage.size() < mMaxImageCount) {

					mListSelectedImage.add(item);
				} else {
					ToastUtil.showShortToast(getString(R.string.post_image_select_full,
							mMaxImageCount));
				}
			}

			// Refreshes the checkbox and the title count after the toggle.
			initData();
			break;
		}
		}
	}

	@Override
	public void onSingleTapConfirmed() {
	}

	/**
	 * Returns the current selection and the given finish flag as a RESULT_OK intent. It sets the
	 * result without finishing the activity.
	 */
	private void backToSelectionView(boolean needFinish) {

		Intent data = new Intent();

		data.putParcelableArrayListExtra(KEY_PHOTO_SELECTED_LIST, mListSelectedImage);
		data.putExtra(KEY_PHOTO_NEED_FINISH, needFinish);
		setResult(RESULT_OK, data);
	}
}
