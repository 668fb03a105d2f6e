/*
 * Lets the user write a post for the trail and category given in the starting intent, attach
 * photos, and submit it. Photos are picked or removed in other activities, whose results replace
 * mListSelectedImage and redraw the thumbnails. Submitting uploads the photos one at a time
 * through a chain of mHandler messages driven by mUploadIndex. Each returned key is stored on its
 * photo. Only after the last upload does a BBSCreateTask start, and its feedback either opens the
 * new post or shows an error.
 */
package com.briralix.op.hiker.ui.trail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.BBSDetail;
import com.briralix.op.hiker.model.base.BaseBBS;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.BBSCreateTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class TrailAddBBSActivity extends BaseActivity {

	/**
	 * SELECT_IMAGES is also the key that onActivityResult reads the returned photo list from.
	 */
	public static final String TRAIL_ID = "com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.trailId";
	public static final String CAT_ID = "com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.catId";
	public static final String SELECT_IMAGES = "com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.select_images";

	/**
	 * Request codes passed to startActivityForResult and checked again in onActivityResult.
	 */
	public static final int REQUEST_TYPE_ADD_PHOTO = 1;
	public static final int REQUEST_TYPE_DELETE_PHOTO = 2;

	/**
	 * what codes for mHandler: one advances the upload chain, the other stops it after a failure.
	 */
	private static final int MSG_TYPE_UPLOAD_PHOTO = 1;
	private static final int MSG_TYPE_UPLOAD_PHOTO_FAILED = 2;
	
	private EditText mEditTextTitle;
	private EditText mEditTextContent;
	private RoundImageView mFirstImageView;
	private RoundImageView mSecondImageView;
	private RoundImageView mThirdImageView;
	private ImageView mAddImageView;
	private TextView mAddTextView;

	private ArrayList<TravelogImageSelectPhoto> mListSelectedImage = new ArrayList<TravelogImageSelectPhoto>();
	private long mTrailId;
	private long mBBSCatId;
	
	/**
	 * Index of the next photo to upload. It is incremented as soon as an upload starts, so the
	 * photo in flight is always at mUploadIndex - 1.
	 */
	private int mUploadIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trail_bbs_add_bbs);

		// Missing extras default to 0.
		mTrailId = getIntent().getLongExtra(TRAIL_ID, 0);
		mBBSCatId = getIntent().getLongExtra(CAT_ID, 0);
		String title = getResources().getString(R.string.traildetail_add_bbs);
		getSupportActionBar().setTitle(title);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mEditTextTitle = (EditText) findViewById(R.id.add_bbs_edittext_title);
		mEditTextContent = (EditText) findViewById(R.id.add_bbs_edittext_content);
		mFirstImageView = (RoundImageView) findViewById(R.id.add_bbs_first_imageview);
		mSecondImageView = (RoundImageView) findViewById(R.id.add_bbs_second_imageview);
		mThirdImageView = (RoundImageView) findViewById(R.id.add_bbs_third_imageview);
		mAddImageView = (ImageView) findViewById(R.id.add_bbs_add_image_imageview);
		mAddTextView = (TextView) findViewById(R.id.add_bbs_add_image_textview);
		// Sends the current selection so the picker can show it. Its result brings back the whole
		// new list.
		mAddImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TrailAddBBSActivity.this,BBSImageSelectActivity.class);
				intent.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.BBSImageSelectActivity.selected.images", mListSelectedImage);
				startActivityForResult(intent, REQUEST_TYPE_ADD_PHOTO);
			}
		});
		
		mFirstImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onPictureClicked(0);
			}
		});
		
		mSecondImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onPictureClicked(1);
			}
		});
		
		mThirdImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onPictureClicked(2);
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.trail_bbs_add_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnable = true;
		switch (item.getItemId()) {
		case R.id.trail_bbs_add_menu_submit:
			saveBBS();
			break;

		default:
			returnable = super.onOptionsItemSelected(item);
			break;
		}
		return returnable;
	}
	
	private void saveBBS() {
		// The content must be non-empty after trimming, and the trimmed title may hold at most 30
		// characters. Only when both checks pass does the upload chain start.
		if (StrUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
			// toast content can not be empty
			ToastUtil.showShortToast("请输入内容");
		}else if (StrUtils.notNullStr(mEditTextTitle.getText().toString().trim()).length() > 30) {
			ToastUtil.showShortToast(R.string.add_bbs_title_lenth_exceeded);
		} else {
			startProgressDialog("0%", false, false);
			// Resetting to 0 restarts the chain from the first photo, so a retry after a failure
			// uploads every photo again. This first message carries no obj, so no key is stored on
			// this step.
			mUploadIndex = 0;
			Message msg = mHandler.obtainMessage(MSG_TYPE_UPLOAD_PHOTO);
			msg.sendToTarget();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both results carry the full selection under SELECT_IMAGES. They replace the list rather
		// than merge into it.
		if (requestCode == REQUEST_TYPE_DELETE_PHOTO && resultCode == RESULT_OK) {
			mListSelectedImage = data.getExtras().getParcelableArrayList(SELECT_IMAGES);
			displayImage(mListSelectedImage);
		}else if(requestCode == REQUEST_TYPE_ADD_PHOTO && resultCode == RESULT_OK){
			mListSelectedImage = data.getExtras().getParcelableArrayList(SELECT_IMAGES);
			displayImage(mListSelectedImage);
		}
	}

	private IFeedback mFeedback = new IFeedback() {
		@Override
		public boolean onFeedback(String task, boolean isUserTask,
				Object object) {
			// Only the create task's feedback is handled. The dialog is dismissed either way. On
			// success the new post's id opens its detail screen and this activity finishes;
			// otherwise a network error toast is shown.
			if (task.equalsIgnoreCase("com.briralix.op.hiker.task.FEED_BACK_BBSCREATETASK")) {
				dismissProgressDialog();
				@SuppressWarnings("unchecked")
				NetResult<BBSVO> result = (NetResult<BBSVO>) object;
				if (result.isSuccess()) {
					BBSVO bbsvo = result.getObject();
					Intent intent = new Intent(HiKingApp.getContext(), TrailBBSDetailActivity.class);
					intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
					startActivity(intent);
					TrailAddBBSActivity.this.finish();
				}else {
					ToastUtil.showShortToast(R.string.toast_network_error);
				}
			}
			return false;
		}
	};
	
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_TYPE_UPLOAD_PHOTO:
				// If the activity is finishing, the message is dropped, which ends the chain
				// without creating the post.
				if (!TrailAddBBSActivity.this.isFinishing()) {
					// store the remote path of the photo uploaded last
					if (msg.obj != null && msg.obj instanceof String) {
						if (mUploadIndex - 1 >= 0 && mUploadIndex - 1 < mListSelectedImage.size()) {
							mListSelectedImage.get(mUploadIndex-1).setQiniuPath((String)msg.obj);
						}
					}
					
					if (mUploadIndex < mListSelectedImage.size()) {
						uploadPhoto(mListSelectedImage.get(mUploadIndex).getImagePath());
						mUploadIndex++;
					}else {
						// This branch also runs when there are no photos: mUploadIndex 0 is not
						// below size 0, so the post is created at once.
						BaseBBS bbs = new BBSDetail();
						bbs.setCatId(mBBSCatId);
						bbs.setTrailId(mTrailId);
						bbs.setTitle(mEditTextTitle.getText().toString().trim());
						bbs.setContent(mEditTextContent.getText().toString().trim());

						// By now every uploaded photo in the list carries its remote path, and the
						// list goes to the task together with the post.
						BBSCreateTask task = new BBSCreateTask(mFeedback, bbs,
								mListSelectedImage);
						AsyncTaskExecutor.executeConcurrently(task);
					}
				}
				break;
			// Sent for both an illegal token and a failed upload. mUploadIndex is left as it is,
			// because saveBBS resets it on the next try.
			case MSG_TYPE_UPLOAD_PHOTO_FAILED:
				dismissProgressDialog();
				ToastUtil.showShortToast("上传照片失败，请重试");
				break;

			default:
				break;
			}
		}
		
	};
	

	
	/**
	 * Each outcome is sent back through mHandler rather than handled here, so storing the key and
	 * starting the next upload always happen in dispatchMessage.
	 */
	private void uploadPhoto(String imagePath) {
		ImageUtil.uploadImage2Qiniu(TrailAddBBSActivity.this,
				imagePath,new ImageUtil.IUploadBack() {
						
						@Override
						public void onTokenIllegal() {
							mHandler.sendEmptyMessage(MSG_TYPE_UPLOAD_PHOTO_FAILED);
						}
						
						@Override
						public void onProcess(final long progress,
								final long length) {
							// overall progress across all selected photos
							long sumSize = 0;
							long sumCurrentSize = 0;
							for (int i = 1; i <= mListSelectedImage.size(); i++) {
								if (i == mUploadIndex) {
									sumSize += length;
									sumCurrentSize += progress;
								}else {
									TravelogImageSelectPhoto travelogImageSelectPhoto = mListSelectedImage.get(i-1);
									File temp = new File(travelogImageSelectPhoto.getImagePath());
									if (i < mUploadIndex) {
										sumCurrentSize += temp.length();
									}
									sumSize += temp.length();
								}
							}
							int percent = (int) ((double) sumCurrentSize / sumSize * 100);
							// Capped at 99, so the dialog never reads 100% while the create task
							// still has to run.
							if(percent > 99) {
								percent = 99;
							}
							startProgressDialog(percent + "%", false,false);
						}
						
						@Override
						public void onComplete(final boolean succeed, final String msg,
								final String key) {
							// Only a successful upload advances the chain; key becomes the remote
							// path of this photo. A failure ends the chain with a message.
							if (succeed) {
								Message message = mHandler.obtainMessage(MSG_TYPE_UPLOAD_PHOTO);
								message.obj = key;
								message.sendToTarget();
							} else {
								mHandler.sendEmptyMessage(MSG_TYPE_UPLOAD_PHOTO_FAILED);
							}
						}
					});
	}
	
	@Override
	protected void refreshData() {

	}


	/**
	 * Sends a copy of the selection and the tapped slot. The detail activity's result returns the
	 * list after any deletions.
	 */
	private void onPictureClicked(int position) {
		Intent intent = new Intent(this, TrailAddBBSImageDetailActivity.class);
		ArrayList<TravelogImageSelectPhoto> list = new ArrayList<TravelogImageSelectPhoto>();
		for (TravelogImageSelectPhoto photo : mListSelectedImage) {
			list.add(photo);
		}
		intent.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSImageDetailActivity.photo.list",
				list);
		intent.putExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSImageDetailActivity.photo.current.item", position);
		startActivityForResult(intent, REQUEST_TYPE_DELETE_PHOTO);
	}

	private void displayImage(ArrayList<TravelogImageSelectPhoto> listPhoto) {
		switch (listPhoto.size()) {
		case 1:
			mFirstImageView.setVisibility(View.VISIBLE);
			mSecondImageView.setVisibility(View.GONE);
			mThirdImageView.setVisibility(View.GONE);
			mAddTextView.setVisibility(View.GONE);
			mAddTextView.setVisibility(View.GONE);
			ImageLoaderUtil.displayImageSmall("file://"
					+ listPhoto.get(0).getImagePathCompressed(), mFirstImageView);
			break;
		case 2:
			mFirstImageView.setVisibility(View.VISIBLE);
			mSecondImageView.setVisibility(View.VISIBLE);
			mThirdImageView.setVisibility(View.GONE);
			mAddTextView.setVisibility(View.GONE);
			ImageLoaderUtil.displayImageSmall("file://"
					+ listPhoto.get(0).getImagePathCompressed(), mFirstImageView);
			ImageLoaderUtil.displayImageSmall("file://"
					+ listPhoto.get(1).getImagePathCompressed(), mSecondImageView);
			break;
		case 3:
			mFirstImageView.setVisibility(View.VISIBLE);
			mSecondImageView.setVisibility(View.VISIBLE);
			mThirdImageView.setVisibility(View.VISIBLE);
			mAddTextView.setVisibility(View.GONE);
			ImageLoaderUtil.displayImageSmall("file://"
					+ listPhoto.get(0).getImagePathCompressed(), mFirstImageView);
			ImageLoaderUtil.displayImageSmall("file://"
					+ listPhoto.get(1).getImagePathCompressed(), mSecondImageView);
			ImageLoaderUtil.displayImageSmall("file://"
					+ listPhoto.get(2).getImagePathCompressed(), mThirdImageView);
			break;

		default:
			mFirstImageView.setVisibility(View.GONE);
			mSecondImageView.setVisibility(View.GONE);
			mThirdImageView.setVisibility(View.GONE);
			mAddTextView.setVisibility(View.VISIBLE);
			break;
		}

	}
}
