/*
 * Holds one region and its provinces from collector data and converts them into a TrailAreaVO.
 * copyTo sets the region, then builds one TrailAreaProvinceVO per province. Each of those gets the
 * target's region id before TrailListAreaProvinceCollectorInfo.copyTo fills the rest.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.model.vo.TrailAreaProvinceVO;
import com.briralix.op.hiker.model.vo.TrailAreaVO;

import java.util.ArrayList;
import java.util.List;

public class TrailListAreaCollectorInfo {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = TrailListAreaProvinceCollectorInfo.class)
    private List<TrailListAreaProvinceCollectorInfo> province;

    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<TrailListAreaProvinceCollectorInfo> getProvince() {
        return province;
    }

    public void setProvince(List<TrailListAreaProvinceCollectorInfo> province) {
        this.province = province;
    }

    /**
     * Returns the VO that was passed in, or a new one when given null.
     */
    public TrailAreaVO copyTo(TrailAreaVO trailAreaVo) {
        if (null == trailAreaVo) {
            trailAreaVo = new TrailAreaVO();
        }
        trailAreaVo.setRegion(region);
        if (null != province) {
            List<TrailAreaProvinceVO> provinceVOs = new ArrayList<TrailAreaProvinceVO>();
            for (TrailListAreaProvinceCollectorInfo info : province) {
                TrailAreaProvinceVO provinceVO = new TrailAreaProvinceVO();
                // The region id comes from the target VO, not from this object, and the province
                // copyTo does not overwrite it.
                provinceVO.setRegionId(trailAreaVo.getRegionId());
                provinceVOs.add(info.copyTo(provinceVO));
            }

            // When province is null, the target's existing province list is left untouched rather
            // than cleared.
            trailAreaVo.setListProvince(provinceVOs);
        }
        return trailAreaVo;
    }

    @Override
    public String toString() {
        return super.toString() + "region=" + this.region + ";" + "province="
                + this.province + ";";
    }
}
