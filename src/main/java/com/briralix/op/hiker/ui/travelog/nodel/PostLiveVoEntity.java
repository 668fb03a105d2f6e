/*
 * Extends PostLiveVo with display-only fields for a travelog live list: a day number, a day time
 * and a flag for drawing a day divider.
 */
package com.briralix.op.hiker.ui.travelog.nodel;

import com.briralix.op.hiker.model.PostLiveVo;

/**
 * <p>
 * PostLiveVoEntity.java
 * </p>
 * <p>
 * 游记上Live模块Activity Entity
 * </p>
 */
public class PostLiveVoEntity extends PostLiveVo {

    private String mDayNum;
    private String mDayTime;
    /**
     * Whether a day divider is drawn for this entry; false until it is set.
     */
    private boolean mShowDayDivide;

    public String getDayNum() {
        return mDayNum;
    }

    public void setDayNum( String dayNum ) {
        this.mDayNum = dayNum;
    }

    public String getDayTime() {
        return mDayTime;
    }

    public void setDayTime( String dayTime ) {
        this.mDayTime = dayTime;
    }

    public boolean isShowDayDivide() {
        return mShowDayDivide;
    }

    public void setShowDayDivide( boolean showDayDivide ) {
        this.mShowDayDivide = showDayDivide;
    }

    /**
     * Fills this instance from a plain PostLiveVo by passing each listed getter value to the
     * matching setter. The three display fields are not touched here and must be set separately.
     */
    public void from( PostLiveVo vo ) {
        set_id( vo.get_id() );
        setCommentCount( vo.getCommentCount() );
        setComments( vo.getComments() );
        setCreatedBy( vo.getCreatedBy() );
        setCreatedDate( vo.getCreatedDate() );
        setDay( vo.getDay() );
        setDescription( vo.getDescription() );
        setFavCount( vo.getFavCount() );
        setId( vo.getId() );
        setLastModifiedDate( vo.getLastModifiedDate() );
        setLike( vo.isLike() );
        setLog( vo.getLog() );
        setPhotos( vo.getPhotos() );
        setType( vo.getType() );
        setLocation( vo.getLocation() );
        setSyncStatus( vo.getSyncStatus() );
    }
}
