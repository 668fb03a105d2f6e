/*
 * Works out badge states for the home tabs and their sources, using a stored tips record, the
 * feedback count and a saved list of post ids. A value of -1 means no badge and 0 means a dot. Any
 * other value is the notice count itself and is returned only for the message type.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.model.NewTips;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MessageTipUtil {
	public static final int TIP_HOME_TRAIL = -1;
	public static final int TIP_HOME_PROFILE = -2;
	
	public static final int TIP_ICON_NO = -1;
	public static final int TIP_ICON_POINT = 0;
	
	public static final int TIP_TYPE_MESSAGE = 1;
	public static final int TIP_TYPE_FEEDBACK = 2;
	public static final int TIP_TYPE_PROFILE_LOG = 3;
	public static final int TIP_TYPE_TRAIL = 4;
	public static final int TIP_TYPE_TRAIL_SPECIAL = 5;
	
	/**
	 * The trail tab shows a dot when either the trail count or the special-trail count is nonzero.
	 */
	public static int getHomeTip(int tipHome, Context context) {
		int tipCount = TIP_ICON_NO;
		switch (tipHome) {
			case TIP_HOME_TRAIL :
				int tip = getTipCount(TIP_TYPE_TRAIL, context);
				if (tip == TIP_ICON_POINT) {
					tipCount = TIP_ICON_POINT;
				}
					
				tip = getTipCount(TIP_TYPE_TRAIL_SPECIAL, context);
				if (tip == TIP_ICON_POINT) {
					tipCount = TIP_ICON_POINT;
				}
					
				break;
			case TIP_HOME_PROFILE :
				// For the profile tab the badge is the notice count when there is one, so 3 unread
				// notices return 3 instead of a dot.
				tipCount = getTipCount(TIP_TYPE_MESSAGE, context);
				// Feedback and posts only matter when there is no message count
				if (tipCount == TIP_ICON_NO) {
					tip = getTipCount(TIP_TYPE_FEEDBACK, context);
					if (tip == TIP_ICON_POINT)
						tipCount = TIP_ICON_POINT;
						
					tip = getTipCount(TIP_TYPE_PROFILE_LOG, context);
					if (tip == TIP_ICON_POINT)
						tipCount = TIP_ICON_POINT;
				}
				break;
		}
		
		return tipCount;
	}
	
	/**
	 * Each source yields -1 or 0, except TIP_TYPE_MESSAGE; an unknown type returns -1.
	 */
	public static int getTipCount(int tipType, Context context) {
		int tipCount = TIP_ICON_NO;
		switch (tipType) {
			case TIP_TYPE_TRAIL :
				NewTips tip =  NewTipsDaoImpl.getInstance().getDefaultNewTips();
				if (tip != null){
					if (tip.getTrailCount() != 0){
						tipCount = TIP_ICON_POINT;
					}
				}
				break;
			case TIP_TYPE_TRAIL_SPECIAL :
				NewTips tipSpecial =  NewTipsDaoImpl.getInstance().getDefaultNewTips();
				if (tipSpecial != null){
					if (tipSpecial.getTrailSpecialCount() != 0){
						tipCount = TIP_ICON_POINT;
					}
				}
				break;
			case TIP_TYPE_FEEDBACK :
				int tipNo = UMengUtil.getNewFeedbackCount(context);
				if (tipNo != 0)
					tipCount = TIP_ICON_POINT;
				break;
			case TIP_TYPE_PROFILE_LOG :
				SharedPreferences sharePreferences = context.getSharedPreferences(
						"com.briralix.op.hiker.profile.post.name", Context.MODE_PRIVATE);
				// Saved post ids are a JSON array of numbers. A non-empty list such as [12, 15]
				// gives a dot; a missing value or [] gives none.
				String posts = sharePreferences.getString("com.briralix.op.hiker.profile.post.key", null);
				if (!StrUtils.isEmpty(posts)) {
					Gson gson = new Gson();
					List<Long> listTipIds = gson.fromJson(posts, new TypeToken<List<Long>>(){}.getType());
					if (null != listTipIds && listTipIds.size() != 0)
						tipCount = TIP_ICON_POINT;
				}
				break;
			case TIP_TYPE_MESSAGE :
				NewTips tipNotice =  NewTipsDaoImpl.getInstance().getDefaultNewTips();
				if (tipNotice != null){
					if (tipNotice.getNoticeCount() != 0){
						tipCount = tipNotice.getNoticeCount();
					}
				}
				break;
		}
		return tipCount;
	}
}
