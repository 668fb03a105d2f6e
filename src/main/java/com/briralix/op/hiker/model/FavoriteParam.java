/*
 * Carries a favorite request made of an object type code and an object id, plus a logs id and a
 * cancel flag. The type codes 0 to 6 are named constants, but nothing here checks that object_type
 * holds one of them. cancel defaults to false until setCancel changes it.
 */
package com.briralix.op.hiker.model;

public class FavoriteParam{
	public static final int FavoriteParamTypeActivity = 0;
	public static final int FavoriteParamTypeTrail = 1;
	public static final int FavoriteParamTypeTravelog = 2;
	public static final int FavoriteParamTypePicture = 3;
	public static final int FavoriteParamTypeVisited = 4;
	public static final int FavoriteParamTypePost = 5;
	public static final int FavoriteParamTypeBBS = 6;
	
	private int object_type;
	private long object_id;
	public int getObject_type() {
		return object_type;
	}
	public void setObject_type(int object_type) {
		this.object_type = object_type;
	}
	public long getObject_id() {
		return object_id;
	}
	public void setObject_id(long object_id) {
		this.object_id = object_id;
	}
	
	private long logs_id;
	private boolean cancel;
	public long getLogs_id() {
		return logs_id;
	}
	public void setLogs_id(long logs_id) {
		this.logs_id = logs_id;
	}
	public boolean isCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
}
