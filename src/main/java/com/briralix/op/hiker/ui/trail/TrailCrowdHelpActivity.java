/*
 * Shows a grid of trail crowd entries read from the local TrailCrowdDaoImpl, either every row or
 * only the ids passed in the intent, over a transparent theme with fade animations. onCreate reads
 * the extras before calling initView and refreshData, because refreshData needs both the extras
 * and the adapter that initView creates.
 */
package com.briralix.op.hiker.ui.trail;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailCrowdDaoImpl;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.trail.adapter.TrailCrowdHelpAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrailCrowdHelpActivity extends BaseActivity {

    public static final String intentTagIsQueryForAll = "TrailCrowdHelpActivity_intentTagIsQueryForAll";
    public static final String intentTagCrowds = "TrailCrowdHelpActivity_intentTagCrowds";

    private boolean isQueryForAll;
    /**
     * Stays null when every row is queried or the extra is missing; refreshData then shows an
     * empty grid.
     */
    private long[] crowdIds;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough.
     */
    private List<BaseTrailCrowd> mList = new ArrayList<BaseTrailCrowd>();
    private TrailCrowdHelpAdapter mAdapter;
    private GridView mGridView;
    private ImageButton mCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.trail_crowd_help_layout);
        isQueryForAll = getIntent().getBooleanExtra(intentTagIsQueryForAll, false);
        if (!isQueryForAll) {
            crowdIds = getIntent().getLongArrayExtra(intentTagCrowds);
        }
        initView();
        refreshData();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void setActivityStyle() {
        // Sets the transparent crowd theme as the base class's mDefaultStyle.
        mDefaultStyle = R.style.Theme_Hiking_TrailCrowd_Transparent;
    }

    @Override
    protected void initView() {
        super.initView();

        mGridView = (GridView) findViewById(R.id.trail_crowd_help_gridview);
        mAdapter = new TrailCrowdHelpAdapter(this, mList);
        mGridView.setAdapter(mAdapter);

        mCancelBtn = (ImageButton) findViewById(R.id.trail_crowd_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void refreshData() {
        List<BaseTrailCrowd> list = new ArrayList<BaseTrailCrowd>();
        if (isQueryForAll) {
            list = TrailCrowdDaoImpl.getInstance().queryForAll(BaseTrailCrowd.class);
        } else {
            if (crowdIds != null) {
                List<Long> crowdIdList = new ArrayList<Long>();
                for (long id : crowdIds) {
                    crowdIdList.add(id);
                }
                list = TrailCrowdDaoImpl.getInstance().queryForAllIn(BaseTrailCrowd.class, "id",
                        crowdIdList);
            }
        }
        mList.clear();
        mList.addAll(list == null ? new ArrayList<BaseTrailCrowd>() : list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the fade animation again as the screen closes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
