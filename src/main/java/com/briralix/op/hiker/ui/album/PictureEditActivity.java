/*
 * Lets the user edit the description of a Photo passed in the launching intent under PHOTO.
 * onCreate reads the photo, and initView shows its image and current description. The commit click
 * stores the edited text on the photo and starts SendPhotoDescTask with mFeedback as its callback,
 * while a progress dialog stays open until that feedback arrives.
 */
package com.briralix.op.hiker.ui.album;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.SendPhotoDescTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.BuildConfig;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.holoeverywhere.widget.EditText;

public class PictureEditActivity extends BaseActivity {

	public static final String PHOTO = "photo";

	private ImageView image;
	private EditText mEditText;
	private LinearLayout cancelLayout;
	private LinearLayout commitLayout;
	private String imagePath;
	private String description;
	private Photo mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_edite);

		// The extra must be present: without it this returns null and the getPathN call on the
		// next line throws.
		mPhoto = (Photo) getIntent().getSerializableExtra(PHOTO);
		imagePath = mPhoto.getPathN();
		description = mPhoto.getDescription();

		getSupportActionBar().hide();
		initView();
	}

	@Override
	protected void initView() {

		image = (ImageView) this.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(
				BuildConfig.toServerUrl("http://images.example/" + imagePath), image);

		mEditText = (EditText) findViewById(R.id.image_description);

		mEditText.setText(description);
		// Puts the cursor after the existing description, so typing continues the current text.
		mEditText.setSelection(mEditText.getText().length());

		cancelLayout = (LinearLayout) findViewById(R.id.cancel_operation);
		cancelLayout.setOnClickListener(mClick);

		commitLayout = (LinearLayout) findViewById(R.id.commit_operation);
		commitLayout.setOnClickListener(mClick);
	}

	@Override
	protected void refreshData() {

	}

	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_operation:
				finish();
				break;
			case R.id.commit_operation:
				// When StrUtils.isEmpty reports the text empty, only a short toast is shown; no
				// task starts and the activity stays open.
				if (StrUtils
						.isEmpty(mEditText.getText().toString()) == false) {
					mPhoto.setDescription(mEditText.getText().toString());
					SendPhotoDescTask task = new SendPhotoDescTask(mPhoto,mFeedback);
					// The task's outcome comes back through mFeedback, which closes the progress
					// dialog opened on the next line.
					AsyncTaskExecutor.executeConcurrently(task, new String[0]);
					startProgressDialog("", true);
				} else {
					ToastUtil.showShortToast("您还没添加内容呢");
				}
				break;

			default:
				break;
			}
		}
	};
	private IFeedback mFeedback = new IFeedback() {

		@Override
		public boolean onFeedback(String key, boolean success, Object result) {
			// Called before the key check, so the dialog closes for every feedback key and for
			// failed results too.
			dismissProgressDialog();
			if(key.equals("SEND_REFUSE_REASONTASK_FEEDBACK")){
				NetResult netResult = ((NetResult)result);
				
			}
			return false;
		}
	};
}
