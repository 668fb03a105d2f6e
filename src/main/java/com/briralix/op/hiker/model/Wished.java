/*
 * Adds to TrailVO a persisted status byte. New instances start at Constants.DB_ITEM_STATUS_SYNCED,
 * and setStatus accepts null because the field is a boxed Byte.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.util.Constants;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Wished extends TrailVO implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private Byte status = Constants.DB_ITEM_STATUS_SYNCED;
	
	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}
	
}
