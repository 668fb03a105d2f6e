/*
 * One plaza feed entry: a type code, a log id and a like flag stored by ORMLite, plus an in-memory
 * PlazaTravelogVo that is not stored.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

public class PlazaLiveItem extends BaseEntity{
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private int type;
	
	@DatabaseField
	private long logId;
	
	/**
	 * Not a column, so an item read from the database has logVo null until setLogVo is called.
	 */
	private PlazaTravelogVo logVo;
	
	@DatabaseField
	private boolean isLike;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLogId() {
		return logId;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public PlazaTravelogVo getLogVo() {
		return logVo;
	}

	public void setLogVo(PlazaTravelogVo logVo) {
		this.logVo = logVo;
	}

	public boolean getIsLike() {
		return isLike;
	}

	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}

}
