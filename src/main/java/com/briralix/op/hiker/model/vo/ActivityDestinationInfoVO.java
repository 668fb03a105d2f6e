package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.base.BasePlace;

/*
 * Organization the information of activity destination .
 */
public class ActivityDestinationInfoVO extends BasePlace {

}
