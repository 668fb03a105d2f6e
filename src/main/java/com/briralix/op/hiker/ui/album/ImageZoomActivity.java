/*
 * Shows one image full screen and closes on the first touch. Universal Image Loader loads the
 * image from the URL in the SHOW_DETAIL_VIEW intent extra into a TouchView, and the activity
 * finishes as soon as that view reports an action-down.
 */
package com.briralix.op.hiker.ui.album;

import android.os.Bundle;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.widget.TouchView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageZoomActivity extends BaseActivity {

    public static final String SHOW_DETAIL_VIEW = "detai.view";
    private TouchView mDetailView;
    private String mDetailViewUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_view);
        getSupportActionBar().hide();
        mDetailViewUrl = getIntent().getStringExtra(SHOW_DETAIL_VIEW);
        mDetailView = (TouchView) findViewById(R.id.detail_view);
        ImageLoader.getInstance().displayImage(mDetailViewUrl, mDetailView);
        // Any press on the image ends the activity, so the image itself is the only way out
        // besides Back.
        mDetailView.setOnActionDownEvent(new TouchView.OnActionDownEvent() {
            
            @Override
            public void onActionDown() {
                ImageZoomActivity.this.finish();
            }
        });
    }

    @Override
    protected void refreshData() {

    }
}
