/*
 * Builds the about screen. onCreate finds the layout's rows and text fields, registers this
 * activity as their click listener, and writes the app version into its label. onClick then turns
 * a tap into an intent: it opens the user agreement page, calls the number shown on screen, or
 * starts a mail app.
 */
package com.briralix.op.hiker.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AboutActivity";
	private RelativeLayout mSinaLayout;
	private RelativeLayout mWeichartLayout;
	private RelativeLayout mWeichatTubuquLayout;
	private RelativeLayout phoneNum;
	private TextView telephoneNum;
	private TextView emailText;
	private TextView useServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.setting_about_title);
		mSinaLayout = (RelativeLayout) findViewById(R.id.setting_about_sina_layout);
		mSinaLayout.setOnClickListener(this);
		emailText = (TextView) findViewById(R.id.email_text);
		emailText.setOnClickListener(this);
		mWeichartLayout = (RelativeLayout) findViewById(R.id.setting_about_wechat_layout);
		useServer=(TextView) findViewById(R.id.user_server);
		useServer.setOnClickListener(this);
		phoneNum = (RelativeLayout) findViewById(R.id.phone_num);
		phoneNum.setOnClickListener(this);
		telephoneNum = (TextView) findViewById(R.id.telephone_num);
		mWeichartLayout.setOnClickListener(this);
		mWeichatTubuquLayout = (RelativeLayout) findViewById(R.id.setting_about_wechat_layout_tubuqu);
		mWeichatTubuquLayout.setOnClickListener(this);

		/*
		 * overwrite app version
		 */
		TextView versionTextView = (TextView) findViewById(R.id.setting_about_version);
		// The version comes from this package's own PackageInfo and is formatted into the
		// setting_about_version string. If the lookup fails, the label keeps its layout text and
		// only a log line is written.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			versionTextView.setText(String.format(getResources().getString(R.string.setting_about_version), version));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException in AboutAvtivity");
		}
	}

	@Override
	protected void refreshData() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Any id without a case, such as the three setting_about layouts, falls through the
		// switch, and the tap has no effect.
		switch(v.getId()) {
		case R.id.user_server:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/useragreement"));  
			startActivity(intent); 
			break;
		case R.id.phone_num:
			// The number is read from telephoneNum when the tap happens, so whatever text that
			// view holds is dialled. ACTION_CALL places the call directly rather than opening the
			// dialer.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephoneNum.getText().toString()));
			startActivity(intent);
			break;
		case R.id.email_text:
			intent = new Intent(Intent.ACTION_SENDTO);  
			intent.setData(Uri.parse("mailto:contact@mail.example"));
			// startActivity would throw ActivityNotFoundException if no app handles mailto
			// intents, so the resolveActivity check must come before it.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent); 
			}else{
				Log.e("", "not exists");
			}
			break;
		}
	}
}
