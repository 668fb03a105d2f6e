/*
 * Extends TravelogVo with a list of plaza posts held in memory and a stored count of added posts.
 * Only postAddCount is an ORMLite column, so postVos is null after loading until it is set.
 */
package com.briralix.op.hiker.model;

import com.briralix.op.hiker.model.vo.TravelogVo;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class PlazaTravelogVo extends TravelogVo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<PlazaPostVo> postVos;
	
	@DatabaseField
	private int postAddCount;

	public List<PlazaPostVo> getPostVos() {
		return postVos;
	}

	public void setPostVos(List<PlazaPostVo> postVos) {
		this.postVos = postVos;
	}

	public int getPostAddCount() {
		return postAddCount;
	}

	public void setPostAddCount(int postAddCount) {
		this.postAddCount = postAddCount;
	}

}
