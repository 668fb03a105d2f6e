/*
 * Lists recommended apps. initView gives one shared click listener to three rows. The listener
 * shows a toast for tubu_layout and sends the APK download URL to openBrowser for qixing_layout
 * and tiqiu_layout.
 */
package com.briralix.op.hiker.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.ToastUtil;

public class RecommendActivity extends BaseActivity {
	private LinearLayout tubuLayout;
	private LinearLayout qixingLayout;
	private LinearLayout tiqiuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		setTitle(getString(R.string.setting_recommend));
		initView();
	}

	@Override
	protected void initView() {
		tubuLayout = (LinearLayout) findViewById(R.id.tubu_layout);
		qixingLayout = (LinearLayout) findViewById(R.id.qixing_layout);
		tiqiuLayout = (LinearLayout) findViewById(R.id.tiqiu_layout);
		qixingLayout.setOnClickListener(mClick);
		tubuLayout.setOnClickListener(mClick);
		tiqiuLayout.setOnClickListener(mClick);
	}

	@Override
	protected void refreshData() {

	}

	/**
	 * A field initializer sets this listener before onCreate calls initView, so initView can
	 * register it there.
	 */
	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tubu_layout:
				ToastUtil.showLongToast("感谢使用徒步去旅行");
				break;
			case R.id.qixing_layout:
				openBrowser("http://dl.download.example/qixing.apk");
				break;
			case R.id.tiqiu_layout:
				openBrowser("http://dl.download.example/tiqiu.apk");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds an implicit ACTION_VIEW intent, so the system chooses which app opens the URL and
	 * downloads the file.
	 */
	private void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

}
