/*
 * Loads a trail list in two phases. If local data is wanted, trails cached by SearchTrailDaoImpl
 * are published first under the local-data key. A filtered APIManager query then follows, and its
 * result is delivered under FEED_BACK_GETTRAILSTASK. The filters are area, search text, hot area,
 * crowd, trait, page, search mode and search scope, all fixed at construction. Both callbacks run
 * on the main thread, and the local one always comes first.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.SearchTrailDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * The task to get Trail list.
 * 
 */
public class GetTrailListTask extends AsyncTask<String, String, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GETTRAILSTASK_LOCAL_DATA = "FEED_BACK_GETTRAILSTASK_LOACL_DATA";
    public static final String FEED_BACK_GETTRAILSTASK = "FEED_BACK_GETTRAILSTASK";

    /**
     * Component
     */
    private IFeedback mFeedback;
    /**
     * Set on the worker thread before publishProgress and read on the main thread in
     * onProgressUpdate. It stays null if local loading is disabled.
     */
    private NetResult<List<TrailVO>> mLocalData;

    /**
     * Other
     */
    private String mSearchData;
    private String mHotArea;
    private boolean mIsSuccess = false;
    private boolean mNeedLocal = true;
    private boolean mIsSearch = false;
    private int mCurrentPage;
    private Long mAreaId;
    /**
     * The default of -1 is kept by the short constructor and replaced only by the long one.
     */
    private int mSearchIn = -1;
    private long mCrowd;
    private long mTrait;

    /**
     * Short form: the hot area becomes "", crowd and trait become 0, search mode stays false and
     * the search scope stays -1.
     */
    public GetTrailListTask(IFeedback feedback, int currentPage, Long areaId, String searchData) {
        this.mFeedback = feedback;
        this.mCurrentPage = currentPage;
        this.mAreaId = areaId;
        this.mSearchData = searchData;
        this.mHotArea = "";
        this.mCrowd = 0l;
        this.mTrait = 0l;
    }

    public GetTrailListTask(IFeedback feedback, int currentPage, Long areaId, String searchData,
            String hotArea, long crowd, long trait, boolean isSearch, int searchIn) {
        this.mFeedback = feedback;
        this.mCurrentPage = currentPage;
        this.mAreaId = areaId;
        this.mSearchData = searchData;
        this.mHotArea = hotArea;
        this.mCrowd = crowd;
        this.mTrait = trait;
        this.mIsSearch = isSearch;
        this.mSearchIn = searchIn;
    }

    /**
     * Must be called before execute, because doInBackground checks the flag once when it starts.
     */
    public void setNeedLocalData(boolean needLocal) {
        this.mNeedLocal = needLocal;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (mNeedLocal) {
            mLocalData = loadLoaclData();
            // Publishes no values, and onProgressUpdate reads mLocalData instead. The network call
            // below starts only after the local list has been read.
            publishProgress();
        }
        // The filter arguments go to APIManager in this order, and the page number comes after
        // crowd and trait.
        return APIManager.getInstance().getTrail(mAreaId, mSearchData, mHotArea, mCrowd, mTrait,
                mCurrentPage, mIsSearch, mSearchIn);
    }

    private NetResult<List<TrailVO>> loadLoaclData() {
        NetResult<List<TrailVO>> result = new NetResult<List<TrailVO>>(0);
        // getTrails takes no arguments, so the local list is not narrowed by the area, search text
        // or other filters of this task.
        List<TrailVO> list = SearchTrailDaoImpl.getInstance().getTrails();
        result.setObject(list);
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // The local-data callback tolerates a null feedback. The final callback in onPostExecute
        // does not check for null.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GETTRAILSTASK_LOCAL_DATA, mIsSuccess, mLocalData);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GETTRAILSTASK, mIsSuccess, result);
    }
}
