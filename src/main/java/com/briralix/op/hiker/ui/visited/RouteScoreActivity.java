/*
 * Lets a user rate a visited activity or trail with a rating bar and an optional short comment.
 * When a captain id is supplied, the user also gives a three-way captain score with a comment.
 * onCreate reads the ids from the intent and initView wires the widgets. The rating listener keeps
 * activityScore in step with the bar. The commit click checks both scores, builds a Score and
 * sends it with SendActivityScoreTask, and the screen closes with RESULT_OK only after the task
 * reports success.
 */
package com.briralix.op.hiker.ui.visited;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Score;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.SendActivityScoreTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.ToastUtil;

import org.holoeverywhere.widget.EditText;

public class RouteScoreActivity extends BaseActivity {

    /**
     * Intent extra keys; onCreate uses -1 as the default for the visited, captain and activity ids
     * and 0 for the trail id.
     */
    public final static String VISITED_ID = "VISITED_ID";
    public final static String ACTIVITY_ID = "ACTIVITY_ID";
    public final static String TRAIL_ID = "TRAIL_ID";
    public final static String CAPTAIN_ID = "CAPTAIN_ID";

    private LinearLayout mCancelBtn;
    private LinearLayout mCommitBtn;

    private RatingBar mRatingBar;
    private RadioGroup mRadioGroup;
    private LinearLayout captainScoreLayout;
    private EditText scoreContent;
    private EditText captainComment;
    /**
     * Both scores are kept as strings and stay null until the rating bar or the commit click sets
     * them.
     */
    private String activityScore;
    private String captainScore;

    // Original data.
    private long visitedId;
    private long activityId;
    private long captainId;
    private long trailId;

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cancel_operation:
                // Cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case R.id.commit_operation:
                //when commit, it need to send task to send the score to server. 
                switch (mRadioGroup.getCheckedRadioButtonId()) {
                // Maps the three radio buttons to 1, 0 and -1; with nothing checked, the previous
                // captainScore is kept, which is null at first.
                case R.id.radio0:
                    captainScore = "1";
                    break;
                case R.id.radio1:
                    captainScore = "0";
                    break;
                case R.id.radio2:
                    captainScore = "-1";
                    break;
                default:
                    break;
                }
                // No rating chosen yet leaves activityScore unset.
                if (activityScore == null || Integer.parseInt(activityScore) == 0
                        || (captainId > 0 && captainScore == null)) {
                    ToastUtil.showShortToast("请先评分");
                } else {
                    
                    // Reached only with a nonzero activity score and, when a captain is involved,
                    // a chosen captain score, so the parseInt calls below get values set by this
                    // screen.
                    Score score = new Score();
                    
                    score.setVisitedId(visitedId);
                    
                    // Ids at or below zero, such as the -1 and 0 defaults, are left out of the
                    // Score.
                    if (activityId > 0) {
                        score.setActivityId(activityId);
                    }
                    if (trailId > 0) {
                        score.setTrailId(trailId);
                    }                   
                    score.setActivityScore(Integer.parseInt(activityScore));
                    
                    // The captain score and comment are sent only for a captain id above zero,
                    // which is the same case where initView shows the captain section.
                    if (captainId > 0) {
                        score.setCaptainScore(Integer
                            .parseInt(captainScore));
                        score.setCaptainComment(captainComment.getText().toString());
                    }
                    
                    score.setShortComment(scoreContent.getText()
                            .toString());
                    // The dialog is dismissed in the callback on both success and failure.
                    startProgressDialog("", true);
                    new SendActivityScoreTask(new IFeedback() {
    
                        @Override
                        public boolean onFeedback(String key, boolean isSuccess,
                                Object result) {
                            // Only a successful upload closes the screen with RESULT_OK; on
                            // failure the screen stays open with the input kept.
                            dismissProgressDialog();
                            if (!((NetResult<?>) result).isSuccess()) {
                                ToastUtil.showShortToast("提交失败");
                                return false;
                            }
                            setResult(RESULT_OK);
                            finish();
                            return false;
                        }
                    }, score).execute();
                }
                break;
            default:
                break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_score);

        getSupportActionBar().hide();
        // Get data from other activity.
        visitedId = getIntent().getLongExtra(VISITED_ID, -1);
        captainId = getIntent().getLongExtra(CAPTAIN_ID, -1);
        trailId = getIntent().getLongExtra(TRAIL_ID, 0);
        visitedId = getIntent().getLongExtra(VISITED_ID, -1);
        activityId = getIntent().getLongExtra(ACTIVITY_ID, -1);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mCancelBtn = (LinearLayout) findViewById(R.id.cancel_operation);
        mCommitBtn = (LinearLayout) findViewById(R.id.commit_operation);
        captainScoreLayout = (LinearLayout) findViewById(R.id.captain_score_layout);
        // Just only the Captain Id is greater than 0. 
        if(captainId > 0)
        {
            // The captain section is made visible only for a real captain id; otherwise it keeps
            // its visibility from the layout.
            captainScoreLayout.setVisibility(View.VISIBLE);
        }
        
        mCancelBtn.setOnClickListener(mClick);
        mCommitBtn.setOnClickListener(mClick);
        mRatingBar = (RatingBar) findViewById(R.id.message_ratingBar);
        mRadioGroup = (RadioGroup) findViewById(R.id.message_radioGroup);
        scoreContent = (EditText) findViewById(R.id.message_score_content);
        captainComment = (EditText) findViewById(R.id.captian_score_content);
        mRatingBar.setOnRatingBarChangeListener(new RatingBarListener());
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Copies the checked id into the selected state of that button's View; ids
                        // other than the three buttons are ignored.
                        if (checkedId == R.id.radio0) {
                            mRadioGroup.findViewById(R.id.radio0).setSelected(
                                    true);
                        } else if (checkedId == R.id.radio1) {
                            mRadioGroup.findViewById(R.id.radio1).setSelected(
                                    true);
                        } else if (checkedId == R.id.radio2) {
                            mRadioGroup.findViewById(R.id.radio2).setSelected(
                                    true);
                        }
                    }
                });

    }

    private class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            mRatingBar.setRating(rating);
            // The score is the bar's progress halved with integer division. For example, progress
            // 7 becomes "3", and progress 1 becomes "0", which commit treats as no rating.
            activityScore = String.valueOf(mRatingBar.getProgress() / 2);
        }
    }

    @Override
    protected void refreshData() {
        
    }

}
