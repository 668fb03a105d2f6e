package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.BBSDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO for BBSDetail rows. It mirrors BBSDaoImpl, but its photos, categories and comments are held
 * through the BBSDetail* DAOs.
 */
public class BBSDetailDaoImpl extends DbHelper<BBSDetail> {
    
    private static final String COLUMN_FAVORITE = "isFavorite";
        
    private static final String COLUMN_COMMENT_COUNT = "commentCount";
    
    private static final String COLUMN_FAV_COUNT = "favCount";
    
    private static final String COLUMN_ORDER_DATE = "orderDate";
    
    private static BBSDetailDaoImpl instance = null;

    private BBSDetailDaoImpl() {

    }

    public static BBSDetailDaoImpl getInstance() {
        if (null == instance) {
            instance = new BBSDetailDaoImpl();
        }
        return instance;
    }

    /* SYNC BBS TO DB BEGIN */
    /**
     * Save bbs detail to db.
     * @param bbsDetail BBS detail to save.
     */
    public void saveBBS(BBSDetail bbsDetail) {
        // The parent is upserted by server id first. The creator goes through syncProfile rather
        // than createOrUpdate, and comments are not written here.
        createOrUpdateByServerId(bbsDetail);
        ProfileDaoImpl.getInstance().syncProfile(bbsDetail.getCreatedBy());
        BBSDetailPhotoDaoImpl.getInstance().sync(bbsDetail.getPictures());
        BBSDetailCatDaoImpl.getInstance().sync(bbsDetail.getBbsCats());
    }

    /* SYNC BBS TO DB END */

    /**
     * Get bbs by bbs id from db.
     * @param bbsId BBS id.
     * @return BBS
     */
    public BBSDetail getBBSById(long bbsId) {
        // Never returns null: an unknown id yields an empty BBSDetail. Comments are not attached;
        // read them through BBSDetailCommentDaoImpl.queryCommentsByBBSId.
        BBSDetail bbs = query(BBSDetail.class, "id", bbsId);
        if (null == bbs) {
            bbs = new BBSDetail();
        } else {
            bbs.setPictures(BBSDetailPhotoDaoImpl.getInstance().queryByBBSId(bbs.getId()));
            bbs.setBbsCats(BBSDetailCatDaoImpl.getInstance().queryByBBSId(bbs.getId()));
        }
        return bbs;
    }

    /**
     * Increase bbsVO comment count.
     * @param bbsId BBS id.
     * @param delta Increase count.
     */
    public boolean addCommentCount(long bbsId, int delta, long createDate) {
        Map<String, Object> field = new HashMap<String, Object>();
        if (createDate > 0 ) {
            // Expression string: delta 3 gives "commentCount + 3". orderDate changes only when
            // createDate is positive.
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + delta);
            field.put(COLUMN_ORDER_DATE, createDate);
        } else {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + delta);
        }
        int result = update(BBSDetail.class, field, "id", bbsId);
        return result > 0;
    }
    
    /**
     * Increase bbsVO fav count.
     * @param bbsId BBS id.
     * @param delta Increase count.
     */
    public boolean addFavCount(long bbsId, int delta) {
        boolean result = true;
        Map<String, Object> field = new HashMap<String, Object>();
        field.put(COLUMN_FAV_COUNT, COLUMN_FAV_COUNT + " + " + delta);
        // isFavorite is set only for a delta of 1 or -1; other deltas change the count alone.
        // Returns false when update reports no affected row.
        if (delta == 1) {
            field.put(COLUMN_FAVORITE, true);
        } else if (delta == -1) {
            field.put(COLUMN_FAVORITE, false);
        }
        int ret = update(BBSDetail.class, field, "id", bbsId);
        if (ret <= 0) {
            result = false;
        }
        return result;
    }

    /**
     * Remove bbs from db.
     * @param bbsId BBS id.
     */
    public void removeByBBSId(long bbsId) {
        // The parent row goes first, then the comments, photos and categories with the same id.
        removeByOneColumn(BBSDetail.class, "id", bbsId);
        //Delete comment
        BBSDetailCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsId);
        //Delete photo
        BBSDetailPhotoDaoImpl.getInstance().deleteByBBSId(bbsId);
        //Delete cat
        BBSDetailCatDaoImpl.getInstance().deleteByBBSId(bbsId);
    }

    /**
     * Remove all bbs from db.
     */
    public void deleteAll(){
        removeAll(BBSDetail.class);
    }
}
