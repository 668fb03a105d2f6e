/*
 * Shows one user profile as a list of label and value rows, and lets the signed-in user edit their
 * own avatar, nickname, real name, gender and birthday. refreshData picks where the profile comes
 * from. updateView builds KeyValue rows by pairing a label array resource with profile fields by
 * index, and for an editable profile it wires a click listener that opens one dialog per row. Each
 * edit changes the shared mProfile, shows a progress dialog and runs an update task. Every task
 * reports to the single mFeedback callback, which hides the dialog, saves the profile through
 * DbHelper, reloads the rows and sends a broadcast. A new avatar goes through camera or gallery,
 * then the crop activity, then a file that is uploaded.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.KeyValue;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetUpdatingProfileTask;
import com.briralix.op.hiker.task.UpdateProfileAvatarTask;
import com.briralix.op.hiker.task.UpdateProfileTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.ProfileDetailAdapter;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;

public class ProfileDetailActivity extends BaseActivity {

    private static final String TAG = "SettingFragment";

    /**
     * changeDialog edits the nickname when given FLAG_TWO and the real name for any other flag,
     * such as FLAG_ONE.
     */
    private final static int FLAG_ONE = 0x01;
    private final static int FLAG_TWO = 0x00;

    /**
     * Request codes let onActivityResult tell which step returned: camera, gallery pick or crop.
     */
    private final static int CAMERA_REQUEST_CODE = 1;
    private final static int CATEGORY_REQUEST_CODE = 2;
    private final static int CATEGORY_REQUEST_CROP = 3;

    /**
     * Set by doTakePhoto and read back when the camera result arrives, because the camera writes
     * its image to this file.
     */
    private Uri mImageCaptureUri = null;
    /**
     * The cropped bitmap and the file it is written to; the file is what UpdateProfileAvatarTask
     * uploads.
     */
    private File mTempFile = null;
    private Bitmap mBitmap = null;

    /**
     * Used both as the intent extra key for the profile id and as the broadcast action and extra
     * sent after an avatar upload.
     */
    public static final String ProfileIDString = "ProfileIDString";
    public static final String ProfileNickNameString = "ProfileNickNameString";
    /**
     * Has the same text as ProfileIDString, so it matches the same intents and extras.
     */
    public static final String ProfileAvaterString = "ProfileIDString";

    /**
     * Broadcast action sent after a profile has been read from the server.
     */
    public static final String PROFILECHANGE = "profile_change";

    private ListView mListView;
    private ProfileDetailAdapter mProfileDetailAdapter;
    /**
     * Row labels; entry i is shown with profileDetail[i] in updateView.
     */
    private String[] mProfileDetailInfo;
    /**
     * The same list instance backs every adapter; refreshData clears it and updateView fills it.
     */
    private List<KeyValue> profilePropertylist = new ArrayList<KeyValue>();

    private UpdateProfileTask changeProfileTask;

    private UpdateProfileAvatarTask mchangeChangeProfileAvatarTask;
    /**
     * The profile on screen; edits change it before the update task runs, and the feedback saves
     * it to the database.
     */
    private Profile mProfile;

    private long profileId;

    /**
     * Set by refreshData; it drives the adapter's edit mode and whether rows react to clicks.
     */
    private boolean canEdit;

    /**
     * Gender code stored for the man choice; updateView shows "m" (any case) as the man label and
     * every other value as the female label.
     */
    public static final String SEXFEMALE = "m";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_detail);
        profileId = getIntent().getLongExtra(ProfileDetailActivity.ProfileIDString, 0);
        initView();
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle(R.string.profile_detail_title);
        mListView = (ListView) findViewById(R.id.profile_detail_listview);
        mListView.setDividerHeight(0);
        refreshData();
    }

    @Override
    protected void refreshData() {
        // Clearing first keeps rows from piling up on reload; on the server paths the list stays
        // empty until the feedback calls updateView.
        profilePropertylist.clear();
        // An id of 0, which is also the default when the extra is absent, means the signed-in
        // user's own profile: it is fetched from the server and is editable. Any other id is read
        // from the local database (from the server when it is not stored) and shown read-only.
        if (profileId == 0) {
            GetUpdatingProfileTask getUpdatingProfileTask = new GetUpdatingProfileTask(mFeedback,
                    String.valueOf(HiKingApp.getProfileID()));
            AsyncTaskExecutor.executeConcurrently(getUpdatingProfileTask);
            canEdit = true;

        } else {
            // Local lookup by primary key; null when the profile was never stored.
            mProfile = new DbHelper<Profile>().query(Profile.class, profileId);
            canEdit = false;
            if (mProfile == null) {
                // Not stored locally: read from the server, still shown read-only.
                AsyncTaskExecutor.executeConcurrently(new GetUpdatingProfileTask(mFeedback, String.valueOf(profileId)));
            } else {
                updateView(mProfile);
            }
        }

    }

    private void updateView(Profile profile) {

        this.mProfile = profile;

        // Captains and other users get different label arrays. Each label needs a value at the
        // same index, so an array may hold at most seven labels.
        if (mProfile.isCaptain()) {
            mProfileDetailInfo = getResources().getStringArray(R.array.profile_detail_captain_info);
        } else {
            mProfileDetailInfo = getResources().getStringArray(R.array.profile_detail_travel_info);
        }
        // Fixed order: avatar, nickname, real name, gender, birthday, cert name, then a fixed
        // status text. The click positions 0 to 4 below depend on this order.
        String[] profileDetail = new String[] {
                mProfile.getAvatar(), mProfile.getNickname(), mProfile.getRealName(),
                mProfile.getGender(), mProfile.getBirthday(), mProfile.getCertName(), "信息正在审核中"
        };
        for (int i = 0; i < mProfileDetailInfo.length; i++) {
            KeyValue keyValue = new KeyValue();
            keyValue.setKey(mProfileDetailInfo[i]);
            // The gender row is found by comparing label text with the setting_user_sex string,
            // not by its index. The gender value must not be null here.
            if (mProfileDetailInfo[i].equalsIgnoreCase(getResources().getString(
                    R.string.setting_user_sex))) {
                keyValue.setValue(profileDetail[i].equalsIgnoreCase(SEXFEMALE) ? getResources()
                        .getString(R.string.man) : getResources().getString(R.string.female));
            } else {
                keyValue.setValue(profileDetail[i]);
            }
            // Row 0 is flagged as an image so the adapter can show the avatar.
            if (i == 0) {
                keyValue.setImage(true);
            }
            // The auditing flag goes only on index 6, so it is set only when the label array is
            // seven entries long.
            if (i == profileDetail.length - 1) {
                keyValue.setAuditing(mProfile.isAuditing());
            }
            profilePropertylist.add(keyValue);
        }

        mProfileDetailAdapter = new ProfileDetailAdapter(profilePropertylist, this);
        mProfileDetailAdapter.setCanEdit(canEdit);
        mListView.setAdapter(mProfileDetailAdapter);

        // Read-only profiles get no click listener, so their rows do nothing when tapped.
        if (canEdit) {

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    switch (position) {

                        case 0:
                            doPickPhotoAction();
                            break;

                        case 1:
                            changeDialog(FLAG_TWO);
                            break;

                        case 2:
                            changeDialog(FLAG_ONE);
                            break;

                        case 3:
                            chooseSexDialog();
                            break;

                        case 4:
                            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                        int dayOfMonth) {
                                    // monthOfYear is zero-based, so 1 is added. Picking the third
                                    // month gives 2, written as 3, and there is no zero padding.
                                    String birthday = year + "/" + (monthOfYear + 1) + "/"
                                            + dayOfMonth;
                                    startProgressDialog("", true);
                                    // The profile is changed before the upload; if it fails, the
                                    // database is not written but the in-memory object keeps the
                                    // new value.
                                    mProfile.setBirthday(birthday);
                                    changeProfileTask = new UpdateProfileTask(mFeedback, mProfile);
                                    changeProfileTask.execute();
                                }

                            };

                            // The picker opens on today's date from DateUtil, not on the stored
                            // birthday.
                            DatePickerDialog datePickerDialog = new DatePickerDialog(
                                    ProfileDetailActivity.this,
                                    2,
                                    dateSetListener,
                                    DateUtil.getCurrentYear(),
                                    DateUtil.getCurrentMonth(),
                                    DateUtil.getCurrentDay());
                            datePickerDialog.show();
                            break;

                        default:
                            break;
                    }
                }

            });
        }
    }

    private void doPickPhotoAction() {
        String[] choices = {
                getString(R.string.take_photo), getString(R.string.pick_photo)
        };

        final ListAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, choices);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.take_photo_title);
        // Passing -1 preselects no item; which is the index into choices.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // The camera path needs mounted external storage because the photo file
                        // lives there.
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
                        break;
                }
            }

        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    private void doTakePhoto() {
        // A fixed file name, so each capture overwrites the last one.
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "tmp_avatar.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the image to the file, which is why the camera
        // case crops mImageCaptureUri rather than reading the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    public void doPickPhotoFromGallery() {
        Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
        intent2.addCategory(Intent.CATEGORY_OPENABLE);
        // The gallery picker is limited to JPEG images.
        intent2.setType("image/jpeg");
        startActivityForResult(intent2, CATEGORY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            /*
             * Take Photo
             */
            case CAMERA_REQUEST_CODE:
                // Cropping starts only when the camera reports RESULT_OK; a cancelled capture does
                // nothing.
                if (resultCode == RESULT_OK && cropImage(mImageCaptureUri)) {

                }
                break;

            /*
             * Get Photo From Gallery
             */
            case CATEGORY_REQUEST_CODE:
                // A cancelled pick returns null data, so nothing happens.
                if (data != null) {
                    Uri iamgeUri = data.getData();
                    if (cropImage(iamgeUri)) {

                    }

                }
                break;

            /*
             * Crop Image
             */
            case CATEGORY_REQUEST_CROP:
                // Because cropImage asks for return-data, the cropped bitmap comes back in the
                // "data" extra.
                if (data != null) {
                    Bundle extrasBundle = data.getExtras();
                    if (extrasBundle != null) {

                        File kkFileDir = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "Hiking");
                        if (!kkFileDir.exists()) {
                            kkFileDir.mkdirs();
                        }

                        mBitmap = (Bitmap) extrasBundle.get("data");
                        FileOutputStream os;
                        try {
                            // A fixed path, so each crop overwrites the previous file before
                            // upload.
                            mTempFile = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + "Hiking"
                                    + File.separator + "crop_144_144.jpg");
                            os = new FileOutputStream(mTempFile);
                            try {
                                // JPEG at quality 100; the finally block closes the stream even if
                                // compress throws.
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            } finally {
                                os.close();
                            }
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "FileNotFoundException in Upload User Avatar");
                            // On a write failure, break leaves the switch, so no upload starts and
                            // no progress dialog is shown.
                            break;
                        } catch (IOException e) {
                            Log.e(TAG, "IOException in Upload User Avatar");
                            break;
                        }

                        // The upload result comes back to mFeedback under the key
                        // FEED_BACK_CHANGE_AVATER.
                        startProgressDialog(
                                getResources().getString(R.string.setting_uploading_photo), true);
                        mchangeChangeProfileAvatarTask = new UpdateProfileAvatarTask(mFeedback,
                                mTempFile);
                        mchangeChangeProfileAvatarTask.execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when startActivityForResult did not throw. The broad catch also covers a
     * device with no app for the crop action, which is then only logged.
     */
    public boolean cropImage(Uri imageUri) {
        boolean result = false;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            // A 1:1 aspect with a 144 by 144 output gives a square bitmap small enough to return
            // inline.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 144);
            intent.putExtra("outputY", 144);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CATEGORY_REQUEST_CROP);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Cannot open com.android.camera.action.CROP Exception");
        }
        return result;
    }

    private void changeDialog(final int flag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // FLAG_TWO edits the nickname; any other flag edits the real name.
        if (flag == FLAG_TWO) {
            builder.setTitle(getResources().getString(R.string.setting_user_name));
        } else {
            builder.setTitle(getResources().getString(R.string.setting_user_realname));
        }
        final EditText input = new EditText(this);
        if (flag == FLAG_TWO) {
            input.setText(mProfile.getNickname());
            // Puts the cursor at the end of the current text; the current value must not be null.
            int position = mProfile.getNickname().length();
            input.setSelection(position);
        } else {
            input.setText(mProfile.getRealName());
            int position = mProfile.getRealName().length();
            input.setSelection(position);
        }
        builder.setView(input);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Empty input is refused with a toast, and the profile and server are left
                // unchanged.
                if (!StrUtils.isEmpty(input.getText().toString())) {
                    if (flag == FLAG_TWO) {
                        mProfile.setNickname(input.getText().toString());

                    } else {
                        mProfile.setRealName(input.getText().toString());
                    }
                    startProgressDialog("", true);
                    changeProfileTask = new UpdateProfileTask(mFeedback, mProfile);
                    changeProfileTask.execute();
                } else {
                    ToastUtil.showShortToast(R.string.setting_user_name_empty);
                }
            }

        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();

    }

    private void chooseSexDialog() {

        final String[] choices = {
                getResources().getString(R.string.man), getResources().getString(R.string.female)
        };

        final ListAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, choices);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.setting_user_sex));
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress dialog starts before the choice is known; mFeedback dismisses it
                // when the task reports.
                startProgressDialog("", true);
                String sexTextView = "";
                switch (which) {
                    case 0:
                        sexTextView = getResources().getString(R.string.man);

                        break;
                    case 1:
                        sexTextView = getResources().getString(R.string.female);
                        break;
                    default:
                        break;
                }
                // The man choice stores SEXFEMALE ("m"); the female choice, and the default case
                // that leaves the text empty, both store "f".
                if (sexTextView.equals(choices[0])) {

                    mProfile.setGender(SEXFEMALE);
                } else {

                    mProfile.setGender("f");
                }
                // This local task shadows the changeProfileTask field, so the field is not updated
                // here.
                UpdateProfileTask changeProfileTask = new UpdateProfileTask(mFeedback, mProfile);
                changeProfileTask.execute();
            }

        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }
    
    /**
     * One callback serves every task in this screen and branches on the key string each task
     * reports.
     */
    private IFeedback mFeedback = new IFeedback() {

        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            
            // Runs before the key is checked, so every result closes the progress dialog, success
            // or not.
            dismissProgressDialog();

            if (key.equals("FEED_BACK_CHANGE_AVATER")) {
                // The result type depends on the key: a String result for the avatar upload and a
                // Profile result for the other two keys.
                NetResult<String> netResult = (NetResult<String>) result;
                if (netResult.isSuccess()) {
                    // The response message is stored as the new avatar value.
                    mProfile.setAvatar(netResult.getResponseMessage());
                    new DbHelper<Profile>().createOrUpdate(mProfile);
                    // Edits are only possible when profileId is 0, so refreshData clears the rows
                    // and starts a new server read. The rows come back when that read's feedback
                    // calls updateView.
                    refreshData();
                    mProfileDetailAdapter.notifyDataSetChanged();
                    // Other screens listening for this action get the new avatar value in the
                    // extra of the same name.
                    Intent intent = new Intent(ProfileIDString);
                    intent.putExtra(ProfileIDString, netResult.getResponseMessage());
                    sendBroadcast(intent);

                } else {
                    ToastUtil.showShortToast(netResult.toString());
                }
            } else if (key.equals("FEED_BACK_CHANGE_PROFILE")) {

                NetResult<Profile> netResult = (NetResult<Profile>) result;
                if (netResult.isSuccess()) {
                    // Saves the locally edited mProfile, not an object from the server.
                    new DbHelper<Profile>().createOrUpdate(mProfile);
                    refreshData();
                    mProfileDetailAdapter.notifyDataSetChanged();
                    // Sends the current nickname to listeners after any successful profile update,
                    // not only after a nickname change.
                    Intent intent = new Intent(ProfileNickNameString);
                    intent.putExtra(ProfileNickNameString, mProfile.getNickname());
                    sendBroadcast(intent);
                } else {
                    ToastUtil.showShortToast(netResult.toString());
                }
            } else if (key.equals("FEED_BACK_GETUPDATINGPROFILETASK")) {
                NetResult<Profile> netResult = (NetResult<Profile>) result;
                if (netResult.isSuccess()) {
                    // Replaces the shown profile with the server copy; a null object skips saving,
                    // rebuilding and the broadcast.
                    mProfile = netResult.getObject();
                    if (mProfile != null) {
                        new DbHelper<Profile>().createOrUpdate(mProfile);
                        // updateView builds a fresh adapter, and the PROFILECHANGE broadcast
                        // carries no extras.
                        updateView(mProfile);
                        mProfileDetailAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(PROFILECHANGE);
                        sendBroadcast(intent);

                    }
                } else {
                    ToastUtil.showShortToast(netResult.toString());
                }
            }

            // Returns false for every key.
            return false;
        }

    };

}
