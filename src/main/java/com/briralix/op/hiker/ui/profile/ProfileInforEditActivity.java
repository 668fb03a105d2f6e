/*
 * Lets the signed-in user edit their own profile. onCreate reads the stored Profile for
 * HiKingApp's current profile id from the local database, then refershData asks for fresh data,
 * and mFeedback draws the reply into the views through initData. Each edit (nickname dialog,
 * gender radio, first-hiking date picker, place chosen in ProfilePlaceLocationSelectActvity, or
 * avatar from camera or gallery) writes into the shared mProfile and starts an UpdateProfileTask
 * or UpdateProfileAvatarTask with mFeedback as its callback. mFeedback sorts results by key and
 * either redraws, reloads, or shows the failure as a toast.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.City;
import com.briralix.op.hiker.model.CityListCityModel;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.Province;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetProfileInfoTask;
import com.briralix.op.hiker.task.UpdateProfileAvatarTask;
import com.briralix.op.hiker.task.UpdateProfileTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.BuildConfig;
import com.briralix.op.hiker.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuisongbao.android.util.StrUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.EditText;

public class ProfileInforEditActivity extends BaseActivity {

    private RoundImageView mPersonAvaterImageView;
    private TextView mPersonNickNameEditText;
    private TextView mPersonPlaceTextView;
    private RelativeLayout mPersonPlaceLayout;
    private RadioGroup mPersonSexRadioGroup;
    private RadioButton mFemaleRadioButton;
    private RadioButton mMaleRadioButton;
    private TextView mFirstHikingDateTextView;
    private Profile mProfile;
    private Long mProfileId;
    /**
     * Request code for the place picker. It must differ from CAMERA_REQUEST_CODE and
     * CATEGORY_REQUEST_CODE (1 and 2) so that onActivityResult can tell the three results apart.
     */
    private final int mRequestCode = 3;
    /**
     * Server province id as a decimal string. initLocation fills it, and initData parses it. It
     * stays null until a device province matches a server province.
     */
    private String assemblyProvince;
    /**
     * Server city id as a decimal string, filled alongside assemblyProvince. It stays null when no
     * server city name fits.
     */
    private String assemblyCity;
    private int mYear;
    /**
     * Month counted from 1, unlike the picker's 0-based month.
     */
    private int mMonth;
    private int mDay;
    /**
     * The image file most recently handed to UpdateProfileAvatarTask, whether a camera shot or a
     * gallery file.
     */
    private File mTempFile = null;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CATEGORY_REQUEST_CODE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_edit);
        mProfileId = HiKingApp.getProfileID();
        DbHelper<Profile> dbHelper = new DbHelper<Profile>();
        // Every handler below writes into mProfile, so it is loaded here before any listener is
        // attached. The server copy later replaces it in mFeedback.
        mProfile = dbHelper.query(Profile.class, mProfileId);
        mPersonAvaterImageView = (RoundImageView)findViewById(R.id.person_avater_round);
        mPersonAvaterImageView.setCircle();
        mPersonNickNameEditText = (TextView)findViewById(R.id.person_nick_name);
        mPersonPlaceTextView = (TextView)findViewById(R.id.person_current_place);
        mPersonPlaceLayout = (RelativeLayout)findViewById(R.id.person_place_city);
        mPersonSexRadioGroup = (RadioGroup)findViewById(R.id.person_sex_radiogroup);
        mFirstHikingDateTextView = (TextView)findViewById(R.id.person_first_hiking_time_textview);
        mPersonAvaterImageView.setOnClickListener(mCLick);
        mFemaleRadioButton = (RadioButton)findViewById(R.id.person_female);
        mMaleRadioButton = (RadioButton)findViewById(R.id.person_man);
        // This listener also fires when initData checks a button in code, so any change of the
        // checked id sets the gender and sends an update.
        mPersonSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.person_man:
                        mProfile.setGender("m");
                        UpdateProfileTask taskMale = new UpdateProfileTask(mFeedback, mProfile);
                        taskMale.execute();
                        break;
                    case R.id.person_female:
                        mProfile.setGender("f");
                        UpdateProfileTask taskFemale = new UpdateProfileTask(mFeedback, mProfile);
                        taskFemale.execute();
                        break;
                    default:
                        break;
                }
            }
        });

        setTitle("个人编辑");
        if (HiKingApp.getUserLocation() != null) {
            HiKingApp.getUserLocation().getName();
        }
        mFirstHikingDateTextView.setOnClickListener(mCLick);
        mPersonNickNameEditText.setOnClickListener(mCLick);
        mPersonPlaceLayout.setOnClickListener(mCLick);
        // Starts the server fetch; the views are filled only when its result reaches mFeedback.
        refershData();
    }

    @Override
    protected void refreshData() {
    }

    public void refershData() {
        // Runs on AsyncTaskExecutor.executeConcurrently, whereas the update tasks in this class
        // use plain execute.
        GetProfileInfoTask getProfileInfoTask = new GetProfileInfoTask(mFeedback, mProfileId, true);
        AsyncTaskExecutor.executeConcurrently(getProfileInfoTask);
    }

    private void refreshLeftFragment() {
        // The intent carries only the action REFRESH_LEFTFRAGMENT, so any receiver registered for
        // that action is told to reload.
        Intent intent = new Intent();
        intent.setAction("REFRESH_LEFTFRAGMENT");
        sendBroadcast(intent);
    }

    private void initData(Profile profile) {
        // A null profile leaves every view as it was.
        if (profile == null) {
            return;
        }
        // The avatar URL is the server image base with the profile's avatar path appended.
        ImageLoader.getInstance().displayImage(BuildConfig.toServerUrl("http://images.example/") + profile.getAvatar(), mPersonAvaterImageView);
        mPersonNickNameEditText.setText(profile.getNickname());
        // "m" checks the male button; any other value, including an empty one, checks the female
        // button.
        if (profile.getGender().equals("m")) {
            mMaleRadioButton.setChecked(true);
            ((RadioButton)mPersonSexRadioGroup.findViewById(R.id.person_man)).setChecked(true);
        } else {
            mFemaleRadioButton.setChecked(true);
            ((RadioButton)mPersonSexRadioGroup.findViewById(R.id.person_female)).setChecked(true);
        }
        // With no saved location, the place falls back to the device location held by HiKingApp.
        // This uses the province plus its first city.
        if (StrUtil.isEmpty(profile.getLocation())) {
            if (HiKingApp.getUserLocation() == null) {
                // Without a device location, the place text stays unchanged and location ids are
                // not filled.
                return;
            }
            // Shows "province city" when the two names differ. When they are equal, it shows the
            // name once. For example, province "A" with city "B" gives "A B", and "X" with "X"
            // gives "X".
            if (!HiKingApp.getUserLocation().getName().equals(HiKingApp.getUserLocation().getCitys().get(0).getName())) {
                String location = HiKingApp.getUserLocation().getName() + " " + HiKingApp.getUserLocation().getCitys().get(0).getName();
                mPersonPlaceTextView.setText(location);
            } else {
                mPersonPlaceTextView.setText(HiKingApp.getUserLocation().getName());
            }
            initLocation();
            // Ids are copied into mProfile only when both province and city matched; nothing is
            // sent to the server here.
            if (assemblyProvince != null && assemblyCity != null) {
                mProfile.setProvinceId(Long.parseLong(assemblyProvince));
                mProfile.setCityId(Long.parseLong(assemblyCity));
            }
        } else {
            mPersonPlaceTextView.setText(profile.getLocation());
        }
    }

    /**
     * One listener serves the avatar, nickname, place row and first-hiking date views, and picks
     * the action by view id.
     */
    private View.OnClickListener mCLick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.person_nick_name:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInforEditActivity.this);
                    final EditText view = new EditText(ProfileInforEditActivity.this);
                    view.setTextSize(20);
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setText(mProfile.getNickname());
                    // Puts the cursor after the current nickname so typing appends to it.
                    view.setSelection(mProfile.getNickname().length());
                    builder.setView(view);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any text, including an empty string, is saved as the nickname and
                            // sent.
                            if (view.getText() != null) {
                                mProfile.setNickname(view.getText().toString());
                                UpdateProfileTask task = new UpdateProfileTask(mFeedback, mProfile);
                                task.execute();
                            }
                        }
                    });
                    // Open the soft keyboard once the dialog is shown
                    Timer task = new Timer();
                    // Timer runs the task on its own thread after 400 ms, which gives the dialog
                    // time to appear first.
                    task.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(view, 0);
                        }
                    }, 400);
                    builder.setTitle("昵称");
                    builder.create();
                    builder.show();
                    break;
                case R.id.person_place_city:
                    Intent intent = new Intent(ProfileInforEditActivity.this, ProfilePlaceLocationSelectActvity.class);
                    // The chosen city comes back in onActivityResult under mRequestCode.
                    startActivityForResult(intent, mRequestCode);
                    break;
                case R.id.person_avater_round:
                    doPickPhotoAction();
                    break;
                case R.id.person_first_hiking_time_textview:
                    Calendar cal = Calendar.getInstance();
                    // Opens at today's date, not the stored first hiking date. Calendar months are
                    // 0-based, matching what DatePickerDialog takes.
                    DatePickerDialog dpd = new DatePickerDialog(ProfileInforEditActivity.this, Datelistener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH));

                    dpd.show();
                    break;
                default:
                    break;
            }
        }
    };

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            mYear = myyear;
            // The picker reports months from 0, so March arrives as 2 and is stored as 3.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // mMonth counts from 1, as the month picked does. For example, picking 15 March 2014
            // stores "2014/3/15".
            mProfile.setFirstHikingDate(mYear + "/" + mMonth + "/" + mDay);
            UpdateProfileTask task = new UpdateProfileTask(mFeedback, mProfile);
            task.execute();
        }
    };

    private IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings({
                "rawtypes",
                "unchecked"
        })
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Runs for every result, including results of tasks that never opened a progress
            // dialog.
            dismissProgressDialog();
            // A successful FEED_BACK_PROFILE result replaces mProfile with the server copy and
            // redraws the screen.
            if (key.equals("FEED_BACK_PROFILE")) {
                NetResult<Profile> netResult = (NetResult)result;
                if (netResult.isSuccess()) {
                    mProfile = netResult.getObject();
                    initData(mProfile);
                } else {
                    String text = netResult.toString();
                    ToastUtil.showShortToast(text);
                }
            } else if (key.equals("FEED_BACK_CHANGE_AVATER")) {
                NetResult<String> netResult = (NetResult)result;
                if (netResult.isSuccess()) {
                    refershData();
                } else {
                    String text = netResult.toString();
                    ToastUtil.showShortToast(text);
                }
            } else if (key.equals("FEED_BACK_KEY_UPDATEPROFILEBKGTASK")) {
                NetResult<String> netResult = (NetResult)result;
                if (netResult.isSuccess()) {
                    refershData();
                } else {
                    String text = netResult.toString();
                    ToastUtil.showShortToast(text);
                }
            } else if (key.equals("FEED_BACK_CHANGE_PROFILE")) {
                NetResult<Profile> netResult = (NetResult)result;
                if (netResult.isSuccess()) {
                    refreshLeftFragment();
                    initData(netResult.getObject());

                } else {
                    String text = netResult.toString();
                    ToastUtil.showShortToast(text);
                }
            }
            // Returns false for every key.
            return false;
        }
    };

    /**
     * Finds server ids for the device location by name. It writes them both into
     * assemblyProvince/assemblyCity and into the device Province object, which is then stored back
     * in HiKingApp.
     */
    private void initLocation() {
        Province userProvince = HiKingApp.getUserLocation();
        Province[] jsonProvinces = HiKingApp.getProcinves();
        if (userProvince == null || jsonProvinces == null) {
            return;
        }
        for (Province province : jsonProvinces) {
            // Matching is by containment. A device province named "Foo Province" matches a server
            // province "Foo". The first server province that fits wins.
            if (userProvince.getName().contains(province.getName())) {
                assemblyProvince = province.getId() + "";
                userProvince.setId(province.getId());
                List<City> cities = province.getCitys();
                // Only the device location's first city is matched, against cities of the matched
                // server province.
                City jsonCity = userProvince.getCitys().get(0);
                for (City city : cities) {
                    if (jsonCity.getName().contains(city.getName())) {
                        assemblyCity = city.getId() + "";
                        jsonCity.setId(city.getId());
                        break;
                    }
                }
                break;
            }
        }
        // Runs even when nothing matched, storing the device location unchanged.
        HiKingApp.setUserLocation(userProvince);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_member:
                // Copies the nickname shown on screen into mProfile and sends it. The activity
                // then finishes without waiting for the result.
                mProfile.setNickname(mPersonNickNameEditText.getText().toString());
                UpdateProfileTask task = new UpdateProfileTask(mFeedback, mProfile);
                task.execute();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void doPickPhotoAction() {

        // Choice order matters: index 0 is the camera and index 1 the gallery, matching the switch
        // below.
        String[] choices = new String[2];
        choices[0] = getString(R.string.take_photo);
        choices[1] = getString(R.string.pick_photo);
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, choices);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        // -1 means no item starts selected; tapping an item closes the dialog and acts at once.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (which) {
                    case 0:
                        String status = Environment.getExternalStorageState();
                        // The camera writes its photo to external storage, so it is only offered
                        // when that storage is mounted.
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            doPickPhoto();
                        } else {
                            ToastUtil.showShortToast(R.string.no_sdcard);
                        }
                        break;
                    case 1:
                        doPickPhotoFromGallery();
                        break;
                    default:
                        break;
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

    private void doPickPhoto() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // onActivityResult rebuilds this same path to find the photo, so the two names must stay
        // the same. Any older file is deleted first so a stale photo is not uploaded.
        File file = new File(Environment.getExternalStorageDirectory(), "tmp_avater.jpg");
        if (file.exists()) {
            file.delete();
        }
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    public void doPickPhotoFromGallery() {
        Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
        intent2.addCategory(Intent.CATEGORY_OPENABLE);
        // Only JPEG images are requested from the picker.
        intent2.setType("image/jpeg");
        startActivityForResult(intent2, CATEGORY_REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String[] filePathColumn = {
            MediaStore.Images.Media.DATA
        };
        // Any other result code, such as a cancel, is ignored for all three requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    mTempFile = new File(Environment.getExternalStorageDirectory(), "tmp_avater.jpg");
                    // Only the camera upload shows a progress dialog, which mFeedback dismisses
                    // when a result arrives.
                    startProgressDialog(getResources().getString(R.string.setting_uploading_photo), true);
                    UpdateProfileAvatarTask task = new UpdateProfileAvatarTask(mFeedback, mTempFile);
                    task.execute();
                    break;
                case CATEGORY_REQUEST_CODE:
                    if (data != null) {
                        Uri selectImage = data.getData();
                        // Turns the returned content Uri into a file path through the media DATA
                        // column. A null cursor, an empty cursor or a missing column means no
                        // upload.
                        Cursor cursor = getContentResolver().query(selectImage, filePathColumn, null, null, null);
                        if (cursor == null) {
                            break;
                        }
                        String picturePath = null;
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex >= 0) {
                                    picturePath = cursor.getString(columnIndex);
                                }
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading throws.
                            cursor.close();
                        }
                        if (picturePath != null) {
                            mTempFile = new File(picturePath);
                            UpdateProfileAvatarTask taskTwo = new UpdateProfileAvatarTask(mFeedback, mTempFile);
                            taskTwo.execute();
                        }
                    }
                    break;
                case mRequestCode:
                    if (resultCode == RESULT_OK) {
                        // The picker returns a CityListCityModel under CITY_RESULT. Its ids are
                        // strings, and Long.parseLong throws if one is not numeric.
                        CityListCityModel city = (CityListCityModel)data.getExtras().get(
                                ProfilePlaceLocationSelectActvity.CITY_RESULT);
                        mProfile.setProvinceId(Long.parseLong(city.getProvinceId()));
                        mProfile.setCityId(Long.parseLong(city.getCityId()));
                        // Same naming rule as initData: "province city" when the names differ,
                        // otherwise the city name alone.
                        if (!city.getProvinceName().equals(city.getName())) {
                            mProfile.setLocation(city.getProvinceName() + " " + city.getName());
                        } else {
                            mProfile.setLocation(city.getName());
                        }
                        mPersonPlaceTextView.setText(mProfile.getLocation());
                        UpdateProfileTask taskUpdate = new UpdateProfileTask(mFeedback, mProfile);
                        taskUpdate.execute();
                        break;
                    }
                default:
                    break;
            }
        }
    }

}
