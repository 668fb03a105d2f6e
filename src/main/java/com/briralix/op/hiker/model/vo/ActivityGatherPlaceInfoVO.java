package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.base.BasePlace;

/*
 * Organization the information of activity gather place .
 */
public class ActivityGatherPlaceInfoVO extends BasePlace {

}
