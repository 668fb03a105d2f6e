/*
 * Shows a paged list of trails where each row has a wanna-go and a has-visited checkbox, and sends
 * the checked trails to the server when the menu item is chosen. Each request is a
 * GetTrailVOListTask carrying the current page number and a page size of 10. The answer comes back
 * through mFeedback, which hands the list to refreshUI(List) to replace or extend mListTrailVO.
 * That same list instance backs the adapter, so the checkbox listeners write selection flags
 * straight into the items the menu handler later reads.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.BatchAddVisitedTask;
import com.briralix.op.hiker.task.BatchAddWishedTask;
import com.briralix.op.hiker.task.GetTrailVOListTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.widget.ListViewComWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetTrailVOListActivity extends BaseActivity {

    private ListViewComWidget mListView;
    private TrailListAdapter mAdapter;
    /**
     * Owned by the activity and shared by reference with the adapter; refreshUI(List) changes it
     * and then calls notifyDataSetChanged so the rows follow.
     */
    private List<TrailVO> mListTrailVO = new ArrayList<TrailVO>();
    /**
     * Zero-based page index sent with the next request; it advances only after a full page of 10
     * arrives, so after a short page it keeps pointing at the last page.
     */
    private int mCurPageNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_route_activity);
        mListView = (ListViewComWidget) findViewById(R.id.trail_route_listview);
        // No request is issued in this method; loading starts from the widget's refresh and load
        // callbacks wired here.
        mListView.setOnRefreshDataListener(mOnRefreshListener);
        mListView.setOnLoadDataListener(mOnLoadDataListener);
        mListView.setOnScrollListener(mOnScrollListener);
        mAdapter = new TrailListAdapter(mListTrailVO, this);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void refreshData() {
    }

    /**
     * Pull-to-refresh restarts at page 0, but the list is only cleared once the new first page
     * arrives in refreshUI(List), so the old rows stay visible until then.
     */
    private ListViewComWidget.OnRefreshDataListener mOnRefreshListener = new ListViewComWidget.OnRefreshDataListener() {

        @Override
        public void onRefreshData() {
            mCurPageNum = 0;
            refreshUI();
        }
    };

    /**
     * Requests page mCurPageNum with page size 10 and empty filter values; the result arrives
     * later through mFeedback.
     */
    private void initData() {
        GetTrailVOListTask task = new GetTrailVOListTask(mFeedback, false, false, "", "", "",
                "", mCurPageNum + "", "10");
        AsyncTaskExecutor.executeConcurrently(task);
    }

    /**
     * Sends the same request as initData; the refresh listener resets mCurPageNum to 0 before
     * calling this.
     */
    private void refreshUI() {
        GetTrailVOListTask task = new GetTrailVOListTask(mFeedback, false, false, "", "", "",
                "", mCurPageNum + "", "10");
        AsyncTaskExecutor.executeConcurrently(task);
    }

    private ListViewComWidget.OnLoadDataListener mOnLoadDataListener = new ListViewComWidget.OnLoadDataListener() {

        @Override
        public void onLoadData() {
            initData();
        }
    };

    /**
     * Both callbacks go straight back to the widget's own scroll handlers, because this listener
     * is the one installed on the widget in onCreate.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mListView.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

            mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.upload_picture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.album_upload_picture:
                // Gathers the id of every trail with each flag set; a trail checked in both boxes
                // goes into both sets, and the sets drop repeated ids.
                Set<Long> visitedSet = new HashSet<Long>();
                Set<Long> wishedSet = new HashSet<Long>();
                for (int i = 0; i < mListTrailVO.size(); i++) {
                    if (mListTrailVO.get(i).isVisitedSelected) {
                        visitedSet.add(mListTrailVO.get(i).getId());
                    }
                    if (mListTrailVO.get(i).isWishedSelected) {
                        wishedSet.add(mListTrailVO.get(i).getId());
                    }
                }
                if (visitedSet.size() > 0) {
                    BatchAddVisitedTask taskVisited = new BatchAddVisitedTask(mFeedback, visitedSet);
                    AsyncTaskExecutor.executeConcurrently(taskVisited, new String[0]);
                }
                if (wishedSet.size() > 0) {
                    BatchAddWishedTask taskWished = new BatchAddWishedTask(mFeedback, wishedSet);
                    AsyncTaskExecutor.executeConcurrently(taskWished, new String[0]);
                }

                // Closes right after starting the tasks, without waiting for their results; with
                // nothing selected no task starts and the screen simply closes.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Only the trail list result is handled; any other key, such as the batch tasks
            // started from the menu, falls through, and a failed list result leaves the rows
            // unchanged.
            if (key.equals(GetTrailVOListTask.GET_TRAIL_LIST_TASK)) {
                NetResult<List<TrailVO>> resultList = (NetResult<List<TrailVO>>) result;
                if (resultList.isSuccess()) {
                    List<TrailVO> list = resultList.getObject();
                    refreshUI(list);
                }
            }
            return false;
        }

    };

    /**
     * Page 0 replaces the list, later pages append. Exactly 10 items means more may follow, so the
     * widget is told the data is partial and the page advances; fewer items, or a null list, mark
     * all data loaded. Example: pages of 10 and then 4 items give 14 rows, mCurPageNum ends at 1,
     * and getAllData is called.
     */
    private void refreshUI(List<TrailVO> list) {
        int currentNum = 0;

        if (mCurPageNum == 0) {
            mListTrailVO.clear();
        }
        if (list != null) {
            mListTrailVO.addAll(list);
            currentNum = list.size();
        }
        if (currentNum == 10) {
            mListView.getPartialData();
            mCurPageNum++;
        }
        else {
            mListView.getAllData();
        }
        mAdapter.notifyDataSetChanged();

    }

    private class TrailListAdapter extends BaseAdapter {

        private List<TrailVO> mList;
        private Context context;

        class Holder {
            ImageView trailAvater;
            TextView trailName;
            CheckBox hasVisitedCheckBox;
            CheckBox wannaGoCheckBox;

        }

        public TrailListAdapter(List<TrailVO> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * The row index doubles as the item id.
         */
        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the Holder stored as the view tag; new click listeners are
            // set on every bind so a recycled checkbox acts on the item now at this position.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.search_route_listview_item, null);
                holder.trailAvater = (ImageView) convertView.findViewById(R.id.trail_image);
                holder.trailName = (TextView) convertView.findViewById(R.id.trail_name);
                holder.hasVisitedCheckBox = (CheckBox) convertView
                        .findViewById(R.id.has_visited_checkbox);
                holder.wannaGoCheckBox = (CheckBox) convertView.findViewById(R.id.wanna_go_checkbox);

                convertView.setTag(holder);
            }
            else {
                holder = (Holder) convertView.getTag();
            }

            TrailVO temp = mList.get(position);
            if (temp != null) {
                if (temp.getCover() != null) {
                    // The cover name is appended to a fixed image host and loaded asynchronously
                    // by the shared ImageLoader.
                    ImageLoader.getInstance().displayImage(
                            "http://images.hiking.example/" + temp.getCover(), holder.trailAvater);
                }

                holder.trailName.setText(temp.getName());
                // recycled rows must show this item's selection, not the previous one's
                holder.wannaGoCheckBox.setChecked(temp.isWishedSelected);
                holder.hasVisitedCheckBox.setChecked(temp.isVisitedSelected);
                // type 1: wanna go, type 2: has visited
                holder.wannaGoCheckBox
                        .setOnClickListener(new OnCheckListener(holder.wannaGoCheckBox, position,
                                1));
                holder.hasVisitedCheckBox.setOnClickListener(new OnCheckListener(
                        holder.hasVisitedCheckBox, position, 2));

            }
            return convertView;
        }

        /**
         * Toggles one selection flag for the item at position; type picks the flag as noted in
         * getView, and any other type does nothing.
         */
        class OnCheckListener implements View.OnClickListener {

            private int type = 0;
            private CheckBox holder;
            private int position;

            public OnCheckListener(CheckBox viewHolder, int position, int type) {
                holder = viewHolder;
                this.position = position;
                this.type = type;
            }

            @Override
            public void onClick(View v) {

                // Reads the current state from the model, not the checkbox, and sets both to the
                // opposite value; mList and mListTrailVO are the same list, so either reference
                // reaches the same item.
                if (type == 2) {
                    if (mList.get(position).isVisitedSelected) {
                        holder.setChecked(false);
                        mListTrailVO.get(position).isVisitedSelected = false;
                    }
                    else {
                        holder.setChecked(true);
                        mList.get(position).isVisitedSelected = true;

                    }
                }
                else if (type == 1) {
                    if (mListTrailVO.get(position).isWishedSelected) {
                        holder.setChecked(false);
                        mList.get(position).isWishedSelected = false;
                    }
                    else {
                        holder.setChecked(true);
                        mList.get(position).isWishedSelected = true;
                    }
                }
            }

        }
    }
}
