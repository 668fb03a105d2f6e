/*
 * Sends a user's contact details for activity registration in the background. The resulting
 * ContactPeople, wrapped in a NetResult, goes to a feedback listener. onPostExecute skips the
 * superclass call and always passes true as the flag, so callers read the real outcome from the
 * NetResult.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityRegisterAddContactTask extends AsyncTask<String, Void, Object> {
	public static final String FEED_BACK_ADD_CONTACT = "FEED_BACK_ADD_CONTACT";
	private IFeedback mFeedback;
	private long mUserId;
	private String mName;
	private String mCardId;
	private String mPhone;
	private String mGender;
	private long mContactId;
	
	public ActivityRegisterAddContactTask(IFeedback feedback, long userId, String name, String cardId, String phone, String gender, long contactId){
		mFeedback = feedback;
		mUserId = userId;
		mName = name;
		mCardId = cardId;
		mPhone = phone;
		mGender = gender;
		mContactId = contactId;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// All seven values go to the API exactly as given, with no checks on empty name, phone or
		// id fields.
		NetResult<ContactPeople> result = APIManager.getInstance().addActivityContact(mUserId, mName, mCardId, mPhone, mGender, mContactId);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The flag is a fixed true, so success or failure must be taken from the NetResult passed
		// as result.
		mFeedback.onFeedback(FEED_BACK_ADD_CONTACT, true, result);
	}

}
