/*
 * Shows one post with its comments, lets users other than the TRAVLER role add a comment or reply,
 * and lets them delete their own comments. The post arrives as a parcelable extra or is fetched by
 * id. init builds the list, header and action-bar view, then initData starts a paged comment fetch
 * and a detail fetch. Both report to the shared feedback listener, which tells them apart by key.
 * A detail result rebuilds the header and, when the log tip is wanted, starts a brief fetch whose
 * cover becomes an action-bar link to the travelog wall. Comment count changes are written back to
 * the local post-live, plaza and travelog stores.
 */
package com.briralix.op.hiker.ui.post;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.PlazaPostVoDaoImpl;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteComentTask;
import com.briralix.op.hiker.task.GetPostBriefTask;
import com.briralix.op.hiker.task.GetPostCommentTask;
import com.briralix.op.hiker.task.GetPostDetailTask;
import com.briralix.op.hiker.task.PostCommentTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.adapter.PostCommentAdapter;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Overrides the BaseActivity refreshData hook and uses its progress dialog and login helpers
 * around the network tasks.
 */
public class PostCommentActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate and init.
	 */
	public static final String KEY_FROM_PAGE_NAME = "com.briralix.op.hiker.post.from.page.name";
	public static final String KEY_COMMENT_PHOTO_SHOW_INPUT = "com.briralix.op.hiker.post.comment.post.show.input";
	public static final String KEY_COMMENT_POST_Id = "com.briralix.op.hiker.post.comment.post.id";
	public static final String KEY_COMMENT_POST = "com.briralix.op.hiker.post.comment.post";
	public static final String KEY_COMMENT_PHOTO_NEED_LOG_TIP = "com.briralix.op.hiker.post.comment.post.need.log.tip";

	public static final String KEY_ACTIVITY_RESULT_COMMENT_COUNT = "com.briralix.op.hiker.post.activity.result.comment.count";

	public static final String NOTIFYID = "com.briralix.op.hiker.ui.post.notify.id";
	public static final String IS_FROM_NOTIFY = "com.briralix.op.hiker.ui.post.is.from.notify";

	private PullToRefreshListView mListView;

	private ImageButton mImageButton;

	private EditText mEditText;

	private PostCommentAdapter mAdapter;

	private List<PostComment> mListComment;

	private ListView mListViewInner;

	/**
	 * Comment being answered. A list tap sets it together with mIsReply, doCommit reads its id as
	 * the parent, and a successful post clears it.
	 */
	private PostComment mReplyTo;

	private PostCommentModel mPost;

	private TravelogVo mLogVo;

	private PostCommentTask mTaskPostComment;
	private GetPostCommentTask mTaskGetPostComment;
	private GetPostDetailTask mPostDetailTask;

	private ProfileRoundImageView mImageViewHeader;
	private TextView mTextViewName;
	private TextView mTextViewTime;
	private TextView mTextViewLocation;
	private ImageView[] mImageViewPhotos = new ImageView[3];
	private LinearLayout mLayoutImages;
	private RelativeLayout mLayoutHeadCount;

	private TextView mTextViewDesc;
	private TextView mTextViewCommentCount;

	private TextView mTextViewNotFound;

	private long mPostId;

	/**
	 * Page number for the next comment fetch, starting at 1. updateView advances it when the
	 * server total exceeds the items received, and a pull-down or a successful post resets it to
	 * 1.
	 */
	private int mCurrentPage = 1;

	private boolean mIsReply = false;

	/**
	 * Set from the show-input extra; the first successful comment fetch clears it, so it acts only
	 * once.
	 */
	private boolean mNeedComment = false;

	private List<PostComment> mCommentSended = new ArrayList<PostComment>();

	private RelativeLayout mLayoutActionbar;
	private ImageView mImageViewLogTip;

	private TravelogBriefVo mLogBrief = null;

	/**
	 * Controls both whether the action-bar item is added and whether a brief is fetched; it
	 * defaults to true when the extra is absent.
	 */
	private boolean mNeedLogTip = true;

	private boolean mIsFromNotify = false;

	// page name reported with the comment event
	private String mFromPageName = "";

	/**
	 * Server total of comments, -1 until the first comment fetch. updateView resets it to 0 and
	 * then to the collector's total, and posting or deleting moves it by one.
	 */
	private int mCommentCount = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.post_comment_title));
		setContentView(R.layout.post_comment);

		mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);

		mFromPageName = getIntent().getStringExtra(KEY_FROM_PAGE_NAME);

		// init must run here, before the options menu is built, because onCreateOptionsMenu
		// attaches mLayoutActionbar, which init inflates.
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds one always-visible item whose action view is the log cover layout; with the tip
		// turned off the bar gets no extra item.
		if (mNeedLogTip) {
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "").setActionView(mLayoutActionbar)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}

	protected void init() {
		Intent intent = getIntent();

		if (intent == null) {
			finish();
		}
		// 获取发送的信息
		mPost = intent.getParcelableExtra(KEY_COMMENT_POST);

		mNeedComment = getIntent().getBooleanExtra(KEY_COMMENT_PHOTO_SHOW_INPUT, false);

		mNeedLogTip = intent.getBooleanExtra(KEY_COMMENT_PHOTO_NEED_LOG_TIP, true);

		// Without a parcelable post, the id extra is used (0 when absent) and a detail fetch fills
		// the header later. With one, the header can be drawn right away.
		if (mPost == null) {
			mPostId = getIntent().getLongExtra(KEY_COMMENT_POST_Id, 0);

			mPostDetailTask = new GetPostDetailTask(feedback, mPostId);
			AsyncTaskExecutor.executeConcurrently(mPostDetailTask);
		} else {
			mPostId = mPost.getId();
		}

		mListView = (PullToRefreshListView) findViewById(R.id.post_comment_listview);

		// Footer below the last comment, tinted with the page background; the long-click handler
		// relies on it lying past the comment range.
		FrameLayout footer = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer_image_view, null);
		footer.setBackgroundColor(getResources().getColor(R.color.accounting_bg));

		mListView.getRefreshableView().addFooterView(footer);

		mEditText = (EditText) findViewById(R.id.common_comment_edit);
		// Enter is handled on key release only, so one press submits once, and the keyboard is
		// hidden after the submit.
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					doCommit();

					ViewUtil.hideKeyBoard(PostCommentActivity.this);
					return true;
				}

				return false;
			}
		});
		// Returns true for every action, so the editor never applies its own handling; only the
		// send action submits.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEND) {
					doCommit();
					ViewUtil.hideKeyBoard(PostCommentActivity.this);
				}

				return true;
			}
		});

		mImageButton = (ImageButton) findViewById(R.id.common_coment_commit_btn);
		mImageButton.setOnClickListener(mClick);

		View header = LayoutInflater.from(this).inflate(R.layout.post_comment_header, null);
		// Touching the header hides the keyboard but returns false, so taps still reach the photo
		// click.
		header.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewUtil.hideKeyBoard(PostCommentActivity.this);
				return false;
			}
		});
		mImageViewHeader = (ProfileRoundImageView) header
				.findViewById(R.id.post_comment_header_profile_header);

		mImageViewHeader.setCircle();

		mTextViewName = (TextView) header.findViewById(R.id.post_comment_header_post_info_name);

		mTextViewTime = (TextView) header.findViewById(R.id.post_comment_header_post_info_time);

		mTextViewLocation = (TextView) header
				.findViewById(R.id.post_comment_header_post_info_location);

		// The location row is decided only here, from the post known at create time;
		// initHeaderView leaves the row as set.
		if (mPost == null || StrUtils.isEmpty(mPost.getLocation())) {
			mTextViewLocation.setVisibility(View.GONE);
		} else {
			mTextViewLocation.setVisibility(View.VISIBLE);
			mTextViewLocation.setText(mPost.getLocation());
		}

		mImageViewPhotos[0] = (ImageView) header
				.findViewById(R.id.post_comment_header_post_image_1);

		mTextViewDesc = (TextView) header.findViewById(R.id.post_comment_header_post_desc);
		mTextViewCommentCount = (TextView) header
				.findViewById(R.id.post_comment_header_post_textview_comment_count);

		mLayoutImages = (LinearLayout) header.findViewById(R.id.post_comment_header_post_images);
		mLayoutHeadCount = (RelativeLayout) header
				.findViewById(R.id.post_comment_header_info_relative_layout_bottom);

		// The adapter holds this same list object, so later code changes mListComment in place and
		// calls notifyDataSetChanged instead of replacing it.
		mListComment = new ArrayList<PostComment>();
		mAdapter = new PostCommentAdapter(this, mListComment);
		mListView.setShowIndicator(false);
		// Pulling stays disabled until updateView learns from the server total whether more pages
		// exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setAdapter(mAdapter);
		mListViewInner = mListView.getRefreshableView();
		// Adding the header shifts adapter positions, which is why the click handlers subtract
		// getHeaderViewsCount.
		mListViewInner.addHeaderView(header);
		mListViewInner.setDividerHeight(0);

		mLayoutActionbar = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.actionbar_item_comment, null);
		mImageViewLogTip = (ImageView) mLayoutActionbar
				.findViewById(R.id.actionbar_comment_item_imageview);

		int actionbarHeight = ViewUtil.getActionBarHeight(PostCommentActivity.this);

		// The cover is square and 16 px smaller than the action bar height; for a 96 px bar it is
		// 80 by 80.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(actionbarHeight - 16,
				actionbarHeight - 16);

		mImageViewLogTip.setLayoutParams(lp);

		mImageViewLogTip.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Starts the first comment and detail fetches before the header and list listeners are set
		// up.
		initData();
		initHeaderView();
		initListView();

	}

	/**
	 * Fills avatar, name, time, first photo and description from mPost. It does nothing while
	 * mPost is null and runs again when a detail result replaces it.
	 */
	private void initHeaderView() {
		if (mPost == null) {
			return;
		}

		ImageLoaderUtil.displayAvatarImage(mPost.getCreatorHeaderUrl(), mImageViewHeader);
		mTextViewName.setText(mPost.getCreatorName());
		// getCreatorTime is taken as epoch milliseconds by the Date constructor.
		Date date = new Date(mPost.getCreatorTime());
		mTextViewTime.setText(DateUtil.formatDateToString(date, "yyyy/MM/dd HH:mm"));

		int detailLayoutPadding = getResources().getDimensionPixelSize(R.dimen.margin_96px);
		int detailMarin = getResources().getDimensionPixelSize(R.dimen.margin_30px);
		int barWidth = getResources().getDisplayMetrics().widthPixels
				- (detailLayoutPadding + detailMarin * 3);

		int widthImg = (barWidth - 24) / 3;
		LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(widthImg,
				widthImg);
		List<PostCommentPhotoModel> listPhotos = mPost.getListPhotos();
		// Only the first photo is shown; tapping it opens the full photo list in
		// PostSimpleImageActivity.
		if (listPhotos.size() > 0) {
			mImageViewPhotos[0].setOnClickListener(mClick);
			ImageLoaderUtil.displayImageBig(listPhotos.get(0).getPhotoUrl(), mImageViewPhotos[0],
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Scales the photo to the screen width minus margin, keeping its
							// aspect ratio. An 800 by 600 bitmap on a 1000 px width gets height
							// 600*1000/800 = 750. The product is formed in int arithmetic before
							// the float cast.
							if (loadedImage != null) {
								// 获取实际宽度和高度
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								if (width > 0 && height > 0) {
									int screenWidth = getResources().getDisplayMetrics().widthPixels
											- getResources().getDimensionPixelSize(R.dimen.margin_40px);
									height = (int) ((float) (height * screenWidth) / width);
									mImageViewPhotos[0]
											.setLayoutParams(new LinearLayout.LayoutParams(
													screenWidth, height));
								}
								mImageViewPhotos[0].setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		} else {
			// INVISIBLE keeps the slot's space in the layout, unlike GONE.
			mImageViewPhotos[0].setVisibility(View.INVISIBLE);
		}

		mTextViewDesc.setText(mPost.getDesc());
	}

	/**
	 * Shared by the send button and the header photo. imageIndex starts at -1 and becomes 0 on the
	 * first photo tap, so the viewer always opens at the first photo.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		int imageIndex = -1;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.common_coment_commit_btn:
					doCommit();
					break;

				case R.id.post_comment_header_post_image_1:
					if (-1 == imageIndex) {
						imageIndex = 0;
					}
					Intent intent = new Intent(PostCommentActivity.this,
							PostSimpleImageActivity.class);
					intent.putParcelableArrayListExtra(
							"com.briralix.op.hiker.post.comment.image.photos", mPost.getListPhotos());
					intent.putExtra("com.briralix.op.hiker.post.comment.image.current", imageIndex);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	private void initListView() {

		// Pull-down restarts at page 1; pull-up keeps mCurrentPage, which updateView already
		// advanced to the next page.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 1;
				initData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// refresh comments and post detail
				initData();
			}

		});

		mTextViewNotFound = (TextView) findViewById(R.id.post_comment_textview_not_fount);
		mTextViewNotFound.setVisibility(View.GONE);
		mListViewInner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewUtil.hideKeyBoard(PostCommentActivity.this);
				return false;
			}
		});

		// Tapping a comment turns the next send into a reply: the hint names the author, the
		// keyboard opens, and mReplyTo and mIsReply are set for doCommit. Example: with two header
		// views, a tap at position 3 selects comment index 1.
		mListViewInner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mListComment == null) {
					return;
				}

				int headerCount = mListViewInner.getHeaderViewsCount();

				if (position < headerCount) {
					return;
				}

				int pos = position - headerCount;

				if (pos >= mListComment.size() || pos < 0) {
					return;
				}

				PostComment comment = mListComment.get(pos);
				mReplyTo = comment;

				mEditText.setHint("回复" + comment.getCreatedBy().getNickname() + ":");
				mEditText.requestFocus();
				((InputMethodManager) mEditText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.SHOW_IMPLICIT);
				mIsReply = true;
			}
		});

		mListViewInner.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Deletion is offered only to non-TRAVLER users and only on their own comments;
				// returning false lets the long press fall through.
				if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
					return false;
				}

				if (mListComment == null) {
					return false;
				}

				int headerCount = mListViewInner.getHeaderViewsCount();

				if (position < headerCount) {
					return false;
				}

				// the footer view lies past the last comment
				if (position - headerCount >= mListComment.size()) {
					return false;
				}
				final PostComment comment = mListComment.get(position - headerCount);

				// Ownership is checked by comparing the stored profile id with the comment
				// author's id.
				if (!HiKingApp.getProfileID().equals(comment.getCreatedBy().getId())) {
					return false;
				}

				TipDialog tipDialog = new TipDialog("提醒", "确定删除评论?",
						PostCommentActivity.this);

				tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog opens before the delete runs and is closed first in
						// its callback, whatever the outcome.
						startProgressDialog("", true, true);
						DeleteComentTask task = new DeleteComentTask(comment.getId(),
								new IFeedback() {
									@Override
									public boolean onFeedback(String key, boolean success, Object result) {
										dismissProgressDialog();
										if (success) {
											// On success the count drops by one and the same value
											// is written to the local post-live and plaza rows.
											// The travelog row is decremented from its own stored
											// count.
											mCommentCount--;
											mTextViewCommentCount.setText(mCommentCount + "条");

											ToastUtil.showShortToast(R.string.toast_delete_comment_success);
											mListComment.remove(comment);
											mAdapter.notifyDataSetChanged();

											// update post live comment count
											PostLiveVo vo = PostLiveVoDaoImpl
													.getInstance().getPostByPostId(mPostId);
											if (vo != null) {
												vo.setCommentCount(mCommentCount);
												PostLiveVoDaoImpl.getInstance().update(vo);
											}

											// update post plaza comment count
											PlazaPostVo plazaPostVo = PlazaPostVoDaoImpl
													.getInstance().getPostByPostId(mPostId);

											if (plazaPostVo != null) {
												plazaPostVo.setCommentCount(mCommentCount);
												PlazaPostVoDaoImpl.getInstance().update(plazaPostVo);
											}
											// update travelog comment count
											if (mPost != null) {
												UserTravelogVo log = UserTravelogVoDaoImpl
														.getInstance()
														.queryTravelogVoById(mPost.getTravelogId());
												if (log != null) {
													log.setCommentCount(log.getCommentCount() - 1);

													UserTravelogVoDaoImpl
															.getInstance()
															.update(log);
												}

											}

										} else {
											ToastUtil.showShortToast(R.string.toast_delete_comment_fail);
										}
										return false;
									}
								});
						task.execute();
					}
				});
				tipDialog.show();

				// Returning true consumes the long press.
				return true;
			}
		});

		mListView.setRefreshing();
	}

	@Override
	protected void refreshData() {
		initData();
	}

	/**
	 * Each call starts two independent requests, the current comment page of 20 and the post
	 * detail; both report to feedback in whichever order they finish.
	 */
	private void initData() {

		mTaskGetPostComment = new GetPostCommentTask(feedback, mPostId, mCurrentPage, 20);

		AsyncTaskExecutor.executeConcurrently(mTaskGetPostComment);

		mPostDetailTask = new GetPostDetailTask(feedback, mPostId);
		AsyncTaskExecutor.executeConcurrently(mPostDetailTask);
	}

	private void doCommit() {
		if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
			showLoginActivity();
			return;
		}

		// The emptiness check trims the text, but content keeps the text as typed.
		if (!StrUtil.isEmpty(mEditText.getText().toString().trim())) {

			// parentId stays 0 unless replying. A reply carries the target's id, and the author
			// prefix is added to the text itself.
			long parentId = 0;
			String content = mEditText.getText().toString();

			if (mIsReply) {
				parentId = mReplyTo.getId();
				content = "回复" + mReplyTo.getCreatedBy().getNickname() + ": " + content;
			}

			mTaskPostComment = new PostCommentTask(new IFeedback() {
				@Override
				public boolean onFeedback(String key, boolean success, Object result) {
					dismissProgressDialog();
					NetResult<PostComment> netResult = (NetResult<PostComment>) result;
					// On success the count rises, the reply state, hint and page are reset, and
					// the returned comment is put first in the list and scrolled to just below the
					// count bar.
					if (netResult.isSuccess()) {

						mCommentCount++;
						mTextViewCommentCount.setText(mCommentCount + "条");
						mEditText.setText("");
						mIsReply = false;
						mReplyTo = null;
						mEditText.setHint(R.string.common_comment_title);
						mCurrentPage = 1;
						PostComment comment = netResult.getObject();
						if (comment != null) {
							mListComment.add(0, comment);

							mAdapter.notifyDataSetChanged();

							int headCount = mListView.getRefreshableView()
									.getHeaderViewsCount();
							// setSelectionFromTop with the header count selects the first comment
							// and offsets it by the count bar height plus 10 px.
							mListView.getRefreshableView().setSelectionFromTop(
									headCount, mLayoutHeadCount.getHeight() + 10);
						}

						// update post live comment count
						PostLiveVo vo = PostLiveVoDaoImpl.getInstance().getPostByPostId(mPostId);
						if (vo != null) {
							vo.setCommentCount(mCommentCount);
							PostLiveVoDaoImpl.getInstance().update(vo);
						}

						// update post plaza comment count
						PlazaPostVo plazaPostVo = PlazaPostVoDaoImpl.getInstance()
								.getPostByPostId(mPostId);
						if (plazaPostVo != null) {
							plazaPostVo.setCommentCount(mCommentCount);
							PlazaPostVoDaoImpl.getInstance().update(plazaPostVo);
						}
						// update travelog comment count
						if (mPost != null) {
							UserTravelogVo log = UserTravelogVoDaoImpl.getInstance()
									.queryTravelogVoById(mPost.getTravelogId());
							if (log != null) {
								// The travelog row is incremented from its own stored count, not
								// set to mCommentCount.
								log.setCommentCount(log.getCommentCount() + 1);
								UserTravelogVoDaoImpl.getInstance().update(log);
							}

						}

					} else {
						// A failed result's toString becomes the toast text.
						ToastUtil.showShortToast(result.toString());
					}

					return false;
				}
			}, mPostId, content, parentId);

			AsyncTaskExecutor.executeConcurrently(mTaskPostComment);

			// send comment event, to UMeng
			try {
				// A missing page name is replaced by a fixed label before the event. Any exception
				// here, such as mLogBrief still being null because no brief has loaded, is
				// dropped, so the queued post is not affected.
				if (StrUtils.isEmpty(mFromPageName)) {
					mFromPageName = "其他";
				}
				UMengUtil.sendLogCommentEvent(PostCommentActivity.this,
						mLogBrief.getName(), true, mFromPageName);
			} catch (Exception e) {

			}

			// The dialog opens after the task is queued; the task callback closes it.
			startProgressDialog("", true);
		}

	}

	/**
	 * Single listener for the comment, detail and brief tasks, dispatched on the key each task
	 * reports. Every call first closes any progress dialog and ends the refresh animation, so a
	 * callback from one task also ends indicators started for another.
	 */
	private IFeedback feedback = new IFeedback() {
		@Override
		public boolean onFeedback(String key, boolean success, Object result) {
			dismissProgressDialog();
			mListView.onRefreshComplete();

			if (key.equals("FEED_BACK_GET_POST_COMMENT")) {
				NetResult<List<PostComment>> netResult = (NetResult<List<PostComment>>) result;
				if (netResult.isSuccess()) {
					// mNeedComment is cleared on the first successful fetch, so the delayed post
					// is queued only once.
					if (mNeedComment) {
						mNeedComment = false;
						mEditText.postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 500);
					}
				} else {
					// A not-found result shows the deleted-post notice; other failures show a
					// network toast. updateView runs either way, so when no data came back the
					// list is cleared and the count written as 0.
					if (netResult.isNotFound()) {
						showDeletedMsg();
					} else {
						ToastUtil.showShortToast(R.string.toast_network_error);
					}
				}
				updateView(netResult);
			} else if (key.equalsIgnoreCase("FEED_BACK_GetPostDetailTask")) {
				// update post detail

				NetResult<PostLiveVo> netResult = (NetResult<PostLiveVo>) result;

				if (netResult.isSuccess()) {
					PostLiveVo postLive = netResult.getObject();

					// The detail result replaces mPost, which the photo click and the travelog
					// count updates then use.
					mPost = postLive.getPhotoCommentModel();

					initHeaderView();

					// The log id from the detail drives the brief fetch for the action-bar cover.
					if (mNeedLogTip) {
						long logId = postLive.getLog().getId();
						GetPostBriefTask task = new GetPostBriefTask(feedback, logId);
						AsyncTaskExecutor.executeConcurrently(task);
					}

				}
			} else if (key.equalsIgnoreCase("FEED_BACK_POST_GET_BRIEF_TASK")) {
				NetResult<TravelogBriefVo> netResult = (NetResult<TravelogBriefVo>) result;
				// The tip flag is checked again here. The brief is kept both for the click target
				// and for the comment event name.
				if (netResult.isSuccess() && mNeedLogTip) {
					mLogBrief = netResult.getObject();

					ImageLoaderUtil.displayImageMiniDefault(mLogBrief.getCover(), mImageViewLogTip);

					// Opens the travelog wall with the name, the id, trail 0 and a
					// LogInitDataEntity carrying the title and cover.
					mImageViewLogTip.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// skip to trip
							Intent intent2 = new Intent(PostCommentActivity.this,
									TravelogWallActivity.class);
							intent2.putExtra("TRAVELOGNAME", mLogBrief.getName());
							intent2.putExtra("album_id", mLogBrief.getId());
							intent2.putExtra("trail_id", 0);
							LogInitDataEntity data = new LogInitDataEntity();
							data.title = mLogBrief.getName();
							data.cover = mLogBrief.getCover();

							intent2.putExtra("log_init_data", data);
							PostCommentActivity.this.startActivity(intent2);

						}
					});
				}
			}

			return false;
		}
	};

	/**
	 * Replaces the list with the returned page and recomputes the count; because the list is
	 * cleared first, it holds only this page's items afterwards. Example: a total of 45 with 20
	 * items received gives 20 < 45, so mCurrentPage moves on and both pull directions are enabled.
	 * 45 items of 45 leaves the page unchanged and allows only pull-down.
	 */
	private void updateView(NetResult<List<PostComment>> result) {
		List<PostComment> listData = result.getObject();
		mListComment.clear();

		// Stays 0 when the page is empty or has no collector, and that 0 is what the stores and
		// the label receive.
		mCommentCount = 0;

		if (listData != null && listData.size() > 0) {

			mListComment.addAll(listData);

			if (result.getOtherObject() != null) {
				CommentListCollector collector = (CommentListCollector) result.getOtherObject();
				mCommentCount = collector.getTotal();

				if (mListComment.size() < collector.getTotal()) {
					mCurrentPage++;
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mListView.onRefreshComplete();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}

		// update post live comment count
		PostLiveVo vo = PostLiveVoDaoImpl.getInstance().getPostByPostId(mPostId);
		if (vo != null) {
			vo.setCommentCount(mCommentCount);
			PostLiveVoDaoImpl.getInstance().update(vo);
		}

		// update post plaza comment count
		PlazaPostVo plazaPostVo = PlazaPostVoDaoImpl.getInstance().getPostByPostId(mPostId);
		if (plazaPostVo != null) {
			plazaPostVo.setCommentCount(mCommentCount);
			PlazaPostVoDaoImpl.getInstance().update(plazaPostVo);
		}

		mTextViewCommentCount.setText(mCommentCount + "条");
		mAdapter.notifyDataSetChanged();

		mListView.onRefreshComplete();

		// The first result scrolls to the first comment under the count bar; later results jump to
		// the last item.
		if (mIsFirstIn) {
			mIsFirstIn = false;
			mListView.getRefreshableView().setSelectionFromTop(mListView
					.getRefreshableView().getHeaderViewsCount(), mLayoutHeadCount.getHeight() + 10);
		} else {
			mListView.getRefreshableView()
					.setSelection(mListComment.size() - 1);
		}

	}

	/**
	 * True until the first updateView, which uses it to pick the initial scroll position.
	 */
	private boolean mIsFirstIn = true;

	/**
	 * Only shows the notice; the list stays as updateView leaves it.
	 */
	private void showDeletedMsg() {
		mTextViewNotFound.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		super.finish();
		if (mIsFromNotify) {
			// if pushed from notify, after finish current, we should go to Dashboard;
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
