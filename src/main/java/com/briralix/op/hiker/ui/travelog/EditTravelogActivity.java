/*
 * Edits an existing travel log's name and cover, or deletes the log. The log arrives as a
 * serializable intent extra. Tapping the cover opens SelectTravelogCoverActivity, whose result
 * replaces that log and records the picked photo. The finish menu item either sends an
 * UpdateTravelogTask or, when offline or the local record is not synced, saves straight to the
 * local database through saveLogInfo. Delete asks for confirmation in a dialog and runs
 * DeleteTravelogTask; both tasks report to one feedback object that tells them apart by key.
 */
package com.briralix.op.hiker.ui.travelog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteTravelogTask;
import com.briralix.op.hiker.task.UpdateTravelogTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.NetworkUtils;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

public class EditTravelogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the cover picker, checked in onActivityResult.
     */
    private final int RequestCode_EditTravelogActivity = 1;

    /**
     * Result extra set to true only when the change went through the server; the local-only save
     * leaves it out.
     */
    public static final String Intent_EditTravelogActivity_Travelog_Updated = "Intent_EditTravelogActivity_Travelog_Updated";
    public static final String Intent_EditTravelogActivity_Travelog = "Intent_EditTravelogActivity_Travelog";
    /**
     * Carries the BasePhoto chosen in SelectTravelogCoverActivity back to this screen.
     */
    public static final String Intent_EditTravelogActivity_Pic = "Intent_EditTravelogActivity_Pic";

    private ImageView mCoverImage;
    private EditText editText;
    private TextView countTextView;
    private TextView deleteTextView;
    private UserTravelogVo travelogVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("游记设置");
        setContentView(R.layout.edit_travelog_layout);
        // Read before initView, because initView calls refreshData, which needs the log.
        travelogVo = (UserTravelogVo) getIntent().getSerializableExtra(Intent_EditTravelogActivity_Travelog);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        countTextView = (TextView) findViewById(R.id.edit_travelog_count_textview);
        mCoverImage = (ImageView) findViewById(R.id.edit_travelog_img);
        mCoverImage.setOnClickListener(this);
        deleteTextView = (TextView) findViewById(R.id.edit_travelog_delete);
        deleteTextView.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_travelog_edittext);
        // Same 50-character countdown as on create; refreshData also sets it once the name is
        // filled in.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int characterCount = s.length();
                countTextView.setText("" + (50 - characterCount));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        refreshData();
    }

    @Override
    protected void refreshData() {
        String url = travelogVo.getCover();
        if (url != null) {
            if (url.contains(FileUtil.getAsynDir())) {
                url = "file://" + url;
                ImageLoaderUtil.displayImage(url, mCoverImage, R.drawable.bkg_i_titlebar_720x600);
            } else if (url.startsWith("http")) {
                ImageLoaderUtil.displayImageBigBlue(url, mCoverImage);
            }
        }
        editText.setText(travelogVo.getName());
        countTextView.setText("" + (50 - editText.getText().length()));
    }

    /**
     * Receives the results of both tasks. The progress dialog is dismissed first in every case,
     * and an unknown key does nothing else.
     */
    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean success, Object result) {
            dismissProgressDialog();
            if(key.equalsIgnoreCase("FEED_BACK_UpdateTravelogTask")){
                NetResult<TravelogVo> netResult = (NetResult<TravelogVo>) result;
                if(netResult.isSuccess()){
                    // The server accepted the change, so the local record is updated to match
                    // before the result is returned.
                    saveLogInfo();
                    Intent intent = new Intent();
                    intent.putExtra(Intent_EditTravelogActivity_Travelog, travelogVo);
                    intent.putExtra(Intent_EditTravelogActivity_Travelog_Updated, true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    ToastUtil.showShortToast(netResult.getErrorMessage());
                }
            }else if(key.equalsIgnoreCase("FEED_BACK_DeleteTravelogTask")){
                NetResult<String> netResult = (NetResult<String>) result;
                if(netResult.isSuccess()){
                    // With CLEAR_TOP and SINGLE_TOP, an existing DashboardActivity in the task is
                    // brought forward and the activities above it, this one included, are removed.
                    // No second dashboard is stacked on top.
                    Intent intent = new Intent(EditTravelogActivity.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ToastUtil.showShortToast("删除成功");
                    startActivity(intent);
                }else {
                    ToastUtil.showShortToast(netResult.getErrorMessage());
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_travelog_img:
                Intent intent = new Intent(this, SelectTravelogCoverActivity.class);
                intent.putExtra(SelectTravelogCoverActivity.Intent_SelectTravelogCoverActivity, travelogVo);
                startActivityForResult(intent, RequestCode_EditTravelogActivity);
                break;
            case R.id.edit_travelog_delete:
                // A log that is still syncing can't be deleted; a toast explains this and the
                // dialog is never shown.
                if(travelogVo.isSycing()){
                    ToastUtil.showShortToast(getResources().getString(R.string.travel_log_edit_can_not_delete_travelog));
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提醒");
                builder.setMessage("要删除此游记及相关照片吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network is checked only when the user confirms, not when the dialog
                        // opens.
                        if (!NetworkUtils.isNetWorkAvailable(EditTravelogActivity.this)) {
                            ToastUtil.showShortToast(getResources().getString(R.string.toast_network_error));
                        } else {
                            DeleteTravelogTask deleteTravelogTask = new DeleteTravelogTask(feedback, travelogVo.getId());
                            AsyncTaskExecutor.executeConcurrently(deleteTravelogTask, new String[0]);
                        }
                    }
                });
                builder.show();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.travelog_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cover picked in SelectTravelogCoverActivity. It stays null until one is chosen, and while
     * null no cover is sent or saved.
     */
    private BasePhoto photo;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.travel_log_edit_menu_complish:
                // The name is checked after trimming but stored untrimmed.
                if (StrUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入游记名称");
                    break;
                }else {
                    startProgressDialog("", false);
                    travelogVo.setName(editText.getText().toString());
                    String cover_json = "";
                    if (photo != null) {
                        // Builds the JSON for the new cover by hand. A picture a.jpg of 800 by 600
                        // gives {"picture":"a.jpg","width":800,"height":600}.
                        cover_json = "{\"picture\":\"" + photo.getPicture() + "\",\"width\":" + photo.getWidth() + ",\"height\":" + photo.getHeight() + "}";
                    }
                    // The local copy decides the path: its sync status is checked, not that of the
                    // passed-in object.
                    UserTravelogVo logVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(travelogVo.getId());
                    // Only already-synced logs are updated on the server; others are saved locally
                    if (HiKingApp.isNetWorkAvailable() && logVo != null && logVo.getSyncStatus() == 0) {
                        UpdateTravelogTask task = new UpdateTravelogTask(feedback, travelogVo.getId(),
                                editText.getText().toString(), cover_json);
                        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
                    }else if (logVo != null) {
                        saveLogInfo();

                        Intent intent = new Intent();
                        intent.putExtra(Intent_EditTravelogActivity_Travelog, travelogVo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else {
                        dismissProgressDialog();
                    }
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Rereads the local record, writes the current name and, if a photo was picked, its picture,
     * width and height, then hands the record to sync. It expects the record to exist; both
     * callers reach it only after the lookup in onOptionsItemSelected found one.
     */
    private void saveLogInfo() {
        UserTravelogVo logVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(travelogVo.getId());
        if (photo != null) {
            logVo.setCover(photo.getPicture());
            logVo.setCoverHeight(photo.getHeight());
            logVo.setCoverWidth(photo.getWidth());
        }
        logVo.setName(editText.getText().toString());
        UserTravelogVoDaoImpl.getInstance().sync(logVo);
    }

    /**
     * Replaces travelogVo with the copy returned by the picker, whose cover is already set to the
     * chosen picture. It also keeps the photo for the next save and redraws the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode_EditTravelogActivity && resultCode == Activity.RESULT_OK) {
            travelogVo = (UserTravelogVo) data.getSerializableExtra(Intent_EditTravelogActivity_Travelog);
            photo = (BasePhoto) data.getSerializableExtra(Intent_EditTravelogActivity_Pic);
            refreshData();
        }
    }
}
