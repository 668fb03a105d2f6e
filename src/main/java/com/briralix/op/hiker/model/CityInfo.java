/*
 * A plain city entry with ids, a parent id for building a hierarchy, a name, its pinyin spelling
 * and a flag for having children. It has no persistence annotations. copyTo duplicates all six
 * fields into another object.
 */
package com.briralix.op.hiker.model;

public class CityInfo {

	private int mId;

	private int mCityId;

	/**
	 * Links a city to its parent entry, so entries can be arranged as a tree.
	 */
	private int mParentId;

	private String mName;

	private boolean mHasChild;
	
	private String mNamePinyin;
	
	public CityInfo() {
		
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public int getCityId() {
		return mCityId;
	}

	public void setCityId(int mCityId) {
		this.mCityId = mCityId;
	}

	public int getParentId() {
		return mParentId;
	}

	public void setParentId(int mParentId) {
		this.mParentId = mParentId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * Named hasChild rather than getHasChild, so tools that look for bean getter names will not
	 * find this property.
	 */
	public boolean hasChild() {
		return mHasChild;
	}

	public void setHasChild(boolean mHasChild) {
		this.mHasChild = mHasChild;
	}

	public String getNamePinyin() {
        return mNamePinyin;
    }

    public void setNamePinyin(String mNamePinyin) {
        this.mNamePinyin = mNamePinyin;
    }

    /**
     * Writes all six fields into city, or into a new CityInfo when city is null, and returns the
     * object it wrote. For example, copyTo(null) returns a fresh copy, while copyTo(existing)
     * overwrites existing and returns it. The name string is shared between the two objects, not
     * duplicated.
     */
    public CityInfo copyTo(CityInfo city) {
		if (city == null) {
			city = new CityInfo();
		}
		city.mId = mId;
		city.mCityId = mCityId;
		city.mParentId = mParentId;
		city.mName = mName;
		city.mHasChild = mHasChild;
		city.mNamePinyin = mNamePinyin;
		return city;
	}

    @Override
    public String toString() {
        return "CityInfo [mId=" + mId + ", mCityId=" + mCityId + ", mParentId=" + mParentId
                + ", mName=" + mName + ", mHasChild=" + mHasChild + ", mNamePinyin=" + mNamePinyin
                + "]";
    }
    
}
