/*
 * Lists the device's local image folders and opens a grid of one folder's images when a row is
 * tapped. On create, LoadingLocalImageTask runs and hands the feedback callback a map of images.
 * LocalImageUtil groups that map into the folder entries shown by the list adapter. The album id,
 * activity name, profile id and activity id from the incoming intent are passed unchanged to
 * LocalAlbumGridActivity, together with the chosen folder's images.
 */
package com.briralix.op.hiker.ui.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.LocalImage;
import com.briralix.op.hiker.model.LocalImageDictionaryInfo;
import com.briralix.op.hiker.task.LoadingLocalImageTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.LocalAlbumAdapter;
import com.briralix.op.hiker.util.LocalImageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class LocalAlbumActivity extends BaseActivity {

    private ListView albumView;
    /**
     * The adapter holds this same list instance, so the list is refilled in place rather than
     * replaced.
     */
    public ArrayList<LocalImageDictionaryInfo> mDirectoryInfoList = new ArrayList<LocalImageDictionaryInfo>();
    private LocalAlbumAdapter mAdapter;
    /**
     * Stays null until the load task succeeds. The click handler can read it safely because rows
     * exist only after a successful load has filled the list.
     */
    private HashMap<Integer, LocalImage> mImageMap;
    private String mAlbumId;
    private String mActivityName;
    private Long mProfileId;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_album);
        mAlbumId = getIntent().getStringExtra(LocalAlbumGridActivity.ALBUM_ID);
        mActivityName = getIntent().getStringExtra(LocalAlbumGridActivity.ACTIVITYNAME);
        mProfileId = getIntent().getLongExtra("profileId", -1);
        activityId = getIntent().getStringExtra(LocalAlbumGridActivity.ACTIVITYID);
        getSupportActionBar().setTitle("本地相册");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        albumView = (ListView) findViewById(R.id.local_image_listview);

        mAdapter = new LocalAlbumAdapter(this, mDirectoryInfoList);
        albumView.setAdapter(mAdapter);
        albumView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void refreshData() {

    }

    private void initData() {
        LoadingLocalImageTask task = new LoadingLocalImageTask(feedback);
        task.execute();
    }

    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // A failed load is ignored and leaves the list as it was, which is empty on the first
            // load.
            if (isSuccess) {
                mImageMap = (HashMap<Integer, LocalImage>) result;
                ArrayList<LocalImageDictionaryInfo> temp = LocalImageUtil
                        .getDirectoryInfoList(mImageMap);
                // Clearing before adding keeps folders from appearing twice if the callback fires
                // more than once. notifyDataSetChanged then makes the ListView redraw from the
                // updated list.
                mDirectoryInfoList.clear();
                mDirectoryInfoList.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(LocalAlbumActivity.this,
                    LocalAlbumGridActivity.class);

            // The row position indexes mDirectoryInfoList directly because the adapter is backed
            // by that list. The folder name at that position selects the images sent on.
            intent.putParcelableArrayListExtra(LocalAlbumGridActivity.INTENT_DATA_IMAGES,
                    getImages(mImageMap, mDirectoryInfoList.get(position).name));

            intent.putExtra(LocalAlbumGridActivity.ALBUM_ID, mAlbumId);
            intent.putExtra(LocalAlbumGridActivity.ACTIVITYNAME, mActivityName);
            intent.putExtra("profileId", mProfileId);
            intent.putExtra(LocalAlbumGridActivity.ACTIVITYID, activityId);
            // If a LocalAlbumGridActivity is already in the task, the activities above it are
            // closed instead of another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    };

    /**
     * Scans every image in the map and keeps those whose folder name equals folderSelected. An
     * image with a null folder name never matches, and an empty map gives an empty list.
     */
    private ArrayList<LocalImage> getImages(HashMap<Integer, LocalImage> mImageMap,
            String folderSelected) {
        ArrayList<LocalImage> images = new ArrayList<LocalImage>();

        Collection<LocalImage> c = mImageMap.values();
        Iterator<LocalImage> it = c.iterator();
        while (it.hasNext()) {
            LocalImage temp = it.next();
            String folderName = temp.getFolderName();
            if (folderName != null && folderName.equals(folderSelected)) {
                images.add(temp);
            }
        }
        return images;
    }
}
