package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.base.BasePlace;

/*
 * save trail destination information
 * 
 */
public class TrailDestinationInfoVO extends BasePlace {

}
