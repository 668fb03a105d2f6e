/*
 * Keeps badge counts for new trails and notices as JSON text in NewTips rows. Trail counts and
 * their sync time live in a shared row whose userId is 0. The notice count and notice sync time
 * live in a row under the logged-in profile id, which is used only when the role is not TRAVLER
 * and the profile id is nonzero. getDefaultNewTips merges both rows into one unsaved NewTips and
 * saveNewTips splits one back into the two rows; the reset methods read, change one count, then
 * save.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTipsDaoImpl extends DbHelper<NewTips> {
    
    private static final String TAG = NewTipsDaoImpl.class.getSimpleName();

    private static NewTipsDaoImpl instance = null;
    
    /**
     * These column names also serve as the JSON keys inside tipData, so renaming one leaves values
     * saved under the old key unread.
     */
    private String COLUMN_USER_ID = "userId";

    private String COLUMN_TRAIL_COUNT = "trailCount";

    private String COLUMN_TRAIL_SPECIAL_COUNT = "trailSpecialCount";
    
    private String COLUMN_NOTICE_COUNT = "noticeCount";
    
    private String COLUMN_LAST_SYNC_TIME = "lastSyncTime";

    private String COLUMN_NOTICE_SYNC_TIME = "noticeSyncTime";
    
    private NewTipsDaoImpl() {
        super();
    }

    public synchronized static NewTipsDaoImpl getInstance() {
        if (null == instance) {
            instance = new NewTipsDaoImpl();
        }
        return instance;
    }
    
    public void deleteAll() {
        this.removeAll(NewTips.class);
    }

    /**
     * Get default new tips model, which contains all new tips, including normal
     * tip and notification tip
     */
    public NewTips getDefaultNewTips() {
        NewTips tips = new NewTips();
        // Get normal tip
        NewTips tipsNormal = this.query(NewTips.class, COLUMN_USER_ID, 0);
        if (tipsNormal != null) {
            String tipData = tipsNormal.getTipData();
            // With no row or empty tipData the counts keep the NewTips defaults. A missing key
            // yields 0 through optInt and optLong, and malformed JSON is printed, leaving these
            // counts unset.
            if (!StrUtils.isEmpty(tipData)) {
                try {
                    JSONObject jsonTip = new JSONObject(tipData);
                    tips.setTrailCount(jsonTip.optInt(COLUMN_TRAIL_COUNT));
                    tips.setTrailSpecialCount(jsonTip.optInt(COLUMN_TRAIL_SPECIAL_COUNT));
                    tips.setLastSyncTime(jsonTip.optLong(COLUMN_LAST_SYNC_TIME));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // User tip
        long userId = HiKingApp.getProfileID();
        // Travellers and a zero profile id get no notice values, matching the condition
        // saveNewTips uses when writing.
        if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER && userId != 0) {
            NewTips tipsUser = this.query(NewTips.class, COLUMN_USER_ID, userId);
            if (tipsUser != null) {
                String tipData = tipsUser.getTipData();
                if (!StrUtils.isEmpty(tipData)) {
                    try {
                        JSONObject jsonTip = new JSONObject(tipData);
                        tips.setNoticeCount(jsonTip.optInt(COLUMN_NOTICE_COUNT));
                        tips.setNoticeSyncTime(jsonTip.optLong(COLUMN_NOTICE_SYNC_TIME));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }                       
        }
        return tips;
    }

    /**
     * Save normal new tips and notification new tip of current login user
     * 
     * @param newTips
     */
    public void saveNewTips(NewTips newTips) {
        if (null != newTips) {
            JSONObject jsonNormal;
            try {
                jsonNormal = new JSONObject();
                // Save normal tip
                jsonNormal.put(COLUMN_TRAIL_COUNT, newTips.getTrailCount());
                jsonNormal.put(COLUMN_TRAIL_SPECIAL_COUNT, newTips.getTrailSpecialCount());
                jsonNormal.put(COLUMN_LAST_SYNC_TIME, newTips.getLastSyncTime());
                NewTips tipsNormal = new NewTips();
                // For trailCount 3, trailSpecialCount 1 and lastSyncTime 500, row 0 gets tipData
                // holding those three keys and values.
                tipsNormal.setUserId(0L);
                tipsNormal.setTipData(jsonNormal.toString());
                this.createOrUpdateByUserId(tipsNormal);

                // Save notice tip likewise
                if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER && HiKingApp.getProfileID() != 0) {
                    JSONObject jsonUser = new JSONObject();
                    jsonUser.put(COLUMN_NOTICE_COUNT, newTips.getNoticeCount());
                    jsonUser.put(COLUMN_NOTICE_SYNC_TIME, newTips.getNoticeSyncTime());
                    NewTips tipsUser = new NewTips();
                    tipsUser.setUserId(HiKingApp.getProfileID());
                    tipsUser.setTipData(jsonUser.toString());
                    this.createOrUpdateByUserId(tipsUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Matches on userId only. An existing row keeps its _id and other fields and takes just the
     * new tipData.
     */
    public void createOrUpdateByUserId(NewTips newTips) {
        NewTips newTipsLocal = this.query(NewTips.class, COLUMN_USER_ID, newTips.getUserId());
        if (null == newTipsLocal) {
            this.create(newTips);
        } else {
            newTipsLocal.setTipData(newTips.getTipData());
            this.update(newTipsLocal);
        }
    }

    /**
     * Reset all trail new tips
     */
    public void resetTrailAllCount() {
        // The notice values are read and written back unchanged, so only the trail count changes.
        NewTips newTip = getDefaultNewTips();
        if (null != newTip) {
            newTip.setTrailCount(0);
            saveNewTips(newTip);
        }
    }

    /**
     * Reset special trail new tips
     */
    public void resetTrailSpecialCount() {
        NewTips newTip = getDefaultNewTips();
        if (null != newTip) {
            newTip.setTrailSpecialCount(0);
            saveNewTips(newTip);
        }
    }
}
