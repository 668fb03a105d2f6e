/*
 * Shows one photo with its comments and lets a logged-in user post comments, reply to a comment or
 * delete their own. onCreate reads the ids and an optional Photo from the intent and fetches the
 * photo detail when none was passed. It then builds the views in initView and requests the first
 * page in initData. Every background task reports to the single mFeedBack callback, which branches
 * on a key string to refresh the list, the header count and cached database rows. currentPage and
 * loadMore are shared by the refresh listeners, initData and updateView to drive paging.
 */
package com.briralix.op.hiker.ui.album;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.CommentPhotoDaoImpl;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteComentTask;
import com.briralix.op.hiker.task.GetPhotoCommentTask;
import com.briralix.op.hiker.task.GetPhotoDetailTask;
import com.briralix.op.hiker.task.SendPhotoCommentTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.adapter.PhotoCommentAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single photo's comment thread, with the photo shown as a list header above the
 * comments.
 */
public class PhotoCommentActivity extends BaseActivity {

	/**
	 * Intent extra keys: PHOTO carries the photo id as a long, PHOTO_IMG a Parcelable Photo, and
	 * the notify pair marks a launch from a message.
	 */
	public static String PHOTO = "photo_comment_activity_photo";
	public static String PHOTO_TRAIL_ID = "photo_comment_activity_photo_trail_id";
	public static String PHOTO_TRAVELOG_ID = "photo_comment_activity_photo_travelog_id";
	public static String PHOTO_IMG = "com.briralix.ihiking.photo.commment.photo";
	public static String PHOTO_LOG_NAME = "com.briralix.ihiking.photo.commment.photo.log.name";
	public static String PHOTO_IS_FROM_NOTIFY = "com.briralix.ihiking.photo.commment.photo.is.from.notify";
	public static String PHOTO_NOTIFYID = "com.briralix.ihiking.photo.commment.photo.notify.id";
	private PullToRefreshListView mListView;
	private RelativeLayout mEmptyTextView;
	private PhotoCommentAdapter mAdapter;
	private ListView listView;
	private EditText photoCommentEditText;
	private ImageButton commentSendBtn;
	/**
	 * Backing list handed to PhotoCommentAdapter by reference, so updateView mutates it in place
	 * and then notifies the adapter.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	/**
	 * One Comment object reused for every send; its fields are overwritten before each
	 * SendPhotoCommentTask is created.
	 */
	private Comment temp = new Comment();
	/**
	 * Page number sent by initData, starting at 1; reset to 1 on pull-down and after an add or
	 * delete, and advanced by updateView when more pages exist.
	 */
	private int currentPage = 1;
	private long photoId;
	private long trailId;
	private long travelogId;
	private String commentContent;
	private boolean isFirst = true;
	public static final String FROM = "ACTIVITYALBUMACTIVITY";
	public static final String FROMMESSAGE = "FROMMESSAGE";
	private String flag;
	private boolean isOperation = false;// set to true after a comment is added or deleted
	/**
	 * Set by updateView; a pull-up fetches only while this is true, otherwise it just ends the
	 * refresh animation.
	 */
	private boolean loadMore = false;
	private GetPhotoDetailTask getPhotoDetailTask;
	private boolean mIsFromNotify = false;
	private String mTravelLogName;

	private View mHeader;
	private ImageView mImageViewHeaderImage;
	private TextView mTextViewHeaderCommentCount;
	private TextView mTextViewHeaderCommentWord;
	/**
	 * Set by tapping a comment; the next send then uses mReplyTo's id as parentId and clears this
	 * flag.
	 */
	private boolean mIsReply = false;

	private Comment mReplyTo;
	/**
	 * Comes from the intent or from GetPhotoDetailTask and stays null until one of them supplies
	 * it, so header updates check for null.
	 */
	private Photo mPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_comment);
		// Missing id extras default to -1 and are passed as-is to the tasks.
		photoId = getIntent().getLongExtra(PHOTO, -1);
		travelogId = getIntent().getLongExtra(PHOTO_TRAVELOG_ID, -1);
		trailId = getIntent().getLongExtra(PHOTO_TRAIL_ID, -1);
		flag = getIntent().getStringExtra(FROM);

		mPhoto = getIntent().getParcelableExtra(PHOTO_IMG);

		mIsFromNotify = getIntent().getBooleanExtra(PHOTO_IS_FROM_NOTIFY, false);

		// A launch from a notification marks that message as read; the id defaults to 0 when
		// absent.
		if (mIsFromNotify) {
			long notifyId = getIntent().getLongExtra(PHOTO_NOTIFYID, 0);
			MessageDaoImpl.getInstance().updateReadStatusById(notifyId);
		}

		// Detail is fetched only when no Photo was passed; the answer arrives under the
		// FEED_BACK_GetPhotoDetailTask key.
		if (mPhoto == null) {
			getPhotoDetailTask = new GetPhotoDetailTask(mFeedBack, trailId, travelogId, photoId);
			getPhotoDetailTask.execute();
		}
		mTravelLogName = getIntent().getStringExtra(PHOTO_LOG_NAME);
		// Kept non-null because it is passed to the analytics event on send.
		if (mTravelLogName == null) {
			mTravelLogName = "";
		}
		// initView must run first, since initData, refreshPhoto and updateView use the views and
		// adapter it creates.
		initView();
		initData();
	}

	@Override
	protected void setActivityStyle() {
		mDefaultStyle = R.style.Theme_Hiking_Actionbar_White;
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.photo_comment_listview);
		listView = mListView.getRefreshableView();
		listView.setDividerHeight(0);
		mEmptyTextView = (RelativeLayout) View.inflate(this, R.layout.photo_comment_empty_layout, null);
		mListView.setShowIndicator(false);
		// Hides the keyboard on any touch; returning false lets the list still scroll and refresh.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewUtil.hideKeyBoard(PhotoCommentActivity.this);
				return false;
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down restarts at page 1, and updateView replaces the list with that page.
				currentPage = 1;
				initData();
				// Only pull-down stays enabled here; updateView switches back to BOTH when the
				// server reports more pages.
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (loadMore) {
					initData();
				} else {
					mListView.onRefreshComplete();
				}
			}
		});

		// Long-press deletion is offered only to non-traveller roles and only for comments whose
		// author id matches the current profile id.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
					if (commentList != null) {
						// List positions count header views (the photo header and possibly the
						// empty view), so they are subtracted; with one header, position 1 maps to
						// commentList index 0.
						int headerCount = listView.getHeaderViewsCount();
						if (position >= headerCount) {
							final Comment comment = commentList.get(position - headerCount);
							if (HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {

								TipDialog tipDialog = new TipDialog("提醒", "确定删除评论?", PhotoCommentActivity.this);
								tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The progress dialog opened here is closed at the top of
										// mFeedBack when the delete result arrives.
										startProgressDialog("", true, true);
										DeleteComentTask task = new DeleteComentTask(comment.getId(), photoId,
												mFeedBack);
										task.execute();
									}
								});
								tipDialog.show();
								// Returning true consumes the long press so the item-click reply
								// handler does not also fire.
								return true;
							}
						}
					}
				}
				return false;
			}
		});
		// The header is inflated without a parent and added to the list before setAdapter is
		// called below.
		mHeader = LayoutInflater.from(this).inflate(R.layout.trial_log_header, null);
		mImageViewHeaderImage = (ImageView) mHeader.findViewById(R.id.trial_log_imageview_header_image);
		mImageViewHeaderImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the image viewer with a one-photo list at position 0, and does so only
				// after the photo has loaded.
				if (mPhoto != null) {
					Intent intent = new Intent(PhotoCommentActivity.this, ImageViewActivity.class);
					intent.putExtra("current_position", 0);
					ArrayList<Photo> photoList = new ArrayList<Photo>();
					photoList.add(mPhoto);
					intent.putParcelableArrayListExtra("PHOTOLIST", photoList);
					intent.putExtra("IS_FORM_ALNUM", false);
					startActivity(intent);
				}
			}
		});
		mTextViewHeaderCommentCount = (TextView) mHeader.findViewById(R.id.trial_log_textview_header_comment);
			mTextViewHeaderCommentWord = (TextView) mHeader.findViewById(R.id.trial_log_textview_header_title);
		mTextViewHeaderCommentCount.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

		mTextViewHeaderCommentWord.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

		mListView.getRefreshableView().addHeaderView(mHeader);
		mAdapter = new PhotoCommentAdapter(commentList, this);
		mListView.setAdapter(mAdapter);
		photoCommentEditText = (EditText) findViewById(R.id.photo_comment_edit);
		commentSendBtn = (ImageButton) findViewById(R.id.photo_comment_send);
		photoCommentEditText.setOnClickListener(mOnClickListener);
		commentSendBtn.setOnClickListener(mOnClickListener);

		setTitle(getResources().getString(R.string.photo_comment));
		// The keyboard's Done action repeats the send-button flow, but it joins the reply prefix
		// with ":" and no space and sends no analytics event.
		photoCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
						showLoginActivity();
						return false;
					}
					commentContent = photoCommentEditText.getText().toString();
					if (!StrUtil.isEmpty(commentContent)) {
						startProgressDialog("", true);
						long parentId = 0;
						// For a reply, "回复" plus the target's nickname is prefixed and parentId is
						// set; for example, replying "ok" to nickname N sends "回复N:ok" with N's
						// comment id.
						if (mIsReply) {
							parentId = mReplyTo.getId();
							commentContent = "回复" + mReplyTo.getCreatedBy().getNickname() + ":" + commentContent;
							mIsReply = false;
						}
						temp.setContent(commentContent);
						temp.setResourceType(2);
						temp.setResourceId(photoId);
						temp.setPhotoId(photoId);
						temp.setTrailId(trailId);
						temp.setTravelogId(travelogId);
						AsyncTaskExecutor.executeConcurrently(
								new SendPhotoCommentTask(mFeedBack, temp, parentId));
						// The input is cleared as soon as the task starts, before the server
						// answers.
						photoCommentEditText.setText("");
					}
				}
				// Returning false leaves the editor's default Done handling in place.
				return false;
			}
		});
		// Tapping a comment arms reply mode: it stores the target, sets the hint, focuses the
		// input and toggles the soft keyboard.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (commentList != null) {

					int headerCount = listView.getHeaderViewsCount();
					if (position >= headerCount) {
						mReplyTo = commentList.get(position - headerCount);
						photoCommentEditText.setHint("回复:" + mReplyTo.getCreatedBy().getNickname());
						photoCommentEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) photoCommentEditText.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						mIsReply = true;
					}
				}
			}
		});

	}

	/**
	 * Shared by the edit text and the send button, but only the send button's id triggers any
	 * action.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.photo_comment_send:
					// Travellers are sent to login instead of posting.
					if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
						showLoginActivity();
						break;
					}
					commentContent = photoCommentEditText.getText().toString();
					if (!StrUtil.isEmpty(commentContent)) {
						// The analytics comment event is fired only on this button path.
						UMengUtil.sendLogCommentEvent(PhotoCommentActivity.this, mTravelLogName, true, "");

						startProgressDialog("", true);
						long parentId = 0;
						if (mIsReply) {
							parentId = mReplyTo.getId();
							commentContent = "回复" + mReplyTo.getCreatedBy().getNickname() + ": " + commentContent;
							mIsReply = false;
						}
						temp.setContent(commentContent);
						temp.setResourceType(2);
						temp.setResourceId(photoId);
						temp.setPhotoId(photoId);
						temp.setTrailId(trailId);
						temp.setTravelogId(travelogId);
						AsyncTaskExecutor.executeConcurrently(
								new SendPhotoCommentTask(mFeedBack, temp, parentId));
						photoCommentEditText.setText("");
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void refreshData() {

	}

	/**
	 * One callback serves all four tasks, told apart by key, and it dismisses the progress dialog
	 * before handling any result.
	 */
	private IFeedback mFeedBack = new IFeedback() {

		@Override
		public boolean onFeedback(String key, boolean isSuccess, Object result) {
			dismissProgressDialog();
			if (key.equals("FEED_BACK_GETPHOTO_COMMENAT")) {
				@SuppressWarnings("unchecked")
				NetResult<List<Comment>> netResult = (NetResult<List<Comment>>) result;
				if (netResult.isSuccess()) {
					updateView(netResult);

				} else {
					// On a failed page fetch, the result's toString is shown as the toast text.
					String text = result.toString();
					Toast.makeText(PhotoCommentActivity.this, text, Toast.LENGTH_SHORT).show();
				}
			} else if (key.equals("FEED_BACK_DELETE_COMENT")) {

				dismissProgressDialog();
				// After a successful delete, the header count drops by one and page 1 is reloaded.
				// The cached Photo row and the CommendPhoto row are then adjusted too.
				if (isSuccess) {
					ToastUtil.showShortToast(R.string.toast_delete_comment_success);
					if (mPhoto != null) {
						mPhoto.setCommentsNum(mPhoto.getCommentsNum() - 1);
						mTextViewHeaderCommentCount.setText(mPhoto.getCommentsNum() + "条");
					}
					isOperation = true;
					currentPage = 1;
					initData();
					// The cache updates need mPhoto's id, so they are skipped when the photo never
					// loaded.
					if (mPhoto == null) {
						return false;
					}

					Photo localPhoto = PhotoDaoImpl.getInstance().queryById(mPhoto.getId());
					if (localPhoto != null) {
						// A null stored count is written as 1; otherwise the count is lowered by
						// one before saving.
						if (localPhoto.getCommentsNum() == null) {
							localPhoto.setCommentsNum(1);
						} else {
							localPhoto.setCommentsNum(localPhoto.getCommentsNum() - 1);
						}
						PhotoDaoImpl.getInstance().createOrUpdateByServerId(localPhoto);
					}
					CommendPhoto commendPhoto = CommentPhotoDaoImpl.getInstance()
							.getCommentPhoto(mPhoto.getId());
					if (commendPhoto != null) {
						if (commendPhoto.getCommentsNum() == null) {
							commendPhoto.setCommentsNum(1);
						} else {
							commendPhoto.setCommentsNum(commendPhoto
									.getCommentsNum() - 1);
						}
						CommentPhotoDaoImpl.getInstance().createOrUpdate(commendPhoto);
					}
				} else {
					ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
				}
			} else if (key.equals("FEED_BACK_SEND_PHOTO_COMMENAT")) {
				@SuppressWarnings("unchecked")
				final NetResult<Comment> netResult = (NetResult<Comment>) result;
				if (netResult.isSuccess()) {

					// After a successful send, page 1 is reloaded so the new comment appears, and
					// the header count is raised by one.
					currentPage = 1;
					initData();
					photoCommentEditText.setText("");
					isOperation = true;
					ToastUtil.showShortToast("新评论添加成功");
					if (mPhoto != null) {
						mPhoto.setCommentsNum(mPhoto.getCommentsNum() + 1);
						mTextViewHeaderCommentCount.setText(mPhoto.getCommentsNum() + "条");
					}
				} else {
					String text = result.toString();
					ToastUtil.showShortToast(text);
				}

			} else if (key.equalsIgnoreCase("FEED_BACK_GetPhotoDetailTask")) {
				@SuppressWarnings("unchecked")
				NetResult<Photo> netResult = (NetResult<Photo>) result;
				if (netResult.isSuccess()) {
					// Replaces the photo that was missing at launch and draws it into the header
					// image.
					mPhoto = netResult.getObject();

					refreshPhoto();
				}
			}
			return false;
		}
	};

	/**
	 * Requests currentPage with a page size of 20 on the concurrent executor, then redraws the
	 * header image if the photo is known.
	 */
	private void initData() {

		GetPhotoCommentTask getPhotoCommentTask = new GetPhotoCommentTask(mFeedBack, currentPage,
				20, photoId, trailId, travelogId);
		AsyncTaskExecutor.executeConcurrently(getPhotoCommentTask);
		refreshPhoto();
	}

	private void refreshPhoto () {
		if (mPhoto != null) {
			ImageLoaderUtil.displayImage(mPhoto.getPicture(), mImageViewHeaderImage);
		}
	}
	
	/**
	 * Each result replaces commentList rather than appending to it. It also ends the refresh
	 * animation and updates the header count from mPhoto.
	 */
	private void updateView(NetResult<List<Comment>> result) {
		List<Comment> list = result.getObject();
		mListView.onRefreshComplete();

		commentList.clear();
		if (!CollectionUtil.isCollectionEmpty(list)) {
			// A non-empty page removes the empty-state header that showErrorMsg may have added.
			mListView.getRefreshableView().removeHeaderView(mEmptyTextView);
			commentList.addAll(list);
			if (result.getOtherObject() != null) {
				CommentListCollector collector = (CommentListCollector) result.getOtherObject();
				// For example, curPage 1 of totalPages 3 raises currentPage to 2 and enables
				// pull-up, while curPage 3 of 3 disables further loading.
				if (collector.getCurPage() < collector.getTotalPages()) {
					currentPage++;
					loadMore = true;
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					loadMore = false;
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		} else {
			// An empty or null list shows the empty-state view as a list header.
			showErrorMsg();
		}
		if (mPhoto != null) {
			mTextViewHeaderCommentCount.setText(mPhoto.getCommentsNum() + "条");
		}
		
		mAdapter.notifyDataSetChanged();
	}

	private void showErrorMsg() {
		// The empty view is added only when it is not already shown, so repeated empty results do
		// not stack copies.
		if (!mEmptyTextView.isShown()) {
			mListView.getRefreshableView().addHeaderView(mEmptyTextView);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mIsFromNotify) {
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
