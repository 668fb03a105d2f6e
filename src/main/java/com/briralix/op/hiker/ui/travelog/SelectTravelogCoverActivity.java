/*
 * Shows every distinct photo of a travel log's posts in a grid and returns the one the user taps
 * as the new cover. The log comes in as a serializable extra. initView flattens the photos of its
 * posts into one list that backs both the adapter and the click handler, so grid positions match
 * list indexes. A tap sets the log's cover to the photo's picture and returns the log and the
 * photo under EditTravelogActivity's extra keys.
 */
package com.briralix.op.hiker.ui.travelog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.SelectTravelogCoverGridAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectTravelogCoverActivity extends BaseActivity {

    private GridView mGridView;
    private SelectTravelogCoverGridAdapter mAdapter;
    private UserTravelogVo travelogVo;

    public static final String Intent_SelectTravelogCoverActivity = "Intent_SelectTravelogCoverActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_travelog_cover_gridview);
        travelogVo = (UserTravelogVo) getIntent().getSerializableExtra(Intent_SelectTravelogCoverActivity);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("选择封面");
        mGridView = (GridView) findViewById(R.id.select_travelog_cover_gridview);
        final List<BasePhoto> listPhotos = new ArrayList<BasePhoto>();

        // Collect photos of all posts, skipping duplicates by id
        Set<Long> set = new HashSet<Long>();
        for (PostLiveVo postLiveVo : travelogVo.getPostLiveVos()) {
            for (BasePhoto photo : postLiveVo.getPhotos()) {
                // HashSet.add returns false for an id already seen, so a photo with id 7 in two
                // posts appears once, at its first position.
                if(set.add(photo.getId())){
                    listPhotos.add(photo);
                }
            }
        }
        TextView textViewEmpty = (TextView)findViewById(R.id.select_travelog_cover_empty);
        // With no photos the empty label is shown and the grid has nothing to tap.
        if(listPhotos.size() == 0){
            textViewEmpty.setVisibility(View.VISIBLE);
        } else{
            textViewEmpty.setVisibility(View.GONE);
        }
        mAdapter = new SelectTravelogCoverGridAdapter(this, listPhotos);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                BasePhoto photo = listPhotos.get(position);
                // Changes the received copy; the caller only sees the change through the result
                // extras.
                travelogVo.setCover(photo.getPicture());
                Intent intent = new Intent();
                intent.putExtra(EditTravelogActivity.Intent_EditTravelogActivity_Travelog, travelogVo);
                intent.putExtra(EditTravelogActivity.Intent_EditTravelogActivity_Pic, photo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void refreshData() {
    }

    /**
     * Overrides the base hook with a no-op.
     */
    @Override
    protected void setActivityStyle() {
    }
}
