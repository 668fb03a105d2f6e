/*
 * Saves a user's avatar, nickname, gender, region codes and location through APIManager in the
 * background and reports to an IFeedback whether the NetResult succeeded. Unlike most tasks here,
 * the flag given to the listener comes from NetResult.isSuccess rather than a fixed value.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * 
 * <p>
 * FileName:UpdateUserTask.java
 * </p>
 * <p>
 * Description:修改用户资料
 * </p>
 */
public class UpdateUserTask extends AsyncTask<String, Void, Object> {

	public final static String FEED_BACK_KEY = "FEED_BACK_DELETE_MESSAGE";
	private String mAvatar;
	private String mNickname;
	private String mLocation;
	private String mGender;
	private long mProvinceCode; // 省/直辖市代码
	private long mCityCode; // 市代码
	private long mDistrictCode; // 县/区代码
	private IFeedback mFeedback;

	public UpdateUserTask(String avatar, String nickname, String gender,
			long provinceCode, long cityCode, long districtCode,
			String location, IFeedback feedback) {
		mAvatar = avatar;
		mNickname = nickname;
		mLocation = location;
		mGender = gender;
		mProvinceCode = provinceCode;
		mCityCode = cityCode;
		mDistrictCode = districtCode;
		mFeedback = feedback;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<String> result = APIManager.getInstance().updateProfile(
				mAvatar, mNickname, mGender, mProvinceCode, mCityCode,
				mDistrictCode, mLocation);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mFeedback != null) {
			// Assumes updateProfile returned a non-null NetResult; a null result would throw
			// NullPointerException at isSuccess.
			NetResult<String> netResult = (NetResult<String>) result;
			if (netResult.isSuccess()) {
				mFeedback.onFeedback(FEED_BACK_KEY, true, result);
			} else {
				// Both branches pass the same object; only the flag differs.
				mFeedback.onFeedback(FEED_BACK_KEY, false, netResult);
			}
		}
	}
}
