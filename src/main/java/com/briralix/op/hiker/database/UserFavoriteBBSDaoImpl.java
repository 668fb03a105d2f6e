/*
 * Caches a user's favorite BBS posts together with their photos, comments and categories,
 * coordinating the photo, comment, category and profile DAOs. saveBBSList writes one page of
 * posts, first clearing the user's posts and those posts' children when it is the first page.
 * getBBSById and getBBSByUserId rebuild full posts by attaching child lists queried per post id.
 * The counter methods pass column expressions to DbHelper's update and report whether any row
 * matched.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.UserFavoriteBBS;
import com.briralix.op.hiker.model.vo.ProfileVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class UserFavoriteBBSDaoImpl extends DbHelper<UserFavoriteBBS> {
    private static final String COLUMN_USER_ID       = "userId";
    private static final String COLUMN_COMMENT_COUNT = "commentCount";
    private static final String COLUMN_FAV_COUNT     = "favCount";
    private static final String COLUMN_FAVORITE      = "isFavorite";
    private static final String COLUMN_ORDER_BY      = "orderBy";
    private static final String COLUMN_ORDER_DATE    = "orderDate";

    private static UserFavoriteBBSDaoImpl               instance           = null;

    private UserFavoriteBBSDaoImpl() {
    }

    public static synchronized UserFavoriteBBSDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserFavoriteBBSDaoImpl();
        }
        return instance;
    }

    /**
     * Runs as one batch task on the post DAO; each child DAO call starts its own batch inside it.
     * Exceptions are printed and not rethrown.
     */
    public void saveBBSList(final List<UserFavoriteBBS> listBBSs, final boolean isFirstPage) {
        try {
            getDao(UserFavoriteBBS.class).callBatchTasks(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    // Clears by the first post's userId, so the page is taken to belong to one
                    // user. With an empty list and isFirstPage, get(0) throws, the exception is
                    // caught below and nothing is saved.
                    if (isFirstPage) {
                        delete(UserFavoriteBBS.class, COLUMN_USER_ID, listBBSs.get(0)
                                .getUserId());
                    }
                    for (UserFavoriteBBS userFavoriteBBS : listBBSs) {
                        if (isFirstPage) // if first page,
                                         // all pictures, comments,
                                         // and BBSCats , will be
                                         // delete first

                        {
                            UserFavoriteBBSPhotoDaoImpl.getInstance().deleteByBBSId(
                                    userFavoriteBBS.getId());
                            UserFavoriteBBSCommentDaoImpl.getInstance().removeCommentsByBBSId(
                                    userFavoriteBBS.getId());
                            UserFavoriteBBSCatDaoImpl.getInstance().deleteByBBSId(
                                    userFavoriteBBS.getId());
                        }

                        // Order per post: owner profile, the post upserted by server id, then
                        // photos, comments and categories. The photo and category syncs delete a
                        // post's rows before inserting, so those children are replaced on every
                        // page, not just the first.
                        ProfileDaoImpl.getInstance().createOrUpdate(userFavoriteBBS.getCreatedBy());
                        createOrUpdateByServerId(userFavoriteBBS);
                        UserFavoriteBBSPhotoDaoImpl.getInstance().sync(
                                userFavoriteBBS.getPictures());
                        UserFavoriteBBSCommentDaoImpl.getInstance().syncComment(
                                userFavoriteBBS.getComments());
                        UserFavoriteBBSCatDaoImpl.getInstance().sync(userFavoriteBBS.getBbsCats());
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the full list, children included, only to test whether the user has rows; the delete
     * then removes post rows by userId and leaves photos, comments and categories in place.
     */
    public void deleteBBSByUserId(final long userId) {
        final List<UserFavoriteBBS> listBBSs = getBBSByUserId(userId);
        if (listBBSs.size() > 0) {
            try {
                getDao(UserFavoriteBBS.class).callBatchTasks(new Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        delete(UserFavoriteBBS.class, COLUMN_USER_ID, userId);
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Never returns null: a missing id gives a fresh empty UserFavoriteBBS with no children
     * attached, so callers must check its fields.
     */
    public synchronized UserFavoriteBBS getBBSById(long bbsId) {
        UserFavoriteBBS userFavoriteBBS = null;
        userFavoriteBBS = query(UserFavoriteBBS.class, "id", bbsId);
        if (userFavoriteBBS == null) {
            userFavoriteBBS = new UserFavoriteBBS();
        } else {
            userFavoriteBBS.setPictures(UserFavoriteBBSPhotoDaoImpl.getInstance().queryByBBSId(
                    userFavoriteBBS.getId()));
            userFavoriteBBS.setBbsCats(UserFavoriteBBSCatDaoImpl.getInstance().queryByBBSId(
                    userFavoriteBBS.getId()));
            userFavoriteBBS.setComments(UserFavoriteBBSCommentDaoImpl.getInstance()
                    .queryCommentsByBBSId(userFavoriteBBS.getId()));
        }

        return userFavoriteBBS;
    }

    /**
     * Sorts on orderBy and orderDate, each with the flag false, and returns an empty list rather
     * than null when the query gives null.
     */
    public synchronized List<UserFavoriteBBS> getBBSByUserId(long userId) {
        List<UserFavoriteBBS> listBBSs = null;
        Map<String, Object> columnNameValueMap = new HashMap<String, Object>();
        columnNameValueMap.put(COLUMN_USER_ID, userId);
        Map<String, Boolean> columnAscMap = new HashMap<String, Boolean>();
        columnAscMap.put(COLUMN_ORDER_BY, false);
        columnAscMap.put(COLUMN_ORDER_DATE, false);
        listBBSs = queryForAllOrderby(UserFavoriteBBS.class, columnNameValueMap, columnAscMap, null);

        List<UserFavoriteBBS> bbsvoList = new ArrayList<UserFavoriteBBS>();
        if (listBBSs == null) {
            bbsvoList = new ArrayList<UserFavoriteBBS>();
        } else {
            for (UserFavoriteBBS bbsvo : listBBSs) {
                bbsvo.setPictures(UserFavoriteBBSPhotoDaoImpl.getInstance().queryByBBSId(
                        bbsvo.getId()));
                bbsvo.setBbsCats(UserFavoriteBBSCatDaoImpl.getInstance().queryByBBSId(bbsvo.getId()));
                bbsvo.setComments(UserFavoriteBBSCommentDaoImpl.getInstance()
                        .queryCommentsByBBSId(bbsvo.getId()));

                // fall back to the locally stored profile of the owner
                if (bbsvo.getCreatedBy() == null) {
                    ProfileVO profileVO = ProfileDaoImpl.getInstance().queryProfileVoById(
                            bbsvo.getUserId());
                    bbsvo.setCreatedBy(profileVO);
                }

                bbsvoList.add(bbsvo);
            }
        }

        return bbsvoList;
    }

    /**
     * For delta 2 the stored value is the text "commentCount + 2", an expression on the current
     * count rather than a number. A positive createDate also overwrites orderDate, which
     * getBBSByUserId sorts on.
     */
    public boolean addCommentCount(long bbsId, int delta, long createDate) {
        Map<String, Object> field = new HashMap<String, Object>();
        if (createDate > 0) {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + delta);
            field.put(COLUMN_ORDER_DATE, createDate);
        } else {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + delta);
        }

        return update(UserFavoriteBBS.class, field, "id", bbsId) > 0;
    }

    /**
     * Only delta 1 sets isFavorite true and only -1 sets it false; any other delta, such as 2 or
     * 0, changes the count and leaves the flag.
     */
    public boolean addFavCount(long bbsId, int delta) {
        Map<String, Object> field = new HashMap<String, Object>();
        field.put(COLUMN_FAV_COUNT, COLUMN_FAV_COUNT + " + " + delta);
        if (delta == 1) {
            field.put(COLUMN_FAVORITE, true);
        } else if (delta == -1) {
            field.put(COLUMN_FAVORITE, false);
        }
        return update(UserFavoriteBBS.class, field, "id", bbsId) > 0;
    }

    /**
     * Clear all UserFavorite table
     */
    public void deleteAll() {
        removeAll(UserFavoriteBBS.class);
    }

    // remove cached bbs data by a bbsId and userId
    public void removeByBBSId(long bbsId, long userId) {
        // A row is removed only when both userId and id match.
        removeByOneColumn(UserFavoriteBBS.class, COLUMN_USER_ID, userId, "id", bbsId);
    }

}
