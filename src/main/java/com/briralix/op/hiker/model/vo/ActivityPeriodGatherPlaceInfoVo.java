package com.briralix.op.hiker.model.vo;

import com.briralix.op.hiker.model.base.BasePlace;

/*
 * Organization the information of activity period gather place .
 */
public class ActivityPeriodGatherPlaceInfoVo extends BasePlace {

}
