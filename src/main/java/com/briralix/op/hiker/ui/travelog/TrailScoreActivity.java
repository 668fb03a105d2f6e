/*
 * Lets the user rate one trail with stars, write a short comment (with a counter of characters
 * left out of 300) and tick visitor groups, then posts the result. onCreate reads the existing
 * score, trail id, starting star count and trail name from the intent. initView builds the widgets
 * and the group chips, and initData then fills in any existing comment and the starting rating.
 * The submit click requires a rating and a non-blank comment, then either builds a new TrailScore
 * or updates the passed-in score and runs PostTrailScoreTask. mFeedback receives the post result,
 * closes the progress dialog and finishes the screen on success, while the rating bar calls
 * onDataChanged to pick the label and star image.
 */
package com.briralix.op.hiker.ui.travelog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailCrowdDaoImpl;
import com.briralix.op.hiker.database.TrailScoreCrowdDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.BaseTrailScore;
import com.briralix.op.hiker.model.SearchItemModel;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.PostTrailScoreTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.ScoreCrowdItemAdapter;
import com.briralix.op.hiker.ui.trail.TrailCrowdHelpActivity;
import com.briralix.op.hiker.ui.widget.CustomRatingBar;
import com.briralix.op.hiker.ui.widget.FlowLayout;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.widget.EditText;

public class TrailScoreActivity extends BaseActivity implements
        CustomRatingBar.OnDataChangedListener {

    /**
     * Intent extra keys read in onCreate; TrailScoreListActivity.showScore fills all four.
     */
    public static String TRAIL_SCORE_STRING = "trail_score_string";
    public static String TRAIL_SCORE_ID = "trail_score_id";
    public static String TRAIL_SCORE_DEFAULT_COUNT = "trail_score_default_count";
    public static String TRAIL_NAME = "trail_name";
    /**
     * Base of the characters-left counter in the text watcher; initData uses a literal 300 of its
     * own, so the two must be changed together.
     */
    private static final int maxTextLength = 300;
    private ScrollView mScoreScrollview;
    private ImageButton mHelpImageBtn;
    private CustomRatingBar mScoreRatingBar;
    private TextView mRatingTextView;
    private EditText mScoreContentEditText;
    private Button mSubmitBtn;
    private TextView mTextNumLeft;
    /**
     * Score handed in by the caller, or null; null makes submit create a new TrailScore, non-null
     * makes submit edit and re-post this same object.
     */
    private TrailUserScore mScore;
    private Long trailId;
    private int mDefaultScore;
    private String mTrailName;

    private FlowLayout itemLayout;
    private List<SearchItemModel> items;
    private ScoreCrowdItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_score_activity);
        // The intent must carry an extras bundle, because getExtras() is dereferenced directly; an
        // absent TRAIL_SCORE_STRING entry just leaves mScore null.
        mScore = (TrailUserScore) this.getIntent().getExtras()
                .get(TRAIL_SCORE_STRING);
        // Falls back to -1 when the extra is missing, and to 5 stars for the default count below.
        trailId = this.getIntent().getLongExtra(TRAIL_SCORE_ID, -1);
        mDefaultScore = this.getIntent().getIntExtra(
                TRAIL_SCORE_DEFAULT_COUNT, 5);
        mTrailName = this.getIntent().getStringExtra(TRAIL_NAME);
        getSupportActionBar().setTitle(
                getResources().getString(R.string.Xingji_tuijiandu) + mTrailName);
        // Order matters: initView reads mScore to preselect groups, and initData writes into views
        // that initView looks up.
        initView();
        initData(mScore);
    }

    @Override
    protected void initView() {
        mScoreScrollview = (ScrollView) findViewById(R.id.trail_score_scrollview);
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        mScoreScrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ViewUtil.hideKeyBoard(TrailScoreActivity.this);
                return false;
            }
        });

        mScoreRatingBar = (CustomRatingBar) findViewById(R.id.trailscore_ratingBar);
        mScoreRatingBar.setOnDataChangedListener(this);
        mRatingTextView = (TextView) findViewById(R.id.trailscore_ratingbar_textview);
        mScoreContentEditText = (EditText) findViewById(R.id.message_score_content);
        mSubmitBtn = (Button) findViewById(R.id.trail_score_submit_btn);
        mSubmitBtn.setOnClickListener(mClick);
        mTextNumLeft = (TextView) findViewById(R.id.text_num_left);

        // add people layout
        itemLayout = (FlowLayout) findViewById(R.id.trail_score_people_layout);

        items = new ArrayList<SearchItemModel>();
        // Every visitor group stored locally becomes one selectable chip, whether or not a score
        // exists yet.
        List<BaseTrailCrowd> trailCrowds = TrailCrowdDaoImpl.getInstance().queryForAll(BaseTrailCrowd.class);

        List<TrailScoreCrowd> trailUserCrowds = new ArrayList<TrailScoreCrowd>();

        // Only an existing score can have stored group choices, looked up by the current profile
        // id and the score's id.
        if (mScore != null) {
            trailUserCrowds = TrailScoreCrowdDaoImpl.getInstance()
                .getTrailScoreCrowd(HiKingApp.getProfileID(),
                        mScore.getId());
        }
        // Keyed by group id so each chip can test membership directly; duplicate ids in the stored
        // list collapse to one entry.
        HashMap<Long, TrailScoreCrowd> trailCrowdHashMap = new HashMap<Long, TrailScoreCrowd>();

        for (TrailScoreCrowd trailCrowd : trailUserCrowds) {
            trailCrowdHashMap.put(trailCrowd.getId(), trailCrowd);
        }

        for (BaseTrailCrowd tc : trailCrowds) {
            SearchItemModel model = new SearchItemModel();
            model.setKey(tc.getName());
            // The group id is kept as text, e.g. 7 becomes "7", and getCrowdIds parses it back to
            // a long at submit time.
            model.setKeyId(String.valueOf(tc.getId()));
            if (trailCrowdHashMap.get(tc.getId()) != null) {
                model.setSelected(true);
            }
            items.add(model);
        }

        // getCrowdIds later reads selection from this same items list, so the chips and the
        // submitted groups share these model objects.
        adapter = new ScoreCrowdItemAdapter(items, itemLayout, this);
        adapter.notifyDateChanged();

        mScoreContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                CharSequence content = s;
                int length = content.length();
                // Counts down from maxTextLength, e.g. 12 typed characters show 288.
                mTextNumLeft.setText("" + (maxTextLength - length));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mScoreContentEditText.setFocusable(true);
        mScoreContentEditText.setHorizontallyScrolling(false);

        // A java.util.Timer runs this task on its own thread after 400 ms and asks the input
        // method manager to show the keyboard for the comment field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mScoreContentEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mScoreContentEditText, 0);
            }
        }, 400);

        // help button opens the crowd help page
        mHelpImageBtn = (ImageButton) findViewById(R.id.trail_score_help_btn);
        mHelpImageBtn.setOnClickListener(mClick);

    }

    @Override
    protected void refreshData() {
    }

    /**
     * For an existing score, the stored comment is filled in, the counter is set and the cursor is
     * placed after the text, e.g. a 20-character comment gives 280 and selection 20.
     * getShortComment() must not be null when a score is given. The rating comes from
     * mDefaultScore in both cases.
     */
    private void initData(BaseTrailScore score) {
        if (score != null) {
            mScoreContentEditText.setText(score.getShortComment());

            mTextNumLeft.setText("" + (300 - score.getShortComment().length()));

            mScoreContentEditText.setSelection(score.getShortComment().length());
        }
        mScoreRatingBar.setRating(mDefaultScore);

    }

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.trail_score_scrollview:
                ViewUtil.hideKeyBoard(TrailScoreActivity.this);
                break;
            case R.id.trail_score_help_btn:
                Intent helpIntent = new Intent(TrailScoreActivity.this, TrailCrowdHelpActivity.class);
            	helpIntent.putExtra("TrailCrowdHelpActivity_intentTagIsQueryForAll", true);
            	TrailScoreActivity.this.startActivity(helpIntent);
            	break;
            case R.id.trail_score_submit_btn:
                // A rating of 0 means no star was picked; it is checked before the comment, so
                // with neither filled in only the rating toast appears.
                int trailScore = mScoreRatingBar.getRating();
                String content = mScoreContentEditText.getText().toString()
                        .trim();
                if (trailScore==0) {
                    ToastUtil.showShortToast(R.string.toast_score_not_marking);
                    break;
                }
                // The comment was trimmed above, so a whitespace-only comment counts as empty.
                if (StrUtil.isEmpty(content)) {

                    ToastUtil.showShortToast(R.string.toast_score_not_comment);
                    break;
                }
                else {
                    PostTrailScoreTask task = null;
                    // No incoming score means a new record: isNew is true here and false on the
                    // edit path below, and both paths attach the groups selected at this moment.
                    if (mScore == null) {
                        TrailScore score = new TrailScore();
                        score.setTrailScore(trailScore);
                        score.setShortComment(content);
                        score.setTrailId(trailId);
                        score.isNew = true;

                        score.setCrowds(getCrowdIds());

                        task = new PostTrailScoreTask(
                                score, mFeedback);
                    }
                    else {
                        mScore.isNew = false;
                        mScore.setShortComment(content);
                        mScore.setTrailScore(trailScore);
                        mScore.setTrailId(trailId);
                        mScore.setCrowds(getCrowdIds());
                        task = new PostTrailScoreTask(
                                mScore, mFeedback);
                    }

                    // The progress dialog opened next is closed by mFeedback when the task reports
                    // back.
                    AsyncTaskExecutor.executeConcurrently(task);
                    startProgressDialog("", true);
                    break;
                }
            default:
                break;
            }
        }
    };

    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Dismissed before the key check, so any feedback closes the dialog.
            dismissProgressDialog();
            if (key.equals(PostTrailScoreTask.POST_TRAIL_SCORE_TASK)) {
                @SuppressWarnings("unchecked")
                NetResult<List<String>> netResult = (NetResult<List<String>>) result;
                if (netResult.isSuccess()) {
                    String text = TrailScoreActivity.this.getResources().getString(R.string.toast_score_success);

                    SpannableString spanText = new SpannableString(text);
                    // The success string must contain a newline, because a result of -1 would be
                    // an invalid span end. E.g. "Thanks\nmore" gives 6: characters 0–6 become 1.1x
                    // white and 6–11 (the newline included) become 0.8x light gray.
                    int loaction = text.indexOf("\n");

                    spanText.setSpan(new RelativeSizeSpan(1.1f), 0, loaction, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, loaction, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanText.setSpan(new RelativeSizeSpan(0.8f), loaction, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new ForegroundColorSpan(Color.rgb(200, 200, 200)), loaction, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ToastUtil.showShortToast(spanText);
                    // The analytics event is sent only when a trail name came with the intent.
                    if (!StrUtil.isEmpty(mTrailName)) {
                        UMengUtil.sendTrailGradeSuccessEvent(TrailScoreActivity.this,
                                mTrailName);
                    }
                    // Returning to TrailScoreListActivity triggers its onResume reload, which
                    // shows the new score.
                    finish();

                } else {
                    ToastUtil.showShortToast(netResult.toString());
                }
            }
            return false;
        }
    };

    /**
     * Builds one TrailScoreCrowd per selected chip with only its id set, parsed from the chip's
     * keyId; unselected chips are skipped, and none selected gives an empty list.
     */
    private List<TrailScoreCrowd> getCrowdIds() {
        List<TrailScoreCrowd> crowIds = new ArrayList<TrailScoreCrowd>();
        for (SearchItemModel searchItemModel : items) {
            if (searchItemModel.isSelected()) {
                TrailScoreCrowd crowd = new TrailScoreCrowd();
                crowd.setId(StrUtils.toLong(
                        searchItemModel.getKeyId(), 0L));
                crowIds.add(crowd);
            }
        }
        return crowIds;
    }

    @Override
    public Drawable onDataChanged(int rating) {
        Drawable selectedLaughDrawable = this.getResources().getDrawable(
                R.drawable.img_star_laugh);
        Drawable selectedCryDrawable = this.getResources().getDrawable(
                R.drawable.img_star_cry);

        if(rating != 0) {
            mRatingTextView.setText(this.getResources()
                    .getStringArray(R.array.trailscore_array)[rating - 1]);
            if (rating>= 3) {
                mRatingTextView.setTextColor(getResources().getColor(R.color.score_yellow));
                return selectedLaughDrawable;
            } else {
                mRatingTextView.setTextColor(getResources().getColor(R.color.common_gray));
                return selectedCryDrawable;
            }
        }
        return selectedCryDrawable;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the views do not consume reach the activity and close the keyboard.
        ViewUtil.hideKeyBoard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void setActivityStyle() {
        super.setActivityStyle();
    }
}
