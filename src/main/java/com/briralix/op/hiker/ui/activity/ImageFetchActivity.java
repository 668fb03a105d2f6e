/*
 * Fetches an image for a caller, either from the camera or from ChooseImageActivity, optionally
 * crops it, and returns its path under INTENT_KEY_FILE_PATH with RESULT_OK. The action type, crop
 * flag and title come from the launch intent, and onCreate starts the chosen sub-activity at once.
 * The two action constants double as request codes, with ACTION_TYPE_CROP for the crop step.
 * onActivityResult routes each result and finishActivity ends every path. The fields are saved and
 * restored so a recreated instance keeps waiting for the result instead of launching again.
 */
package com.briralix.op.hiker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.lib.crop.CropImage;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;

import java.io.File;

public class ImageFetchActivity extends Activity {
    private String mTitle;

    public static final String INTENT_KEY_ACTION_TYPE
            = "com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.action.type";
    public static final String INTENT_KEY_NEED_CROP
            = "com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.need.crop";
    public static final String INTENT_KEY_TITLE
            = "com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.title";
    public static final String INTENT_KEY_FILE_PATH
            = "com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.file.path";

    public static final int INTENT_VALUE_ACTION_TYPE_CAMERA = 0x01;
    public static final int INTENT_VALUE_ACTION_TYPE_PICTURE = 0x02;


    public static final int ACTION_TYPE_CROP = 3;
    private int mActionType = 0;
    private boolean mNeedCrop;
    /**
     * Target for the camera or crop output; a gallery pick without crop replaces it with the
     * picked file's path.
     */
    private String mDestPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fetch);

        // A restored instance only reloads its fields, so no second capture or pick is started.
        if (savedInstanceState != null) {
            mActionType = savedInstanceState.getInt(INTENT_KEY_ACTION_TYPE);
            mDestPath = savedInstanceState.getString(INTENT_KEY_FILE_PATH);
            mNeedCrop = savedInstanceState.getBoolean(INTENT_KEY_NEED_CROP);
            mTitle = savedInstanceState.getString(INTENT_KEY_TITLE);
        } else {
            // A missing action type defaults to the gallery; values other than the two constants
            // start nothing.
            mActionType = getIntent().getIntExtra(INTENT_KEY_ACTION_TYPE,
                    INTENT_VALUE_ACTION_TYPE_PICTURE);
            mNeedCrop = getIntent().getBooleanExtra(INTENT_KEY_NEED_CROP, false);
            mTitle = getIntent().getStringExtra(INTENT_KEY_TITLE);
            mDestPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "tmp_avatar.jpg";

            switch (mActionType) {
                case INTENT_VALUE_ACTION_TYPE_CAMERA:
                    gotoCameraActivity();
                    break;
                case INTENT_VALUE_ACTION_TYPE_PICTURE:
                    doPickPhotoFromGallery();
                    break;
            }
        }
        // Covers a restored bundle that held no path.
        if (StrUtils.isEmpty(mDestPath)) {
            mDestPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "tmp_avatar.jpg";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_ACTION_TYPE, mActionType);
        outState.putString(INTENT_KEY_FILE_PATH, mDestPath);
        outState.putBoolean(INTENT_KEY_NEED_CROP, mNeedCrop);
        outState.putString(INTENT_KEY_TITLE, mTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_VALUE_ACTION_TYPE_CAMERA:
                    File avatarFile = new File(mDestPath);
                    // The capture file was deleted before launching, so its absence means the
                    // camera wrote nothing; this reports it with a toast and closes without a
                    // path.
                    if (!avatarFile.exists()) {
                        ToastUtil.showShortToast("获取图片失败");
                        finishActivity(false);
                        break;
                    }
                    if (mNeedCrop) {
                        startCropImage(Uri.fromFile(avatarFile), ACTION_TYPE_CROP);

                    } else {
                        finishActivity(true);
                    }
                    break;
                case INTENT_VALUE_ACTION_TYPE_PICTURE:
                    // The picked path comes from ChooseImageActivity's result extra; a crop then
                    // writes to mDestPath, while without a crop the picked file itself is
                    // returned.
                    String picturePath = intent
                            .getStringExtra("com.briralix.op.hiker.ui.activity.ChooseImageActivity.intent.value.image.path");
                    if (mNeedCrop) {
                        startCropImage(Uri.fromFile(new File(picturePath)), ACTION_TYPE_CROP);
                    } else {
                        mDestPath = picturePath;
                        finishActivity(true);
                    }
                    break;
                case ACTION_TYPE_CROP:
                    // The crop output goes to mDestPath, so the file's presence is the success
                    // check.
                    File file = new File(mDestPath);
                    if (!file.exists()) {
                        ToastUtil.showShortToast("获取图片失败");
                        finishActivity(false);
                        break;
                    }
                    finishActivity(true);
                    break;
                default:
                    finishActivity(false);
                    break;
            }
        } else {
            // Any result that is not OK, including a cancelled crop, ends without a path.
            finishActivity(false);
        }
    }

    private void gotoCameraActivity() {
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Removing any leftover file lets onActivityResult treat the file's existence as proof
        // that the camera saved a new picture.
        File file = new File(mDestPath);
        if (file.exists()) {
            file.delete();
        }
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, INTENT_VALUE_ACTION_TYPE_CAMERA);
    }

    private void doPickPhotoFromGallery() {
        File file = new File(mDestPath);
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent(this, ChooseImageActivity.class);
        intent.putExtra("com.briralix.op.hiker.ui.activity.ChooseImageActivity.intent.key.title", mTitle);
        startActivityForResult(intent, INTENT_VALUE_ACTION_TYPE_PICTURE);
    }

    /**
     * Asks for a square 1:1 crop scaled to 640 by 640, saved as JPEG into mDestPath rather than
     * returned inside the result intent.
     */
    private void startCropImage(Uri uri, int requestCode) {
        Intent intent = new Intent(this, CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mDestPath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only a successful finish sets a result carrying mDestPath; otherwise the activity just
     * closes and the caller sees the default cancelled result.
     */
    private void finishActivity(boolean isOk) {
        if (isOk) {
            Intent data = new Intent();
            data.putExtra(INTENT_KEY_FILE_PATH, mDestPath);
            ImageFetchActivity.this.setResult(RESULT_OK, data);
        }
        ImageFetchActivity.this.finish();
    }

}
