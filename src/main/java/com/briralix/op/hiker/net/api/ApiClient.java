/*
 * Wraps the app's REST endpoints in one blocking call per operation. Each public method builds a
 * URL (filling placeholders with encodeUrl(String, String) or String.replace, and adding query
 * pairs with encodeUrl(String, Map)) and, where needed, a JSON or raw-text body. It sends the
 * request through the HttpImpl singleton and wraps the reply in a NetResult. On success, many
 * methods parse the body with Jackson, org.json or JsonUtil and attach the result with setObject;
 * on a forbidden reply most of them call notifyAuthErrorSendCallBack. A few also write local
 * state: the two login methods store the profile, getActivityInfo saves and re-reads the activity,
 * and deleteMessage and readMessage drop the message from the local store.
 */
package com.briralix.op.hiker.net.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.ActivityWhether;
import com.briralix.op.hiker.model.AreaStatistics;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PhotoFlag;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.ProvinceStatistics;
import com.briralix.op.hiker.model.Score;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.Travelog;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.model.WhetherDetail;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.model.vo.PhotoVO;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.HttpImpl;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.JsonUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ApiClient {
	/**
	 * Prefix for the Log.e calls in the parse-failure branches.
	 */
	private static final String TAG = "ApiClient";
	/**
	 * Created lazily by getInstance; nothing in this class clears it.
	 */
	private static ApiClient instance;

	/**
	 * Builds the client on the first call and returns that same object on every later call.
	 */
	public static ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * Posts the credentials together with the push token and a fixed deviceType of "0". On success
	 * it takes the nested "profile" object from the reply, maps it to a Profile, attaches it to
	 * the result and stores it through ProfileDaoImpl. This method has no forbidden branch, unlike
	 * scLogin.
	 */
	public NetResult<Profile> login(String username, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put("username", username);
			json.put("password", password);
			json.put("deviceToken", HiKingApp.getPushToken());
			json.put("deviceType", "0");
		} catch (JSONException e) {
			Log.e(TAG, "login JSONException");
		}
		NetResult<Profile> result = new NetResult<Profile>(HttpImpl
				.getInstance().postRequest(
						"https://api.trailapp.example/rest/login", json));
		if (result.isSuccess()) {
			// Starts as an empty object, so if the reply has no "profile" key or is not JSON,
			// json2Obj receives "{}" rather than a null reference.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj = new JSONObject(result.getResponseMessage())
						.getJSONObject("profile");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Profile profile = JsonUtil.json2Obj(jsonObj.toString(),
					Profile.class);
			result.setObject(profile);
			// Runs on every successful login, handing the parsed profile to the local profile
			// store.
			ProfileDaoImpl.getInstance().createProfile(profile);
		}
		return result;
	}

	/**
	 * Posts with no body and returns the raw result; it neither checks for a forbidden reply nor
	 * touches local data.
	 */
	public NetResult<Profile> logOut() {
		NetResult<Profile> result = new NetResult<Profile>(HttpImpl
				.getInstance().postRequest(
						"http://api.trailapp.example/rest/logout", null));
		return result;
	}

	/**
	 * Social-login counterpart of login. The fields are collected in a map that becomes the JSON
	 * body. On success the "profile" object is parsed and stored exactly as in login, and a
	 * forbidden reply additionally raises the auth-error notice.
	 */
	public NetResult<Profile> scLogin(String userId, String token, String provider) {
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("userId", userId);
		para.put("token", token);
		para.put("provider", provider);
		para.put("deviceToken", HiKingApp.getPushToken());
		para.put("deviceType", "0");
		JSONObject josn = new JSONObject(para);
		NetResult<Profile> result = new NetResult<Profile>(HttpImpl.getInstance()
				.postRequest("https://api.trailapp.example/rest/app/socialLogin", josn));
		
		if(result.isSuccess()) {
			// Kept empty when "profile" cannot be read, so the mapper gets "{}" instead of null.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj = new JSONObject(result.getResponseMessage()).getJSONObject("profile");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Profile profile = JsonUtil.json2Obj(jsonObj.toString(), Profile.class);
			ProfileDaoImpl.getInstance().createProfile(profile);
			result.setObject(profile);	
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();	
		}
		
		return result;
	}

	/**
	 * check message from server
	 */
	public NetResult<String> checkMessage() {
		// No object is set on the result; the caller reads the count from the response message
		// itself.
		return new NetResult<String>(HttpImpl.getInstance().getRequest(
				"http://api.trailapp.example/rest/internalMessage/count"));
	}

	/**
	 * get message list from server
	 * 
	 * @param profileId
	 * @param page
	 *            current page
	 */
	public NetResult<List<InternalMessage>> getMessageList(Long profileId,
			int page) {
		// Only the page number goes into the query string, so page 2 yields
		// internalMessage/app?page=2.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		NetResult<List<InternalMessage>> result = new NetResult<List<InternalMessage>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/internalMessage/app", map)));
		if (result.isSuccess()) {

			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());

				// With this feature off, reply fields that have no matching InternalMessage
				// property are skipped instead of failing the whole list.
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				// A parametric ArrayList<InternalMessage> type makes Jackson build typed elements;
				// a raw list type would give maps instead.
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class,
								InternalMessage.class);
				// The reply is a page object whose "content" array holds the items; only that
				// array is re-serialized and handed to Jackson.
				List<InternalMessage> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);
				result.setObject(list);
			} catch (Exception e) {
				// Any parse failure is only logged, which leaves no object on a result whose
				// isSuccess is still true.
				Log.e(TAG, "getMessageList Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * help to change url
	 * 
	 * @param requestUrl
	 * @param params
	 * @return
	 */
	public static String encodeUrl(String requestUrl, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(requestUrl);
		// If the URL already has a query, such as "x?a=1", the new pairs follow it as "&page=1"
		// and no second '?' is added.
		if (url.indexOf("?") < 0)
			url.append('?');

		// With an empty map the loop adds nothing, and the returned URL ends with a bare '?'.
		for (String name : params.keySet()) {
			url.append('&');
			url.append(name);
			url.append('=');
			try {
				// URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c" is
				// sent as "a+b%26c".
				url.append(URLEncoder.encode(String.valueOf(params.get(name)), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				url.append(String.valueOf(params.get(name)));
			}
		}

		// Only the first pair follows "?&", so this replace collapses it to "?" and keeps the '&'
		// separators between later pairs.
		return url.toString().replace("?&", "?");
	}

	/**
	 * delete message
	 * 
	 * @param message
	 * @return
	 */
	public NetResult<String> deleteMessage(InternalMessage message) {
		// Sends a DELETE for the message id; on success the same message is removed from the local
		// DbHelper store so the two copies stay in step.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						"http://api.trailapp.example/rest/internalMessage/" + message.getId()));
		if (result.isSuccess()) {
			new DbHelper<InternalMessage>().remove(message);
		}else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * set message to readed
	 * 
	 * @param message
	 * @return
	 */
	public NetResult<String> readMessage(InternalMessage message) {
		// Marks the message by posting with no body to its URL; on success it is removed from the
		// local store, just as in deleteMessage.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postRequest(
						"http://api.trailapp.example/rest/internalMessage/" + message.getId(), null));
		if (result.isSuccess()) {
			new DbHelper<InternalMessage>().remove(message);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	/**
	 * get activityInfo from server
	 * 
	 * @param activityId
	 * @return
	 */
	public NetResult<Activity> getActivityInfo(String activityId) {
		// The reply is saved through ActivityDaoImpl and then read back by id, so the caller gets
		// the stored copy rather than the freshly parsed object.
		NetResult<Activity> result = new NetResult<Activity>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/activity/{id}", activityId)));

		if (result.isSuccess()) {
			Activity activity = JsonUtil.json2Obj(result.getResponseMessage(),
					Activity.class);
			ActivityDaoImpl.getInstance().createActivity(activity);

			// activityId must parse as a long; otherwise Long.parseLong throws
			// NumberFormatException out of this method after the save has run.
			Activity activity1 = ActivityDaoImpl.getInstance().query(
					Activity.class, Long.parseLong(activityId));

			result.setObject(activity1);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<Activity> getActivityInfoFromNet(String activityId) {
		// Same request as getActivityInfo, but it returns the parsed Activity directly and writes
		// nothing locally.
		NetResult<Activity> result = new NetResult<Activity>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/activity/{id}", activityId)));

		if (result.isSuccess()) {
			Activity activity = JsonUtil.json2Obj(result.getResponseMessage(),
					Activity.class);

			result.setObject(activity);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<List<Activity>> getActivities(Long profileId, int page,
			int pageSize, int status) {
		// The three values become query pairs after the profile path, e.g. profile 7, page 1,
		// pageSize 10 and status 0 give activity/app/profile/7 with page=1, pageSize=10 and
		// status=0 in map order.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pageSize", pageSize);
		map.put("status", status);
		NetResult<List<Activity>> result = new NetResult<List<Activity>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/activity/app/profile/"
								+ profileId, map)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Activity.class);
				List<Activity> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);
				// A missing "totalElements" key throws here and is caught, so the list is attached
				// only when the reply carries that key.
				jsonObject.get("totalElements");
				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getActivities Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * help to change url
	 * 
	 * @param requestUrl
	 * @param id
	 * @return
	 */
	public static String encodeUrl(String requestUrl, String id) {
		String targetUrl = requestUrl.replace("{id}", id);
		return targetUrl;
	}

	/**
	 * Protected so a subclass can replace how the offline notice reaches the app-wide handler in
	 * HiKingApp.
	 */
	protected void notifyOfflineSendCallback() {
		HiKingApp.notifyOfflineSendCallback();
	}

	/**
	 * Called by most methods on a forbidden reply; it relays to HiKingApp so that the app reacts
	 * to authentication errors in one place.
	 */
	protected void notifyAuthErrorSendCallBack() {
		HiKingApp.notifyAuthErrorCallBack();
	}

	public NetResult<List<Activity>> getSearchResult(
			Map<String, Object> searchMaps) {
		// The caller's map supplies every query pair. Besides the list, the reply's total count is
		// published to HiKingApp.
		NetResult<List<Activity>> result = new NetResult<List<Activity>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/activity", searchMaps)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				// Stored before the content is mapped, so HiKingApp gets the new total even if the
				// list then fails to parse. A missing "totalElements" key instead throws and skips
				// both steps.
				int totalElements = jsonObject.getInt("totalElements");
				HiKingApp.setTotalElements(totalElements);
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				// Built on the List interface rather than ArrayList; Jackson chooses a concrete
				// list class for it.
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(List.class, Activity.class);
				List<Activity> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);

				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getSearchResult Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * Get fans
	 */
	public NetResult<List<Follow>> getFans(int page, long profileId) {
		// profileId and page become the query, e.g. follow/follower with profileId=7 and page=1 in
		// map order.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("profileId", profileId);
		map.put("page", page);
		NetResult<List<Follow>> result = new NetResult<List<Follow>>(
				HttpImpl.getInstance()
						.getRequest(
								encodeUrl("http://api.trailapp.example/rest/follow/follower", map)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Follow.class);
				List<Follow> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);

				result.setObject(list);
			} catch (Exception e) {
				// A parse failure is logged and leaves the result without a list.
				Log.e(TAG, "getFans Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	/**
	 * Get follow
	 */
	public NetResult<List<Follow>> getFollow(int page, long profileId) {
		// Mirrors getFans but against the following endpoint; the reply is parsed from the same
		// "content" page wrapper.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("profileId", profileId);
		map.put("page", page);
		NetResult<List<Follow>> result = new NetResult<List<Follow>>(
				HttpImpl.getInstance()
						.getRequest(
								encodeUrl("http://api.trailapp.example/rest/follow/following", map)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Follow.class);
				List<Follow> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);

				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getFollow Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<Long> follow(Long id) {
		return null;
	}

	/**
	 * Uploads the file under the multipart field name "file" and returns the raw result, with no
	 * parsing and no forbidden check.
	 */
	public NetResult<String> updateUserPhoto(File file) {
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postFileRequest(
						"http://api.trailapp.example/rest/profile/avatar", files));
		return result;
	}

	public NetResult<Profile> updateUserProfile(Profile profile) {
		// Stays null if the profile's JSON text cannot be re-parsed, in which case the method
		// returns null instead of a NetResult.
		NetResult<Profile> result = null;
		try {
			// The profile is serialized by JsonUtil and then re-parsed into a JSONObject, because
			// postRequest takes a JSONObject body.
			String jsonString = JsonUtil.obj2Json(profile);
			JSONObject json = new JSONObject(jsonString);
			result = new NetResult<Profile>(HttpImpl.getInstance()
					.postRequest("http://api.trailapp.example/rest/profile", json));

			if (result.isSuccess()) {
				// The reply is mapped with the FastJson-based helper, not with json2Obj as in
				// login.
				Profile temp = JsonUtil.json2ObjectByFastJson(
						result.getResponseMessage(), Profile.class);
				result.setObject(temp);
			} else if (result.isForbidden()) {
				notifyAuthErrorSendCallBack();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "updateUserProfile JSONException");
			result = null;
		}
		return result;
	}

	public NetResult<String> shareToSina(String profileId, String status,
			String content) {
		// status goes into the query string, profileId fills the "{id}" path slot, and content is
		// posted as the raw request body.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postRequestWithString(
						encodeUrl("http://api.trailapp.example/rest/activity/{id}/share".replace("{id}",
								profileId), map), content));
		return result;
	}

	public NetResult<List<TravelogVo>> getXingJi(String profileId,
			Map<String, Object> map) {
		// profileId fills the path; the caller's map supplies the query, such as paging values.
		NetResult<List<TravelogVo>> result = new NetResult<List<TravelogVo>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/travelog/app/profile/{id}".replace("{id}",
								profileId), map)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class,
								TravelogVo.class);
				List<TravelogVo> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);
				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getXingJi Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * get collection list
	 * 
	 * @return
	 */
	public NetResult<List<ActivityCollected>> getCollectionList(
			String profileId, Map<String, Object> map) {
		// The placeholder here is "{profileId}", which encodeUrl(String, String) would not fill,
		// so String.replace does it before the query is added.
		NetResult<List<ActivityCollected>> result = new NetResult<List<ActivityCollected>>(
				HttpImpl
						.getInstance()
						.getRequest(
								encodeUrl(
										"http://api.trailapp.example/rest/activity/collectReocrd/{profileId}".replace(
												"{profileId}", profileId), map)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class,
								ActivityCollected.class);
				List<ActivityCollected> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);

				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getCollectList Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * Cancel apply
	 */
	public NetResult<String> cancelApply(long activityId) {
		// The id fills the path of a DELETE; the result is returned without a forbidden check.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						encodeUrl("http://api.trailapp.example/rest/activityuser/activity/{id}/cancel",
								String.valueOf(activityId))));
		return result;
	}

	/**
	 * Cancel follow
	 */
	public NetResult<String> cancelFollow(long followingId) {
		// The id travels as the followingId query pair on a DELETE, e.g.
		// follow/cancelFollow?followingId=12.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("followingId", followingId);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						encodeUrl("http://api.trailapp.example/rest/follow/cancelFollow", map)));
		return result;
	}

	/**
	 * Cancel favorite
	 */
	public NetResult<String> cancelFavoriteActivity(long activityId) {
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						encodeUrl("http://api.trailapp.example/rest/activity/{id}/cancelCollect",
								String.valueOf(activityId))));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public NetResult<String> favorite(long activityId) {
		// On success the raw reply text itself becomes the result object, without any parsing.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postRequest("http://api.trailapp.example/rest/activity/{activityId}/collect".replace(
						"{activityId}", String.valueOf(activityId)), null));

		if (result.isSuccess()) {
			result.setObject(result.getResponseMessage());
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<String> askSameQuestion(long questionId) {
		// Posts with no body; only a forbidden reply is handled, and the rest is left to the
		// caller.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postRequest(
						encodeUrl("http://api.trailapp.example/rest/question/questionAgain/{id}",
								String.valueOf(questionId)), null));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	@SuppressLint("SimpleDateFormat")
	public NetResult<ActivityWhether> getActivityWeather(long activityId) {
		// Reads a forecast reply that has a "city" object and a "list" array. Each list item
		// contributes its min and max from "temp", the description and icon of its first "weather"
		// entry, and a date built from "dt". The city name is filled whenever the reply parses.
		NetResult<ActivityWhether> result = new NetResult<ActivityWhether>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/weather/activity/{id}",
								String.valueOf(activityId))));
		if (result.isSuccess()) {
			try {
				ActivityWhether activityWhether = new ActivityWhether();
				JSONObject jsonObj = new JSONObject(
						result.getResponseMessage());
				// getString returns the nested object's JSON text, which is then parsed again into
				// its own JSONObject.
				JSONObject city = new JSONObject(jsonObj.getString("city"));
				String cityName = city.getString("name");
				activityWhether.setDestinationCity(cityName);
				JSONArray json = new JSONArray(jsonObj.getString("list"));
				// An empty "list" leaves the detail list unset, so only the destination city is
				// filled.
				if (json != null && json.length() > 0) {
					List<WhetherDetail> WhetherDetails = new ArrayList<WhetherDetail>();
					for (int i = 0; i < json.length(); i++) {
						JSONObject childJson = (JSONObject) json.get(i);

						WhetherDetail whetherDetail = new WhetherDetail();

						JSONObject temp = new JSONObject(childJson
								.getString("temp"));
						double min = temp.getDouble("min");
						double max = temp.getDouble("max");

						whetherDetail.setHightestTemp(max);
						whetherDetail.setLowestTemp(min);

						// Only the first element of the "weather" array is used for each day.
						JSONObject whether = new JSONArray(
								childJson.getString("weather")).getJSONObject(0);
						// SimpleDateFormat uses the device's default time zone, so the day shown
						// for a given "dt" depends on that zone.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						// "dt" is in seconds and Date expects milliseconds, so 86400 becomes
						// 86400000, which formats as 1970-01-02 in UTC. getLong keeps the product
						// in a long.
						String date = sdf.format(new Date(childJson
								.getLong("dt") * 1000));
						String description = whether.getString("description");
						String icon = whether.getString("icon");
						whetherDetail.setDate(date);
						whetherDetail.setWhether(description);
						whetherDetail.setIcon(icon);
						WhetherDetails.add(whetherDetail);
					}
					activityWhether.setWhetherDetail(WhetherDetails);
				}
				result.setObject(activityWhether);

			} catch (JSONException e) {
				// A missing key or malformed part abandons the whole forecast, and no object is
				// set.
				Log.e(TAG, "getActivityWeather JSONException");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * Check is follow
	 */
	public NetResult<Follow> checkIsFollow(Long id) {
		NetResult<Follow> result = new NetResult<Follow>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/follow/checkIsFollowed/{id}",
								String.valueOf(id))));
		if (result.isSuccess()) {
			// An empty body on success means there is no follow record, so the object stays unset;
			// otherwise the body is parsed into a Follow.
			if (!StrUtils.isEmpty(result.getResponseMessage())) {
				Follow follow = JsonUtil.json2Obj(result.getResponseMessage(),
						Follow.class);
				result.setObject(follow);
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<List<Activity>> getProfileActivity(String profileId) {
		// "{profileId}" is filled by String.replace, because encodeUrl(String, String) only
		// handles "{id}".
		NetResult<List<Activity>> result = new NetResult<List<Activity>>(
				HttpImpl.getInstance().getRequest(
						"http://api.trailapp.example/rest/activity/plan/profile/{profileId}".replace(
								"{profileId}", profileId)));
		if (result.isSuccess()) {
			try {
				// Unlike the paged endpoints, this reply is a bare JSON array. Parsing it with
				// org.json first rejects a non-array body before Jackson sees it.
				JSONArray jsonObject = new JSONArray(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Activity.class);
				List<Activity> list = mapper.readValue(
						jsonObject.toString(), javaType);
				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getProfileActivity Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<Profile> getProfileInfo(String profileId) {
		// The profile's "record" endpoint; the reply is mapped to a Profile with json2Obj.
		NetResult<Profile> result = new NetResult<Profile>(HttpImpl
				.getInstance().getRequest(
						"http://api.trailapp.example/rest/profile/{profileId}/record".replace(
								"{profileId}", profileId)));
		if (result.isSuccess()) {
			Profile profile = JsonUtil.json2Obj(result.getResponseMessage(),
					Profile.class);
			result.setObject(profile);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<Object> activityScore(String activityId, String score,
			boolean isShare) {
		// Score and share flag are posted as JSON; the reply is returned raw, with no parsing and
		// no forbidden check.
		JSONObject json = new JSONObject();
		try {
			json.put("activityId", activityId);
			json.put("score", score);
			json.put("isShare", isShare);
		} catch (JSONException e) {
			Log.e(TAG, "activityScore Exception");
		}
		NetResult<Object> result = new NetResult<Object>(HttpImpl
				.getInstance().postRequest(
						"http://api.trailapp.example/rest/activityScore", json));
		return result;
	}

	@SuppressWarnings("unchecked")
	public NetResult<Object> captainScore(String activityId, String score) {
		// Same pattern as activityScore, but only the activity id and score are posted to the
		// captain-score endpoint.
		JSONObject json = new JSONObject();
		try {
			json.put("activityId", activityId);
			json.put("score", score);
		} catch (JSONException e) {
			Log.e(TAG, "captainScore Exception");
		}
		NetResult<Object> result = new NetResult<Object>(HttpImpl
				.getInstance().postRequest(
						"http://api.trailapp.example/rest/captainScore", json));
		return result;
	}

	public NetResult<Travelog> getPhotoAlbumDescreption(String travelLogId) {
		// The travelog id fills "{id}", and the reply is mapped to a single Travelog.
		NetResult<Travelog> result = new NetResult<Travelog>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/travelog/{id}", travelLogId)));
		if (result.isSuccess()) {
			Travelog travelLog = JsonUtil.json2Obj(result.getResponseMessage(),
					Travelog.class);
			result.setObject(travelLog);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<List<Photo>> getPhotoAlbumPicture(String travelLogId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The inner encodeUrl fills the id and the outer one adds the query, so travelog 5 gives
		// photo/travelog/5?pageSize=-1.
		map.put("pageSize", -1);
		NetResult<List<Photo>> result = new NetResult<List<Photo>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl(encodeUrl("http://api.trailapp.example/rest/photo/travelog/{id}",
								travelLogId), map)));

		if (result.isSuccess()) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Photo.class);
				// This reply is a bare array, so Jackson reads the whole body rather than a
				// "content" field.
				List<Photo> list = mapper.readValue(
						result.getResponseMessage(), javaType);
				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<Photo> sendPhotoDesc(Photo photo) {
		// The description is posted as the raw body to the photo's update URL; the reply is not
		// parsed.
		NetResult<Photo> result = new NetResult<Photo>(HttpImpl
				.getInstance().postRequestWithString(
						encodeUrl("http://api.trailapp.example/rest/photo/{id}/updateDescription",
								String.valueOf(photo.id)),
						photo.getDescription()));

		return result;
	}

	public NetResult<String> deletePhoto(String phototId) {
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						encodeUrl("http://api.trailapp.example/rest/photo/{id}", phototId)));
		return result;
	}

	public NetResult<Long> favoritePhoto(long photoId) {
		// The photo id is concatenated into the path, and a successful reply body is mapped to a
		// Long.
		NetResult<Long> result = new NetResult<Long>(HttpImpl
				.getInstance().postRequest(
						"http://api.trailapp.example/rest/photo/{id}/favor".replace("{id}",
								"" + photoId), null));

		if (result.isSuccess()) {
			Long fPhotoId = JsonUtil.json2Obj(result.getResponseMessage(),
					Long.class);
			result.setObject(fPhotoId);
		}

		return result;
	}

	public NetResult<String> cancelFavoritePhoto(long photoId) {
		// DELETE to the photo's cancelFavor path; only a forbidden reply is handled.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						encodeUrl("http://api.trailapp.example/rest/photo/{id}/cancelFavor",
								String.valueOf(photoId))));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<PhotoFlag> reportPhoto(PhotoFlag mPhotoFlag) {
		// Stays null when the flag's JSON text cannot be re-parsed, so callers can get null
		// instead of a NetResult.
		NetResult<PhotoFlag> result = null;
		String jsonString;
		try {
			jsonString = JsonUtil.obj2Json(mPhotoFlag);
			JSONObject json = new JSONObject(jsonString);

			result = new NetResult<PhotoFlag>(HttpImpl.getInstance()
					.postRequest("http://api.trailapp.example/rest/photoFlag/save", json));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return result;
	}

	public NetResult<String> uploadPhoto(File file, String albumId) {
		// albumId fills the "{id}" slot, and the file is sent under the multipart field name
		// "file".
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("file", file);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postFileRequest(
						encodeUrl("http://api.trailapp.example/rest/upload/album/{id}/photo", albumId),
						fileMap));
		return result;
	}

	public NetResult<Photo> collectPhoto(String photoId) {
		// Posts with no body, and a successful reply is mapped to the resulting Photo.
		NetResult<Photo> result = new NetResult<Photo>(HttpImpl
				.getInstance().postRequest(
						encodeUrl("http://api.trailapp.example/rest/photo/reprint/{id}", photoId), null));
		if (result.isSuccess()) {
			Photo temp = JsonUtil.json2Obj(result.getResponseMessage(),
					Photo.class);
			result.setObject(temp);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<Boolean> checkPhotoOwner(String activityId) {
		// The reply body is mapped to Boolean and unboxed before being stored back as the result
		// object.
		NetResult<Boolean> result = new NetResult<Boolean>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/photoAlbum/checkIsHaveAlbum/{id}",
								activityId)));
		if (result.isSuccess()) {
			boolean temp = JsonUtil.json2Obj(result.getResponseMessage(),
					Boolean.class);
			result.setObject(temp);
		}
		return result;
	}

	public NetResult<Photo> setCover(String photoId) {
		// Posts with no body to the photo's cover endpoint; a successful reply is mapped to a
		// Photo.
		NetResult<Photo> result = new NetResult<Photo>(HttpImpl
				.getInstance().postRequest(
						encodeUrl("http://api.trailapp.example/rest/photo/{id}/updateCoverPhoto", photoId), null));

		if (result.isSuccess()) {
			Photo photo = JsonUtil.json2Obj(result.getResponseMessage(),
					Photo.class);
			result.setObject(photo);
		}

		return result;
	}

	public NetResult<List<Comment>> getPhotoComment(String page,
			String pageSize, String resourceType, String photoId) {
		// All four values are passed as strings and encoded by encodeUrl, e.g. page "1", pageSize
		// "10", resourceType and the photo id as resourceId.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pageSize", pageSize);
		map.put("resourceType", resourceType);
		map.put("resourceId", photoId);
		NetResult<List<Comment>> result = new NetResult<List<Comment>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/comments", map)));
		if (result.isSuccess()) {
			try {
				JSONArray jsonArray = new JSONObject(
						result.getResponseMessage()).getJSONArray("content");

				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Comment.class);
				List<Comment> comments = mapper.readValue(jsonArray.toString(),
						javaType);
				result.setObject(comments);
			} catch (JSONException e) {
				// JsonParseException and JsonMappingException are subclasses of IOException, so
				// they must be caught before it to get their own log lines. None of these branches
				// sets an object.
				Log.e(TAG, "getActivityApplicant JSONException");
			} catch (JsonParseException e) {
				Log.e(TAG, "getActivityApplicant JsonParseException");
			} catch (JsonMappingException e) {
				Log.e(TAG, "getActivityApplicant JsonMappingException");
			} catch (IOException e) {
				Log.e(TAG, "getActivityApplicant IOException");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<Comment> sendPhotoComment(Comment comment) {
		// Only content, resourceId and resourceType are copied into the body; other Comment fields
		// are not sent.
		JSONObject json = new JSONObject();
		try {
			json.put("content", comment.getContent());
			json.put("resourceId", comment.getResourceId());
			json.put("resourceType", comment.getResourceType());
		} catch (JSONException e) {
			Log.e(TAG, "login JSONException");
		}

		NetResult<Comment> result = new NetResult<Comment>(HttpImpl
				.getInstance().postRequest("http://api.trailapp.example/rest/comments", json));

		// A successful reply is mapped to the saved Comment; there is no forbidden branch here.
		if (result.isSuccess()) {
			Comment temp = JsonUtil.json2Obj(result.getResponseMessage(),
					Comment.class);
			result.setObject(temp);
		}

		return result;
	}

	public NetResult<String> deletePhotoComment(String commentId) {
		// DELETE of one comment by id; the result is returned raw.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						encodeUrl("http://api.trailapp.example/rest/comments/{id}",
								commentId)));
		return result;
	}

	@SuppressWarnings("unchecked")
	public NetResult<Object> activityScore(Score score) {
		JSONObject json = new JSONObject();
		try {
			json.put("activityId", score.getActivityId());
			json.put("activityScore", score.getActivityScore());
			json.put("captainScore", score.getCaptainScore());
			json.put("shortComment", score.getShortComment());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetResult<Object> result = new NetResult<Object>(HttpImpl
				.getInstance().postRequest(
						"http://api.trailapp.example/rest/score", json));
		return result;
	}

	public NetResult<List<TravelogVo>> getTeammateAlbum(String activityId,
			Map<String, Object> map) {
		// The activity id fills the path and the caller's map supplies the paging query; the items
		// come from "content".
		NetResult<List<TravelogVo>> result = new NetResult<List<TravelogVo>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl(
								"http://api.trailapp.example/rest/travelog/app/activity/{id}".replace("{id}",
										activityId), map)));
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(
						result.getResponseMessage());
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class,
								TravelogVo.class);
				List<TravelogVo> list = mapper.readValue(jsonObject
						.getJSONArray("content").toString(), javaType);
				result.setObject(list);
			} catch (Exception e) {
				Log.e(TAG, "getXingJi Exception");
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<Score> getActivityScore(String activityId) {
		NetResult<Score> result = new NetResult<Score>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/score/activity/{id}",
								activityId)));
		if (result.isSuccess()) {
			// Mapped with the FastJson-based helper straight from the reply body.
			Score score = JsonUtil.json2ObjectByFastJson(
					result.getResponseMessage(), Score.class);
			result.setObject(score);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<Profile> getUpdatingProfile(String mProfileId) {
		// Fetches the editable profile; the FastJson helper maps the reply.
		NetResult<Profile> result = new NetResult<Profile>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/profile/{id}", mProfileId)));
		if (result.isSuccess()) {
			Profile profile = JsonUtil.json2ObjectByFastJson(
					result.getResponseMessage(), Profile.class);
			result.setObject(profile);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<List<Profile>> searchFriends(String nickName, int pageNum) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickname", nickName);
		map.put("page", pageNum);
		// Page size is fixed at 10, and the nickname is URL-encoded as a query value.
		map.put("pageSize", 10);
		NetResult<List<Profile>> result = new NetResult<List<Profile>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/profile", map)));
		if (result.isSuccess()) {
			// setObject runs even after a parse failure, and in that case it stores null.
			List<Profile> profiles = null;
			ObjectMapper mapper = new ObjectMapper();
			try {
				JSONArray json = new JSONObject(result.getResponseMessage())
						.getJSONArray("content");
				mapper.configure(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				JavaType javaType = mapper.getTypeFactory()
						.constructParametricType(ArrayList.class, Profile.class);
				profiles = mapper.readValue(json.toString(), javaType);

			} catch (Exception e) {

				e.printStackTrace();
			}

			result.setObject(profiles);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<TravelogVo> getTraveLogVo(String photoId) {
		// Looks up the travelog that contains the given photo id and maps it with the FastJson
		// helper.
		NetResult<TravelogVo> result = new NetResult<TravelogVo>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/travelog/photo/{id}", photoId)));
		if (result.isSuccess()) {
			TravelogVo travelogVo = JsonUtil.json2ObjectByFastJson(
					result.getResponseMessage(), TravelogVo.class);
			result.setObject(travelogVo);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<List<TrailVO>> getGuideTrail(Map<String, Object> map) {
		NetResult<List<TrailVO>> result = new NetResult<List<TrailVO>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/trail/guide", map)));
		if (result.isSuccess()) {
			try {
				// The body must be a bare array; parsing it here first makes a non-array reply
				// fail before FastJson maps it.
				JSONArray json = new JSONArray(result.getResponseMessage());
				List<TrailVO> trails = JsonUtil.json2ArrayByFastJson(
						json.toString(), TrailVO.class);
				result.setObject(trails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<String> createVisited(Visited visited) {
		// Stays null when re-parsing the serialized Visited fails, in which case the method
		// returns null.
		NetResult<String> result = null;
		try {
			String jsonString = JsonUtil.obj2Json(visited);
			JSONObject json = new JSONObject(jsonString);
			// Dropping "id" is the only difference from updateVisited, which posts the same body
			// with its id kept to the same URL.
			json.remove("id");
			result = new NetResult<String>(HttpImpl.getInstance()
					.postRequest("http://api.trailapp.example/rest/visited", json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public NetResult<String> deleteVisitedRoute(String visitedId) {
		// The id is appended to the path as given; the result is returned raw.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest(
						"http://api.trailapp.example/rest/visited/" + visitedId));
		return result;
	}

	public NetResult<String> updateVisited(Visited visited) {
		// Posts the full Visited including its id; it returns null if the serialized text cannot
		// be re-parsed.
		NetResult<String> result = null;
		try {
			String jsonString = JsonUtil.obj2Json(visited);
			JSONObject json = new JSONObject(jsonString);
			result = new NetResult<String>(HttpImpl.getInstance()
					.postRequest("http://api.trailapp.example/rest/visited", json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public NetResult<List<TrailVO>> getNotHasVisitedTrailList(
			Map<String, Object> map) {
		// The caller's map is the whole query; the trails come from the "content" array.
		NetResult<List<TrailVO>> result = new NetResult<List<TrailVO>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/trail/visited_wished",
								map)));
		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(result.getResponseMessage())
						.getJSONArray("content");
				List<TrailVO> list = JsonUtil.json2ArrayByFastJson(
						json.toString(), TrailVO.class);
				result.setObject(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	/**
	 * Posts without a body and discards the reply, so the caller learns nothing about failure.
	 */
	public void updateGuideStatus() {
		HttpImpl.getInstance().postRequest(
				"http://api.trailapp.example/rest/profile/updateGuide", null);
	}

	public NetResult<List<Visited>> getVisited(Long profileId, int pageNum) {
		// Fixed page size 10; the inner encodeUrl fills the profile id and the outer one appends
		// page and pageSize.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNum);
		map.put("pageSize", 10);
		NetResult<List<Visited>> result = new NetResult<List<Visited>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl(encodeUrl("http://api.trailapp.example/rest/visited/profile/{id}",
								String.valueOf(profileId)), map)));

		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(result.getResponseMessage())
						.getJSONArray("content");
				List<Visited> trails = JsonUtil.json2ArrayByFastJson(
						json.toString(), Visited.class);
				result.setObject(trails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public NetResult<String> addWished(Set<Long> wishedIdSet) {
		// The id set becomes a JSON array in the set's iteration order, e.g. {3, 7} may be sent as
		// [3,7] or [7,3]; it is posted as a raw string body.
		JSONArray jsonArray = new JSONArray(wishedIdSet);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postRequestWithString(
						"http://api.trailapp.example/rest/wished/add", jsonArray.toString()));

		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public NetResult<String> addVisited(Set<Long> visitedIdSet) {
		// Same shape as addWished(Set), against the visited batch endpoint.
		JSONArray jsonArray = new JSONArray(visitedIdSet);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postRequestWithString(
						"http://api.trailapp.example/rest/visited/add", jsonArray.toString()));

		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<List<Wished>> getWish(Long profileId, int pageNum) {
		// Paging mirrors getVisited, with a fixed page size of 10 and the profile id in the path.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNum);
		map.put("pageSize", 10);
		NetResult<List<Wished>> result = new NetResult<List<Wished>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl(encodeUrl("http://api.trailapp.example/rest/wished/profile/{id}",
								String.valueOf(profileId)), map)));
		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(result.getResponseMessage())
						.getJSONArray("content");
				List<Wished> trails = JsonUtil.json2ArrayByFastJson(
						json.toString(), Wished.class);
				result.setObject(trails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public NetResult<String> cancelWished(long wishedId) {
		// The wished id is appended to the path of a DELETE; only a forbidden reply is handled.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest("http://api.trailapp.example/rest/wished/" + wishedId));

		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}

	public NetResult<List<Activity>> getLastedActivity(long trailId) {
		// The trail id is appended to the path, and the reply is a bare array of activities.
		NetResult<List<Activity>> result = new NetResult<List<Activity>>(
				HttpImpl.getInstance().getRequest("http://api.trailapp.example/rest/activity/trail/" + trailId));
		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONArray(result.getResponseMessage());
				List<Activity> activities = JsonUtil.json2ArrayByFastJson(json
						.toString(), Activity.class);
				result.setObject(activities);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}

	public NetResult<List<TravelogVo>> getRelatedTravelog(long trailId, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Fixed page size 10 on the trail's travelog list; the items come from "content".
		map.put("page", page);
		map.put("pageSize", 10);
		NetResult<List<TravelogVo>> result = new NetResult<List<TravelogVo>>(HttpImpl.getInstance().getRequest(
				encodeUrl("http://api.trailapp.example/rest/travelog/trail/" + trailId, map)));
		if (result.isSuccess()) {
			try {
				JSONObject json = new JSONObject(result.getResponseMessage());
				List<TravelogVo> travelogVos = JsonUtil.json2ArrayByFastJson(
						json.getJSONArray("content").toString(),
						TravelogVo.class);
				result.setObject(travelogVos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}
	
	public NetResult<List<TravelogCollected>> getCollectedTravelog(int page, long profileId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Fixed page size 10; the profile id is concatenated into the path before the query is
		// added.
		map.put("page", page);
		map.put("pageSize", 10);
		NetResult<List<TravelogCollected>> result = new NetResult<List<TravelogCollected>>(HttpImpl.getInstance().getRequest(
				encodeUrl("http://api.trailapp.example/rest/travelog/collected/profile/" + profileId, map)));
		if (result.isSuccess()) {
			try {
				JSONObject json = new JSONObject(result.getResponseMessage());
				List<TravelogCollected> travelogCollecteds = JsonUtil.json2ArrayByFastJson(
						json.getJSONArray("content").toString(),TravelogCollected.class);
				result.setObject(travelogCollecteds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public NetResult<String> collectTravelog(long travelogId) {
		// Posts with no body after placing the travelog id in the path.
		NetResult<String> result = new NetResult<String>(HttpImpl
			.getInstance().postRequest("http://api.trailapp.example/rest/travelog/{id}/collect".replace(
				"{id}", "" + travelogId), null));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}
	
	public NetResult<String> cancelCollectTravelog(long travelogId) {
		// DELETE counterpart of collectTravelog, with the same path shape.
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().deleteRequest("http://api.trailapp.example/rest/travelog/{id}/cancelCollect".replace(
					"{id}", "" + travelogId)));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}
	
    /**
     * areaId is added only when it is non-null, but searchData is always added, so a null search
     * is sent as the text "null". Page 1, area 3 and "lake" give trail/app with page=1,
     * pageSize=10, areaId=3 and searchData=lake in map order.
     */
    public NetResult<List<TrailVO>> getTrail(int page, Long areaId, String searchData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("pageSize", 10);
        if (areaId != null) {
            map.put("areaId", areaId);
        }
        map.put("searchData", searchData);
        NetResult<List<TrailVO>> result = new NetResult<List<TrailVO>>(HttpImpl
            .getInstance().getRequest(encodeUrl("http://api.trailapp.example/rest/trail/app", map)));
        if (result.isSuccess()) {
            try {
                JSONArray json = new JSONObject(result.getResponseMessage())
                    .getJSONArray("content");
                List<TrailVO> trails = JsonUtil.json2ArrayByFastJson(json.toString(),
                    TrailVO.class);
                result.setObject(trails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }

        return result;

    }
    
	public NetResult<String> applyThirdActivity(long activityId, long profileId) {
		// The two placeholders are replaced in turn, e.g. activity 5 and profile 9 give
		// apply/fromThird/5/9.
		String url = "http://api.trailapp.example/rest/activityuser/apply/fromThird/{activityId}/{profileId}".replace("{activityId}", "" + activityId).replace("{profileId}", "" + profileId);
		NetResult<String> result = new NetResult<String>(HttpImpl.getInstance().postRequest(url, null));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}
	
	public NetResult<List<TrailScore>> getTrailScore(long trailId, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The inner encodeUrl fills the trail id and the outer one appends the paging pair with a
		// fixed size of 10.
		map.put("page", page);
		map.put("pageSize", 10);
		NetResult<List<TrailScore>> result = new NetResult<List<TrailScore>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl(
								encodeUrl("http://api.trailapp.example/rest/trailScore/trail/{id}",
										String.valueOf(trailId)), map)));
		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(
						result.getResponseMessage())
						.getJSONArray("content");
				List<TrailScore> trails = JsonUtil.json2ArrayByFastJson(
						json.toString(), TrailScore.class);
				result.setObject(trails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	public NetResult<List<PhotoVO>> getActivityPicture(Long activityId,
			int pageNum) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNum);
		// Page size here is 5; "{activityId}" is filled by String.replace before the query is
		// added.
		map.put("pageSize", 5);
		NetResult<List<PhotoVO>> result = new NetResult<List<PhotoVO>>(HttpImpl
				.getInstance().getRequest(
						encodeUrl("http://api.trailapp.example/rest/photo/activity/{activityId}".replace(
								"{activityId}", String.valueOf(activityId)), map)));

		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(
						result.getResponseMessage()).getJSONArray("content");
				List<PhotoVO> trails = JsonUtil.json2ArrayByFastJson(
						json.toString(), PhotoVO.class);
				result.setObject(trails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}
	
	public NetResult<TrailVO> getTrailDetail(long trailId) {
		NetResult<TrailVO> result = new NetResult<TrailVO>(HttpImpl
				.getInstance().getRequest(
						"http://api.trailapp.example/rest/trail/{trailId}/app".replace(
								"{trailId}", "" + trailId)));
		if (result.isSuccess()) {
			// Parsing into a JSONObject first makes a non-object reply throw and be caught before
			// mapping.
			try {
				JSONObject json = new JSONObject(result.getResponseMessage());
				TrailVO trailVO = JsonUtil.json2Obj(json.toString(), TrailVO.class);
				result.setObject(trailVO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	public NetResult<String> updateProfileBg(File file) {
		// Uploads the background image under the field name "file"; only a forbidden reply is
		// handled.
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		NetResult<String> result = new NetResult<String>(HttpImpl
				.getInstance().postFileRequest(
						"http://api.trailapp.example/rest/profile/background", files));
		if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}
	
	public NetResult<List<Comment>> getTrailLogComment(int page, String trailLogId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		// Page size here is 20; the travelog id fills "{id}" before the query is added.
		map.put("pageSize", 20);
		NetResult<List<Comment>> result = new NetResult<List<Comment>>(
				HttpImpl.getInstance().getRequest(
						encodeUrl(encodeUrl("http://api.trailapp.example/rest/comments/travelog_photos/{id}",
								trailLogId), map)));
		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(
						result.getResponseMessage())
						.getJSONArray("content");
				List<Comment> trails = JsonUtil.json2ArrayByFastJson(
						json.toString(), Comment.class);
				result.setObject(trails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}
	
	public NetResult<Comment> sendLogComment(Comment comment) {
		// Builds the same body and posts to the same comments endpoint as sendPhotoComment; the
		// resource type in the Comment decides its target.
		JSONObject json = new JSONObject();
		try {
			json.put("content", comment.getContent());
			json.put("resourceId", comment.getResourceId());
			json.put("resourceType", comment.getResourceType());
		} catch (JSONException e) {
			Log.e(TAG, "login JSONException");
		}

		NetResult<Comment> result = new NetResult<Comment>(HttpImpl
				.getInstance().postRequest("http://api.trailapp.example/rest/comments", json));

		if (result.isSuccess()) {
			Comment temp = JsonUtil.json2Obj(result.getResponseMessage(),
					Comment.class);
			result.setObject(temp);
		}

		return result;
	}
	
	public NetResult<List<ProvinceStatistics>> getProvinceStatistics() {
		NetResult<List<ProvinceStatistics>> result = new NetResult<List<ProvinceStatistics>>(
				HttpImpl.getInstance().getRequest(
						"http://api.trailapp.example/rest/province/statistics"));

		if (result.isSuccess()) {
			try {
				// The statistics reply is a bare array, checked by org.json before FastJson maps
				// it.
				JSONArray json = new JSONArray(result.getResponseMessage());
				List<ProvinceStatistics> provinceStatistics = JsonUtil
						.json2ArrayByFastJson(json.toString(),
								ProvinceStatistics.class);
				result.setObject(provinceStatistics);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}

		return result;
	}
	
	public NetResult<Long> checkWeatherWished(long trailId) {
		// A non-empty body is read as the wish id, and an empty one leaves the object unset. A
		// body that is not a plain integer makes Long.parseLong throw NumberFormatException out of
		// this method.
		NetResult<Long> result = new NetResult<Long>(HttpImpl.getInstance().getRequest("http://api.trailapp.example/rest/wished/hasWished" + "?trailId=" + trailId));
		
		if (result.isSuccess()) {
			if (!TextUtils.isEmpty(result.getResponseMessage())) {
				Long wishId = Long.parseLong(result.getResponseMessage());
				result.setObject(wishId);
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
    public NetResult<Long> addWished(long trailId) {
		// The body is built from a text template, so trail 42 produces {"trail":{"id":42}}.
		String json = "{\"trail\":{\"id\":#id#}}";
		
		json = json.replace("#id#", "" + trailId);
		
		NetResult<Long> result = new NetResult<Long>(HttpImpl.getInstance().postRequestWithString(
				"http://api.trailapp.example/rest/wished", json));
		if (result.isSuccess()) {
			// A successful reply must be a plain integer wish id, or Long.parseLong throws
			// NumberFormatException.
			Long wishId = Long.parseLong(result.getResponseMessage());
			result.setObject(wishId);
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		return result;
	}
	
	public NetResult<List<Photo>> getCommendPicture(int currentPage, String profileid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", currentPage);
		map.put("pageSize", 10);
		
		// The inner encodeUrl fills the profile id and the outer one appends page and a fixed page
		// size of 10.
		NetResult<List<Photo>> result = new NetResult<List<Photo>>(HttpImpl
				.getInstance().getRequest(
						encodeUrl(encodeUrl(
								"http://api.trailapp.example/rest/photo/favored/profile/{id}", profileid), map)));

		if (result.isSuccess()) {
			try {
				JSONArray json = new JSONObject(
						result.getResponseMessage()).getJSONArray("content");
				List<Photo> photos = JsonUtil.json2ArrayByFastJson(
						json.toString(), Photo.class);
				result.setObject(photos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	public NetResult<Long> checkWeatherCollectedTravelog(long travelogId) {
		// Same contract as checkWeatherWished: an empty body means no collection, and otherwise
		// the body is the collected id.
		NetResult<Long> result = new NetResult<Long>(HttpImpl.getInstance().getRequest("http://api.trailapp.example/rest/travelog/{id}/hasCollected".replace("{id}", "" +travelogId)));
		
		if (result.isSuccess()) {
			if (!TextUtils.isEmpty(result.getResponseMessage())) {
				Long collectedId = Long.parseLong(result.getResponseMessage());
				result.setObject(collectedId);
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
    public NetResult<String> postTrailScore(TrailScore score) {
        String str = JsonUtil.obj2Json(score);
        // Stays null if the serialized score cannot be re-parsed, and the post then goes out with
        // a null body.
        JSONObject json = null;
        try {
            json = new JSONObject(str);
            // A new score has its "id" removed so the server receives no id, while an existing
            // score keeps it.
            if (score.isNew) {
                json.remove("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResult<String> result = new NetResult<String>(HttpImpl
            .getInstance().postRequest("http://api.trailapp.example/rest/trailScore", json));
        if (result.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        return result;
    }
	
    public NetResult<List<AreaStatistics>> getAreaStatistics() {
        NetResult<List<AreaStatistics>> result = new NetResult<List<AreaStatistics>>(
            HttpImpl.getInstance().getRequest("http://api.trailapp.example/rest/area/statistics"));

        if (result.isSuccess()) {
            try {
                // Parsed the same way as getProvinceStatistics, from a bare array.
                JSONArray json = new JSONArray(result.getResponseMessage());
                List<AreaStatistics> areaStatistics = JsonUtil.json2ArrayByFastJson(
                    json.toString(), AreaStatistics.class);
                result.setObject(areaStatistics);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }

        return result;
    }
    
    public NetResult<TravelogVo> getTravelogDetail(long travelogId) {
        NetResult<TravelogVo> result = new NetResult<TravelogVo>(HttpImpl
            .getInstance().getRequest(
                "http://api.trailapp.example/rest/travelog/{travelogId}/app".replace("{travelogId}", "" + travelogId)));
        if (result.isSuccess()) {
            try {
                // As in getTrailDetail, the reply must be a JSON object before it is mapped.
                JSONObject json = new JSONObject(result.getResponseMessage());
                TravelogVo travelogVo = JsonUtil.json2Obj(json.toString(), TravelogVo.class);
                result.setObject(travelogVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        
        return result;
    }
    
	public NetResult<Long> checkWeatherScoredTrail(long trailId) {
        // An empty body means the trail has no score from this user, and otherwise the body is
        // parsed as a long id.
        NetResult<Long> result = new NetResult<Long>(HttpImpl.getInstance().getRequest(
                "http://api.trailapp.example/rest/trailScore/trail/{trailId}/hasScored".replace("{trailId}", ""+ trailId)));
		if (result.isSuccess()) {
			if (!TextUtils.isEmpty(result.getResponseMessage())) {
				Long wishId = Long.parseLong(result.getResponseMessage());
				result.setObject(wishId);
			}
		} else if (result.isForbidden()) {
			notifyAuthErrorSendCallBack();
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
    public NetResult<String> batchDeleteMessage(List<Long> messageIds) {
        // The ids are posted as one JSON array, e.g. [4,9]. Unlike deleteMessage, this method does
        // not touch the local message store.
        JSONArray jsonArray = new JSONArray(messageIds);
        NetResult<String> result = new NetResult<String>(HttpImpl
            .getInstance().postRequestWithString(
                "http://api.trailapp.example/rest/internalMessage/delete", jsonArray.toString()));

        if (result.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        return result;
    }
}
