/*
 * Stores forum posts (BBSVO rows) for a trail and category in the local database, and keeps their
 * photos, comments, categories and author profiles in step with them. Writes hand each child list
 * to the BBSPhoto, BBSComment, BBSCat and Profile DAO singletons. Reads rebuild a post by querying
 * those same DAOs by post id. Counter updates patch single columns of the row with the given id,
 * and removals clear the post row before its child rows.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.model.vo.ProfileVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BBSDaoImpl extends DbHelper<BBSVO>{
    
    /**
     * Column names used as keys in the field maps passed to the DbHelper query, delete and update
     * calls.
     */
    private static final String COLUMN_FAVORITE = "isFavorite";
    
    private static final String COLUMN_TRAIL_ID = "trailId";
    
    private static final String COLUMN_COMMENT_COUNT = "commentCount";
    
    private static final String COLUMN_CAT_ID = "catId";
    
    private static final String COLUMN_FAV_COUNT = "favCount";
    
    private static final String COLUMN_ORDER_DATE = "orderDate";
    
    private static final String COLUMN_ORDER_BY = "orderBy";
    
    private static BBSDaoImpl instance = null;
    
    private BBSDaoImpl() {
        
    }
    
    public static synchronized BBSDaoImpl getInstance() {
        if (null == instance) {
            instance = new BBSDaoImpl();
        }
        return instance;
    }
    
    /* SYNC BBS TO DB BEGIN */
    public void saveBBSList(final List<BBSVO> listBBSs, final boolean isFirstPage){
        try {
            // The whole clear-and-upsert sequence runs inside one callBatchTasks call. Any
            // exception thrown within it ends the batch and is only printed here, never passed to
            // the caller; an empty list on the first page throws from get(0).
            getDao(BBSVO.class).callBatchTasks(new Callable<Object>() {
                public Object call() throws Exception {
                    //delete old BBS by trail id
                    if (isFirstPage) {
                        // On the first page the stored posts for this trail and category are
                        // deleted first. The trail comes from the first post, and the category is
                        // the id of the last entry in that post's category list; for example,
                        // categories [3, 12] select catId 12.
                        Map<String, Object> fields = new HashMap<String, Object>();
                        fields.put(COLUMN_TRAIL_ID, listBBSs.get(0).getTrailId());
                        List<BBSCat> cats = listBBSs.get(0).getBbsCats();
                        long catId = cats.get(cats.size() - 1).getId();
                        fields.put(COLUMN_CAT_ID, catId);
                        delete(BBSVO.class, fields);
                    }
                    
                    for (BBSVO bbsVO: listBBSs) {
                        // On the first page each post's photos, comments and category links are
                        // cleared by its id before being rewritten below; later pages leave
                        // existing child rows in place.
                        if (isFirstPage) {
                            BBSPhotoDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                            BBSCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsVO.getId());
                            BBSCatDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                        }
                        // Upserts the post by its server id, then writes the author profile and
                        // the three child lists through their own DAOs.
                        createOrUpdateByServerId(bbsVO);
                        ProfileDaoImpl.getInstance().createOrUpdate(bbsVO.getCreatedBy());
                        BBSPhotoDaoImpl.getInstance().sync(bbsVO.getPictures());
                        BBSCommentDaoImpl.getInstance().syncComment(bbsVO.getComments());
                        BBSCatDaoImpl.getInstance().sync(bbsVO.getBbsCats());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Delete trail's BBSVO from db.
     * @param trailId Trail id
     * @param catId BBS category id
     */
    public void deleteBBSByTrailId(final long trailId, final long catId) {
        // Matching posts are loaded first so that their ids are still known after the trail and
        // category delete removes them. Nothing is done when no posts match.
        final List<BBSVO> listBBSs = getBBSByTrailId(trailId, catId);
        if (listBBSs.size() > 0) {
            try {
                getDao(BBSVO.class).callBatchTasks(new Callable<Object>() {
                    public Object call() throws Exception {
                        
                        Map<String, Object> fields = new HashMap<String, Object>();
                        fields.put(COLUMN_TRAIL_ID, trailId);
                        fields.put(COLUMN_CAT_ID, catId);
                        delete(BBSVO.class, fields);
                        
                        for (BBSVO bbsVO: listBBSs) {
                            BBSPhotoDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                            BBSCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsVO.getId());
                            BBSCatDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Save bbsVO to db.
     * @param bbsvo BBS to save.
     */
    public void saveBBS(BBSVO bbsvo) {
        // Does the same writes as one pass of the saveBBSList loop, but with no batch, no
        // first-page clearing and no comment sync, so stored comments for the post are left
        // untouched.
        createOrUpdateByServerId(bbsvo);
        ProfileDaoImpl.getInstance().createOrUpdate(bbsvo.getCreatedBy());
        BBSPhotoDaoImpl.getInstance().sync(bbsvo.getPictures());
        BBSCatDaoImpl.getInstance().sync(bbsvo.getBbsCats());
    }
    
    /* SYNC BBS TO DB END */
    
    /**
     * Get all bbs by trail id from db.
     * @param trailId Trail id.
     * @param bbsCatId BBS category id.
     * @return BBS List
     */
    public synchronized List<BBSVO> getBBSByTrailId(long trailId, long bbsCatId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_TRAIL_ID, trailId);
        fields.put(COLUMN_CAT_ID, bbsCatId);
        
        // Both sort keys are passed with the flag false.
        Map<String, Boolean> orderBys = new HashMap<String, Boolean>();
        orderBys.put(COLUMN_ORDER_BY, false);
        orderBys.put(COLUMN_ORDER_DATE, false);
        
        List<BBSVO> bbs = queryForAllOrderby(BBSVO.class, fields, orderBys, null);
        List<BBSVO> bbsvoList = new ArrayList<BBSVO>();
        // A null query result becomes an empty list, so callers can iterate without a null check.
        if (null == bbs) {
            bbsvoList = new ArrayList<BBSVO>();
        } else {
            // Fills each post with its categories, comments and pictures by id. The author profile
            // is looked up by user id only when the row has no createdBy.
            for (BBSVO bbsvo: bbs) {
                // Get BBSCat
                List<BBSCat> cats = BBSCatDaoImpl.getInstance().queryByBBSId(bbsvo.getId());
                bbsvo.setBbsCats(cats);
                // Get BBS comment
                bbsvo.setComments(BBSCommentDaoImpl.getInstance().queryCommentsByBBSId(bbsvo.getId()));
                // Get BBS pictures
                bbsvo.setPictures(BBSPhotoDaoImpl.getInstance().queryByBBSId(bbsvo.getId()));
                bbsvoList.add(bbsvo);
                if (bbsvo.getCreatedBy() == null) {
                    ProfileVO profileVO =  ProfileDaoImpl.getInstance().queryProfileVoById(bbsvo.getUserId());
                    bbsvo.setCreatedBy(profileVO);
                }
            }
        }
        return bbsvoList;
    }
    
    /**
     * Get bbs by bbs id from db.
     * @param bbsId BBS id.
     * @return BBS
     */
    public synchronized BBSVO getBBSById(long bbsId) {
        // A missing post yields a new empty BBSVO rather than null. A found post gets its
        // pictures, categories and comments, but no author lookup.
        BBSVO bbs = query(BBSVO.class, "id", bbsId);
        if (null == bbs) {
            bbs = new BBSVO();
        } else {
            bbs.setPictures(BBSPhotoDaoImpl.getInstance().queryByBBSId(bbs.getId()));
            bbs.setBbsCats(BBSCatDaoImpl.getInstance().queryByBBSId(bbs.getId()));
            bbs.setComments(BBSCommentDaoImpl.getInstance().queryCommentsByBBSId(bbs.getId()));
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
        // The count value is the text of an expression on the column itself; for example, delta 2
        // gives "commentCount + 2". A positive createDate also sets orderDate to that value, while
        // 0 or less changes only the count.
        if (createDate > 0 ) {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + delta);
            field.put(COLUMN_ORDER_DATE, createDate);
        } else {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + delta);
        }
        // Returns true when update reports at least one changed row.
        int result = update(BBSVO.class, field, "id", bbsId);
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
        // Uses the same expression form as the comment count; for example, delta -1 gives
        // "favCount + -1". A delta of 1 also sets isFavorite true and -1 sets it false; any other
        // delta leaves the flag unchanged.
        field.put(COLUMN_FAV_COUNT, COLUMN_FAV_COUNT + " + " + delta);
        if (delta == 1) {
            field.put(COLUMN_FAVORITE, true);
        } else if (delta == -1) {
            field.put(COLUMN_FAVORITE, false);
        }
        int ret = update(BBSVO.class, field, "id", bbsId);
        if (ret <= 0) {
            result = false;
        }
        return result;
    }
    
    /**
     * Remove all bbs from db.
     */
    public void deleteAll(){
        // Clears every BBSVO row; child photo, comment and category rows are not touched here.
        removeAll(BBSVO.class);
    }
    
    /**
     * Remove bbs from db.
     * @param bbsId BBS id.
     */
    public void removeByBBSId(long bbsId) {
        // The post row is removed first, then its comments, photos and category links by the same
        // id. Each call runs on its own, outside any batch.
        removeByOneColumn(BBSVO.class, "id", bbsId);
        //Delete comment
        BBSCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsId);
        //Delete photo
        BBSPhotoDaoImpl.getInstance().deleteByBBSId(bbsId);
        //Delete cat
        BBSCatDaoImpl.getInstance().deleteByBBSId(bbsId);
    }

}
