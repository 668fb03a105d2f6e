/*
 * Stores BBS posts together with their photos, categories, comments and author profiles, spreading
 * each post over the sibling DAOs. Writes save the post by server id, then hand its parts to
 * ProfileDaoImpl, UserBBSPhotoDaoImpl, UserBBSCommentDaoImpl and UserBBSCatDaoImpl. Deletes clear
 * the same child tables by bbsId. Reads load the post rows, attach each child list and, where the
 * creator is missing, the author profile. Comment and favourite counters are changed with update
 * calls keyed on the id column.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.UserBBS;
import com.briralix.op.hiker.model.vo.ProfileVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class UserBBSDaoImpl extends DbHelper<UserBBS> {
    private static final String COLUMN_FAV_COUNT = "favCount";
    private static final String COLUMN_COMMENT_COUNT = "commentCount";
    private static final String COLUMN_ORDER_BY = "orderBy";
    private static final String COLUMN_ORDER_DATE = "orderDate";
    private static final String COLUMN_FAVORITE = "isFavorite";
    private static final String COLUMN_USER_ID = "userId";
    private static UserBBSDaoImpl instance = null;
    private UserBBSDaoImpl() {
    }

    public static synchronized UserBBSDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserBBSDaoImpl();
        }
        return instance;
    }

    /**
     * Saves one page of a user's posts. With isFirstPage, the user's stored posts are deleted, and
     * the child rows of each incoming post are cleared before it is saved again. Later pages only
     * add or update.
     */
    public void saveBBSList(final List<UserBBS> listBBSs, final boolean isFirstPage) {
        try {
            getDao(UserBBS.class).callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // on the first page, clear the user's old data
                    if (isFirstPage ) {
                        // The user id is taken from the first element, so the list must hold posts
                        // of one user. An empty first page throws here, the catch below prints it,
                        // and nothing is saved.
                        delete(UserBBS.class, COLUMN_USER_ID, listBBSs.get(0).getUserId());
                    }
                    for (UserBBS bbsVO : listBBSs) {
                        if (isFirstPage) {
                            UserBBSPhotoDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                            UserBBSCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsVO.getId());
                            UserBBSCatDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                        }
                        // save BBS VO
                        createOrUpdateByServerId(bbsVO);
                        // Photo and category sync each clear that post's rows before creating the
                        // new ones, while comments are merged by id.
                        ProfileDaoImpl.getInstance().createOrUpdate(bbsVO.getCreatedBy());
                        // save photos, comments, cats
                        UserBBSPhotoDaoImpl.getInstance().sync(bbsVO.getPictures());
                        UserBBSCommentDaoImpl.getInstance().syncComment(
                                bbsVO.getComments());
                        UserBBSCatDaoImpl.getInstance().sync(bbsVO.getBbsCats());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBBSByUserId(final long userId){
        // The posts are loaded before deleting so their ids are still known when clearing the
        // child tables. If the user has no posts, no batch runs.
        final List<UserBBS> listBBSs = getBBSByUserId(userId);
        if (listBBSs.size() > 0) {
            try {
                getDao(UserBBS.class).callBatchTasks(new Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        delete(UserBBS.class, COLUMN_USER_ID, userId);
                        for (UserBBS bbsVO : listBBSs) {
                            UserBBSPhotoDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
                            UserBBSCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsVO.getId());
                            UserBBSCatDaoImpl.getInstance().deleteByBBSId(bbsVO.getId());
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
     * Saves a single post with its profile, photos and categories outside a batch. Its comments
     * are not written here.
     */
    public void saveBBS(UserBBS userBBS) {
        createOrUpdateByServerId(userBBS);
        ProfileDaoImpl.getInstance().createOrUpdate(userBBS.getCreatedBy());
        UserBBSPhotoDaoImpl.getInstance().sync(userBBS.getPictures());
        UserBBSCatDaoImpl.getInstance().sync(userBBS.getBbsCats());
    }

    /**
     * Never returns null. A missing post yields a new empty UserBBS with no child lists, while a
     * found post gets its photos, categories and comments attached.
     */
    public synchronized UserBBS getBBSById(long bbsId) {
        UserBBS bbsvo = query(UserBBS.class, "id", bbsId);
        if (bbsvo == null) {
            bbsvo = new UserBBS();
        } else {
            bbsvo.setPictures(UserBBSPhotoDaoImpl.getInstance().queryByBBSId(
                    bbsvo.getId()));
            bbsvo.setBbsCats(UserBBSCatDaoImpl.getInstance().queryByBBSId(
                    bbsvo.getId()));
            bbsvo.setComments(UserBBSCommentDaoImpl.getInstance()
                    .queryCommentsByBBSId(bbsvo.getId()));
        }
        return bbsvo;
    }

    public synchronized List<UserBBS> getBBSByUserId(long userId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_USER_ID, userId);
        Map<String, Boolean> orderBys = new HashMap<String, Boolean>();
        orderBys.put(COLUMN_ORDER_BY, false);
        orderBys.put(COLUMN_ORDER_DATE, false);
        List<UserBBS> bbs = queryForAllOrderby(UserBBS.class, fields, orderBys, null);

        List<UserBBS> bbsvoList = new ArrayList<UserBBS>();
        if (bbs == null) {
            bbsvoList = new ArrayList<UserBBS>();
        } else {
            for (UserBBS bbsvo : bbs) {
                bbsvo.setPictures(UserBBSPhotoDaoImpl.getInstance().queryByBBSId(bbsvo.getId()));
                bbsvo.setBbsCats(UserBBSCatDaoImpl.getInstance().queryByBBSId(bbsvo.getId()));
                bbsvo.setComments(UserBBSCommentDaoImpl.getInstance().queryCommentsByBBSId(
                        bbsvo.getId()));
                // Posts stored without a creator get the profile looked up by their userId
                // instead.
                if(bbsvo.getCreatedBy() == null){
                    ProfileVO profileVO = ProfileDaoImpl.getInstance().queryProfileVoById(bbsvo.getUserId());
                    bbsvo.setCreatedBy(profileVO);
                }
                bbsvoList.add(bbsvo);
            }
        }
        return bbsvoList;
    }

    public boolean addCommentCount(long bbsId, int commentCount, long lastCommentDate) {
        Map<String, Object> field = new HashMap<String, Object>();
        // The count column is given the text "commentCount + n", for example "commentCount + 2"
        // for two new comments. A positive lastCommentDate also sets orderDate, which
        // getBBSByUserId sorts on; zero or a negative value leaves orderDate as it is.
        if (lastCommentDate > 0) {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + commentCount);
            field.put(COLUMN_ORDER_DATE, lastCommentDate);
        } else {
            field.put(COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT + " + " + commentCount);
        }
        // True when at least one row with this id was updated, and false when the post is not
        // stored.
        return update(UserBBS.class, field, "id", bbsId) > 0;
    }

    public boolean addFavCount(long bbsId, int favCount) {
        Map<String, Object> field = new HashMap<String, Object>();
        field.put(COLUMN_FAV_COUNT, COLUMN_FAV_COUNT + " + " + favCount);
        // Only +1 and -1 also set isFavorite, to true and to false. Any other value, such as 3,
        // changes only favCount.
        if (favCount == 1) {
            field.put(COLUMN_FAVORITE, true);
        } else if (favCount == -1) {
            field.put(COLUMN_FAVORITE, false);
        }
        return (update(UserBBS.class, field, "id", bbsId) > 0);
    }

    public void deleteAll() {
        removeAll(UserBBS.class);
    }
    
    public void removeByBBSId(long bbsId){
        removeByOneColumn(UserBBS.class, "id", bbsId);
        UserBBSCatDaoImpl.getInstance().deleteByBBSId(bbsId);
        UserBBSPhotoDaoImpl.getInstance().deleteByBBSId(bbsId);
        UserBBSCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsId);
    }
}
