/*
 * Lets the signed-in user edit their profile. It loads the stored Profile for
 * HiKingApp.getProfileID() into the avatar view, nickname box, gender radio pair and region label,
 * then keeps edits in the m-prefixed fields. Avatar and region are changed through child
 * activities whose results arrive in onActivityResult. A picked image is uploaded at once by
 * UploadImageTask, while nickname, gender and region go out only when the menu's complete item
 * runs commit. Both tasks report back through the shared mFeedback callback, which closes the
 * progress dialog and then updates the avatar or finishes the screen.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.UpdateUserTask;
import com.briralix.op.hiker.task.UploadImageTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.ImageFetchActivity;
import com.briralix.op.hiker.ui.city.ChooseCityActivity;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;

import java.io.File;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.RadioButton;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * child activity answered; they only need to differ from one another.
     */
    private static final int REQUST_CODE_CHOOSE_CITY = 16;
    private static final int REQUEST_CODE_IMAGE_CAMERA = 17;
    private static final int REQUEST_CODE_IMAGE_CATEGORY = 18;
    /**
     * Result extra key under which the new avatar value is handed back to the calling activity
     * after a successful upload.
     */
    public static final String RESULT_PROFILE_AVATAR = "com.briralix.op.hiker.ui.profile.avatar";

    private RoundImageView mImageViewHead;
    private EditText mEditTextNickName;
    private RadioButton mRadioButtonMale;
    private RadioButton mRadioButtonFemale;
    private TextView mTextViewRegion;

    private String mAvatar; // headsculpture
    private boolean mIsMale = true; // true is male,false is female
    /**
     * These codes are sent with the profile update; they start from the stored profile and are
     * replaced together by whatever the city picker returns.
     */
    private long mProvinceCode; // province_id
    private long mCityCode; // city_id
    private long mDistrictCode; // district_id
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit);
        setTitle(getResources().getString(R.string.profile_edit_change_profile));
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mImageViewHead = (RoundImageView) findViewById(R.id.profile_edit_imageview_avatar);
        mEditTextNickName = (EditText) findViewById(R.id.profile_edit_edittext_nickname);
        mRadioButtonMale = (RadioButton) findViewById(R.id.profile_edit_radiobutton_male);
        mRadioButtonFemale = (RadioButton) findViewById(R.id.profile_edit_radiobutton_female);
        mTextViewRegion = (TextView) findViewById(R.id.profile_edit_textview_region);
        //set imageview circle
        mImageViewHead.setCircle();
        
        mImageViewHead.setOnClickListener(this);
        mTextViewRegion.setOnClickListener(this);
        
        // Each radio listener forces the other button to the opposite state and sets mIsMale, so
        // the pair acts as a toggle without a shared group. Calling setChecked on the other button
        // fires its listener in turn, but CompoundButton only notifies on a real change, so the
        // bounce stops after one step: checking male unchecks female, whose listener sets male to
        // checked, which it already is.
        mRadioButtonMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRadioButtonFemale.setChecked(false);
                    mIsMale = true;
                } else {
                    mRadioButtonFemale.setChecked(true);
                    mIsMale = false;
                }
            }
        });
        
        // Mirror of the male listener with the roles swapped; mIsMale ends false whenever female
        // is checked.
        mRadioButtonFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRadioButtonMale.setChecked(false);
                    mIsMale = false;
                } else {
                    mRadioButtonMale.setChecked(true);
                    mIsMale = true;
                }
            }
        });
    }

    /**
     * Fills the fields and views from the current user's stored profile; with no stored profile
     * the activity finishes at once.
     */
    private void initData() {
        Profile prof = ProfileDaoImpl.getInstance().queryProfileByUserId(HiKingApp.getProfileID());
        if (prof == null) {
            finish();
        } else {
            mAvatar = prof.getAvatar();
            mProvinceCode = prof.getProvinceId();
            mCityCode = prof.getCityId();
            // The district is not read from the stored profile and starts at 0; only the city
            // picker sets it.
            mDistrictCode = 0;
            mEditTextNickName.setText(prof.getNickname());
            // Places the cursor after the last character of the loaded nickname.
            mEditTextNickName.setSelection(mEditTextNickName.getText().length());
            // Only the exact value "f" selects female; null or any other value keeps the default
            // of male.
            if (prof.getGender() != null && prof.getGender().equals("f")) {
                mIsMale = false;
            }
            ImageLoaderUtil.displayAvatarImageBigger(mAvatar, mImageViewHead);
            
            String strLocation = prof.getLocation();
            // A missing location shows as an empty label, which commit then rejects until a region
            // is chosen.
            if (strLocation == null) {
                strLocation = "";
            } 
            mTextViewRegion.setText(strLocation);
            
            // Both buttons are set last, after mIsMale is final; their listeners rewrite mIsMale
            // to the same value.
            mRadioButtonMale.setChecked(mIsMale);
            mRadioButtonFemale.setChecked(!mIsMale);
        }
    }
    
    @Override
    protected void refreshData() {
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the avatar to the photo source dialog and taps on the region label to the
        // city picker.
        switch (v.getId()) {
            case R.id.profile_edit_imageview_avatar:
                chooseImage();
                break;
            case R.id.profile_edit_textview_region:
                chooseCity();
                break;
            default:
                break;
        }
    }
    
    /**
     * Shows a two-item dialog in which index 0 takes a photo and index 1 picks from the gallery;
     * the which value in the listener follows the order of items.
     */
    private void chooseImage() {
        String[] items = {
                getString(R.string.take_photo),
                getString(R.string.pick_photo) };
        ListAdapter dialogAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, android.R.id.text1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Tubu_Dialog_Alert_Light);
        builder.setTitle(getResources().getString(R.string.common_text_change_head_image));
        builder.setSingleChoiceItems(dialogAdapter, -1, new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
    
                    case 0:
                        // Taking a photo goes ahead only while external storage is mounted;
                        // otherwise a toast is shown and nothing starts.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            doTakePhoto();
                        } else {
                            ToastUtil.showShortToast(R.string.no_sdcard);
                        }
                        break;
    
                    case 1:
                        doPickPhotoFromGallery();
                        break;
                    default:
                }
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    private void doTakePhoto() {
        // Both image requests open ImageFetchActivity with cropping on; action type 1 here and 2
        // for the gallery select the source, and the request code tells onActivityResult which of
        // them answered.
        Intent in = new Intent(this, ImageFetchActivity.class);
        in.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.action.type", 1);
        in.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.need.crop", true);
        startActivityForResult(in, REQUEST_CODE_IMAGE_CAMERA);
    }
    
    public void doPickPhotoFromGallery() {
        Intent in = new Intent(this, ImageFetchActivity.class);
        in.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.action.type", 2);
        in.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.need.crop", true);
        in.putExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.title", "选择头像");
        startActivityForResult(in, REQUEST_CODE_IMAGE_CATEGORY);
    }
    
    private void chooseCity() {
        Intent intent = new Intent(this, ChooseCityActivity.class);
        // Passes the current city code so the picker can show it as already selected.
        intent.putExtra("com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.selected.city.id", mCityCode);
        startActivityForResult(intent, REQUST_CODE_CHOOSE_CITY);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored, leaving every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUST_CODE_CHOOSE_CITY:
                    if (data != null) {
                        // The picker's codes replace province, city and district together, and
                        // each becomes 0 when its extra is absent.
                        mProvinceCode = data.getIntExtra("com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.province.code", 0);
                        mCityCode = data.getIntExtra("com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.city.code", 0);
                        mDistrictCode = data.getIntExtra("com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.district.code", 0);
                        
                        String strProvince = data.getStringExtra("com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.province.name");
                        String strCity = data.getStringExtra("com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.city.name");
                        HikingDBHelper dbhelper = HikingDBHelper.getInstance(this);
                        // Special cities show the city name alone; others show province then city,
                        // separated by four spaces. Each name has the province or city suffix
                        // string from resources removed, so a name ending in that suffix is shown
                        // without it.
                        if (dbhelper.isSpecialCity((int) mCityCode)) {
                            mTextViewRegion.setText(strCity.replace(getResources().getString(R.string.profile_edit_city), ""));
                        } else {
                            mTextViewRegion.setText(strProvince.replace(getResources().getString(R.string.profile_edit_province), "") + "    " +
                                    strCity.replace(getResources().getString(R.string.profile_edit_city), ""));
                        }
                    }
                break;
                case REQUEST_CODE_IMAGE_CAMERA:
                    // The camera path opens a progress dialog before uploading, and mFeedback
                    // closes it when the upload reports back.
                    String path = data.getStringExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.file.path");
                    File f = new File(path);
                    if (f.exists()) {
                        startProgressDialog("", true);
                        UploadImageTask uplodimgTask = new UploadImageTask(path, mFeedback);
                        uplodimgTask.execute();
                    } else {
                        ToastUtil.showShortToast("选择图片失败");
                    }
                    break;
                case REQUEST_CODE_IMAGE_CATEGORY:
                    String path2 = data.getStringExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.file.path");
                    File f2 = new File(path2);
                    if (f2.exists()) {
                        // Same upload as the camera case, started with the file path that
                        // ImageFetchActivity returned.
                        UploadImageTask uplodimgTask = new UploadImageTask(path2, mFeedback);
                        uplodimgTask.execute();
                    } else {
                        ToastUtil.showShortToast("选择图片失败");
                    }
                    break;
                default:
                break;
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the complete item is handled here and reported as consumed with true; every other
        // item goes to the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.profile_edit_menu_complish:
                commit();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.profile_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Validates in order: empty nickname, nickname over 15 characters, empty location, stopping
     * with a toast at the first failure. For example, a 16-character nickname is rejected with 15
     * formatted into the message. The region label's text is sent as the location, so it must
     * already hold a stored or chosen region.
     */
    private void commit() {
        String strNickname = mEditTextNickName.getText().toString();
        String location = mTextViewRegion.getText().toString();
        String gender = null;
        // Gender is sent as "m" or "f", taken from mIsMale.
        if (mIsMale) {
            gender = "m";
        } else {
            gender = "f";
        }
        if (StrUtils.isEmpty(strNickname)) {
            ToastUtil.showShortToast(R.string.profile_edit_nickname_cannot_be_null);
            return;
        } else if (strNickname.length() > 15) {
            ToastUtil.showShortToast(getResources().getString(R.string.profile_edit_nickname_too_long, 15));
            return;
        } else if (StrUtils.isEmpty(location)) {
            ToastUtil.showShortToast(R.string.profile_edit_please_choose_location);
            return;
        }

        startProgressDialog("", true);
        // Sends the current avatar value with the edited fields; an avatar uploaded earlier in
        // this screen is already held in mAvatar.
        UpdateUserTask task = new UpdateUserTask(mAvatar, strNickname, gender, mProvinceCode, mCityCode, mDistrictCode, location, mFeedback);
        task.execute();
    }

    /**
     * Shared callback for both tasks. Every call first closes the progress dialog, whatever the
     * key, then branches on the key string; any other key does nothing more, and the method
     * returns false in every case.
     */
    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String key, boolean update, Object aObject) {
            dismissProgressDialog();
            if (key.equals("FEED_BACK_CHANGE_AVATER")) {
                @SuppressWarnings("unchecked")
                NetResult<String> result = (NetResult<String>) aObject;
                // On a successful avatar upload the returned value is shown, kept for the next
                // commit, and set as this activity's result, so the caller receives it under
                // RESULT_PROFILE_AVATAR even if the user leaves without committing.
                if (result.isSuccess()) {
                    String avater = result.getObject().toString();
                    ImageLoaderUtil.displayAvatarImageBigger(avater, mImageViewHead);
                    mAvatar = avater;
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_PROFILE_AVATAR, mAvatar);
                    ProfileEditActivity.this.setResult(RESULT_OK, intent);
                } else {
                    String msg = result.toString();
                    ToastUtil.showShortToast(msg);
                }
            } else if (key.equals("FEED_BACK_DELETE_MESSAGE")) {
                @SuppressWarnings("unchecked")
                NetResult<String> result = (NetResult<String>) aObject;
                // On success for this key the editor closes; on failure the error message is shown
                // and the user stays on the form.
                if (result.isSuccess()) {
                    finish();
                } else {
                    String msg = result.getErrorMessage();
                    ToastUtil.showShortToast(msg);
                }
            }
            return false;
        }
    };

}
