/*
 * Converts one forum post from a collector response into the app's post models: a view object, a
 * detail record, a favourite record and a user record. Each copyTo overload first fills the shared
 * fields through copyToBaseBBS. It then turns the picture, category and comment lists into the
 * target's own child types, stamping every child with the post id so it refers back to its post.
 * The last category's id becomes the post's category id, and the detail variant copies no
 * comments. toString gives a partial debug dump.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSDetail;
import com.briralix.op.hiker.model.BBSDetailCat;
import com.briralix.op.hiker.model.BBSDetailPhoto;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.UserBBS;
import com.briralix.op.hiker.model.UserBBSCat;
import com.briralix.op.hiker.model.UserBBSComment;
import com.briralix.op.hiker.model.UserBBSPhoto;
import com.briralix.op.hiker.model.UserFavoriteBBS;
import com.briralix.op.hiker.model.UserFavoriteBBSCat;
import com.briralix.op.hiker.model.UserFavoriteBBSComment;
import com.briralix.op.hiker.model.UserFavoriteBBSPhoto;
import com.briralix.op.hiker.model.base.BaseBBS;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BBSListCollectorInfo extends BaseCollector {
    private long id;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = UserInfo.class)
    private UserInfo created_by;
    private long created_date;
    private String title;
    private String content;
    /**
     * Kept as an int: copyToBaseBBS treats 0 as not favourite and any other value as favourite.
     * Its accessors are named getIs_fav and setIs_fav.
     */
    private int is_favorite;
    private int fav_count;
    private int comment_count;
    private long trail_id;
    private String trail_title;
    /**
     * List element types are erased at runtime, so each list annotation names the element class
     * (PictureInfo, BBSCatInfo, CommentInfo) for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = PictureInfo.class)
    private List<PictureInfo> pictures;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = BBSCatInfo.class)
    private List<BBSCatInfo> bbs;
    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentInfo.class)
    private List<CommentInfo> comments;
    /**
     * listorder ends up as the model's orderBy and order_date as its orderDate; this class does no
     * sorting with either.
     */
    private int listorder;
    private long order_date;

    /**
     * Returns bbsvo filled in place, or a new BBSVO when null is passed. A null list leaves the
     * matching target property untouched, while an empty list sets an empty one.
     */
    public BBSVO copyTo(BBSVO bbsvo) {
        if (bbsvo == null) {
            bbsvo = new BBSVO();
        }
        // Shared scalar fields go first through copyToBaseBBS; the list steps below only add
        // children.
        copyToBaseBBS(bbsvo);
        if (pictures != null) {
            List<BBSPhoto> targets = new ArrayList<BBSPhoto>();
            for (Iterator<PictureInfo> iterator = pictures.iterator(); iterator.hasNext();) {
                PictureInfo picturesInfo = iterator.next();
                BBSPhoto bbsPhoto = new BBSPhoto();
                picturesInfo.copyToBBSPhoto(bbsPhoto);
                // Each photo gets this post's id so it refers back to the post it came from.
                bbsPhoto.setBbsId(id);
                targets.add(bbsPhoto);
            }
            bbsvo.setPictures(targets);
        }
        // Categories are converted in list order, which matters because the last one decides
        // catId.
        if (bbs != null) {
            List<BBSCat> targets = new ArrayList<BBSCat>();
            for (Iterator<BBSCatInfo> iterator = bbs.iterator(); iterator.hasNext();) {
                BBSCatInfo collectorInfo = iterator.next();
                BBSCat target = new BBSCat();
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            // the last category is the most specific one
            if(!CollectionUtil.isCollectionEmpty(targets)) {
                // Example: categories with ids 3 then 17 give catId 17. The emptiness check keeps
                // get(size-1) from running on an empty list, where it would throw; catId is then
                // left as it was.
                bbsvo.setCatId(targets.get(targets.size()-1).getId());
            }
            // The whole category chain is kept as well, not just the last entry.
            bbsvo.setBbsCats(targets);
        }
        if (comments != null) {
            List<BBSComment> targets = new ArrayList<BBSComment>();
            for (Iterator<CommentInfo> iterator = comments.iterator(); iterator.hasNext();) {
                CommentInfo collectorInfo = iterator.next();
                BBSComment target = new BBSComment();
                // The overload of CommentInfo.copyTo is chosen by the BBSComment type; the other
                // variants pass their own comment types.
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            bbsvo.setComments(targets);
        }
        return bbsvo;
    }

    /**
     * Same steps as the BBSVO variant but with detail photo and category types. Comments are not
     * converted, so this method never gives a BBSDetail a comment list.
     */
    public BBSDetail copyTo(BBSDetail bbsDetail) {
        if (bbsDetail == null) {
            bbsDetail = new BBSDetail();
        }
        copyToBaseBBS(bbsDetail);
        if (pictures != null) {
            List<BBSDetailPhoto> targets = new ArrayList<BBSDetailPhoto>();
            for (Iterator<PictureInfo> iterator = pictures.iterator(); iterator.hasNext();) {
                PictureInfo picturesInfo = iterator.next();
                BBSDetailPhoto bbsPhoto = new BBSDetailPhoto();
                picturesInfo.copyToBBSPhoto(bbsPhoto);
                bbsPhoto.setBbsId(id);
                targets.add(bbsPhoto);
            }
            bbsDetail.setPictures(targets);
        }
        if (bbs != null) {
            List<BBSDetailCat> targets = new ArrayList<BBSDetailCat>();
            for (Iterator<BBSCatInfo> iterator = bbs.iterator(); iterator.hasNext();) {
                BBSCatInfo collectorInfo = iterator.next();
                BBSDetailCat target = new BBSDetailCat();
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            if(!CollectionUtil.isCollectionEmpty(targets)) {
                bbsDetail.setCatId(targets.get(targets.size()-1).getId());
            }
            bbsDetail.setBbsCats(targets);
        }
        return bbsDetail;
    }

    /**
     * Favourite-record variant: the same flow as the BBSVO one, using the UserFavoriteBBS photo,
     * category and comment types.
     */
    public UserFavoriteBBS copyTo(UserFavoriteBBS bbsvo) {
        if (bbsvo == null) {
            bbsvo = new UserFavoriteBBS();
        }
        copyToBaseBBS(bbsvo);
        if (pictures != null) {
            List<UserFavoriteBBSPhoto> targets = new ArrayList<UserFavoriteBBSPhoto>();
            for (Iterator<PictureInfo> iterator = pictures.iterator(); iterator.hasNext();) {
                PictureInfo picturesInfo = iterator.next();
                UserFavoriteBBSPhoto bbsPhoto = new UserFavoriteBBSPhoto();
                picturesInfo.copyToBBSPhoto(bbsPhoto);
                bbsPhoto.setBbsId(id);
                targets.add(bbsPhoto);
            }
            bbsvo.setPictures(targets);
        }
        if (bbs != null) {
            List<UserFavoriteBBSCat> targets = new ArrayList<UserFavoriteBBSCat>();
            for (Iterator<BBSCatInfo> iterator = bbs.iterator(); iterator.hasNext();) {
                BBSCatInfo collectorInfo = iterator.next();
                UserFavoriteBBSCat target = new UserFavoriteBBSCat();
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            if(!CollectionUtil.isCollectionEmpty(targets)) {
                bbsvo.setCatId(targets.get(targets.size()-1).getId());
            }
            bbsvo.setBbsCats(targets);
        }
        if (comments != null) {
            List<UserFavoriteBBSComment> targets = new ArrayList<UserFavoriteBBSComment>();
            for (Iterator<CommentInfo> iterator = comments.iterator(); iterator.hasNext();) {
                CommentInfo collectorInfo = iterator.next();
                UserFavoriteBBSComment target = new UserFavoriteBBSComment();
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            bbsvo.setComments(targets);
        }
        return bbsvo;
    }

    /**
     * User-post variant with the UserBBS child types. It matches the BBSVO overload step for step,
     * so a change to one overload usually needs the same change in all four.
     */
    public UserBBS copyTo(UserBBS bbsvo) {
        if (bbsvo == null) {
            bbsvo = new UserBBS();
        }
        copyToBaseBBS(bbsvo);
        if (pictures != null) {
            List<UserBBSPhoto> targets = new ArrayList<UserBBSPhoto>();
            for (Iterator<PictureInfo> iterator = pictures.iterator(); iterator.hasNext();) {
                PictureInfo picturesInfo = iterator.next();
                UserBBSPhoto bbsPhoto = new UserBBSPhoto();
                picturesInfo.copyToBBSPhoto(bbsPhoto);
                bbsPhoto.setBbsId(id);
                targets.add(bbsPhoto);
            }
            bbsvo.setPictures(targets);
        }
        if (bbs != null) {
            List<UserBBSCat> targets = new ArrayList<UserBBSCat>();
            for (Iterator<BBSCatInfo> iterator = bbs.iterator(); iterator.hasNext();) {
                BBSCatInfo collectorInfo = iterator.next();
                UserBBSCat target = new UserBBSCat();
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            if(!CollectionUtil.isCollectionEmpty(targets)) {
                bbsvo.setCatId(targets.get(targets.size()-1).getId());
            }
            bbsvo.setBbsCats(targets);
        }
        if (comments != null) {
            List<UserBBSComment> targets = new ArrayList<UserBBSComment>();
            for (Iterator<CommentInfo> iterator = comments.iterator(); iterator.hasNext();) {
                CommentInfo collectorInfo = iterator.next();
                UserBBSComment target = new UserBBSComment();
                collectorInfo.copyTo(target);
                target.setBbsId(id);
                targets.add(target);
            }
            bbsvo.setComments(targets);
        }
        return bbsvo;
    }

    /**
     * Writes the fields shared by every target through the BaseBBS type, which keeps the four
     * overloads consistent. It assumes bbsvo is non-null, and each caller makes sure of this by
     * creating one first.
     */
    private void copyToBaseBBS(BaseBBS bbsvo) {
        bbsvo.setId(id);
        bbsvo.setTrailId(trail_id);
        bbsvo.setTrailTitle(trail_title);
        // Without a creator, createdBy and userId keep whatever the target already had. With one,
        // userId is taken from the creator's id, since this class has no separate user id field.
        if(created_by != null) {
            bbsvo.setCreatedBy(created_by.copy2ProfileVO(null));
            bbsvo.setUserId(created_by.getId());
        }
        // Example: is_favorite 0 gives false, while 1, 2 or -1 all give true.
        if(is_favorite==0) 
            bbsvo.setFavorite(false);
        else
            bbsvo.setFavorite(true);
        bbsvo.setFavCount(fav_count);
        bbsvo.setTitle(title);
        bbsvo.setCommentCount(comment_count);
        bbsvo.setContent(content);
        // created_date and order_date are copied unchanged, with no unit scaling.
        bbsvo.setCreatedDate(created_date);
        bbsvo.setOrderDate(order_date);
        bbsvo.setOrderBy(listorder);
    }

    /**
     * id is written before the inherited BaseCollector text. Only id, creator, created_date,
     * title, comment_count, the favourite flag, content and pictures appear; categories, comments,
     * fav_count, trail and order fields are left out.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(id).append(";");
        builder.append(super.toString());
        if (created_by != null) {
            builder.append(created_by.toString());
        }
        builder.append("created_date=").append(created_date).append(";");
        builder.append("title=").append(title).append(";");
        builder.append("comment_count=").append(comment_count).append(";");
        builder.append("is_fav=").append(is_favorite).append(";");
        builder.append("content=").append(content).append(";");
        // Each picture's own toString is appended in list order, with no separator added between
        // them.
        if (pictures != null) {
            for (Iterator<PictureInfo> iterator = pictures.iterator(); iterator.hasNext();) {
                PictureInfo item = iterator.next();
                builder.append(item.toString());
            }
        }
        return builder.toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserInfo getCreated_by() {
        return created_by;
    }

    public void setCreated_by(UserInfo created_by) {
        this.created_by = created_by;
    }

    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_fav() {
        return is_favorite;
    }

    /**
     * Stores into is_favorite, whose name differs from the accessor's.
     */
    public void setIs_fav(int is_fav) {
        this.is_favorite = is_fav;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        this.pictures = pictures;
    }

    public long getTrail_id() {
        return trail_id;
    }

    public void setTrail_id(long trail_id) {
        this.trail_id = trail_id;
    }

    public String getTrail_title() {
        return trail_title;
    }

    public void setTrail_title(String trail_title) {
        this.trail_title = trail_title;
    }

    public List<BBSCatInfo> getBbs() {
        return bbs;
    }

    public void setBbs(List<BBSCatInfo> bbs) {
        this.bbs = bbs;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public long getOrder_date() {
        return order_date;
    }

    public void setOrder_date(long order_date) {
        this.order_date = order_date;
    }
}
