/*
 * Holds one province entry from collector data (name, icon, trail count and keyword) and copies it
 * into a TrailAreaProvinceVO. TrailListAreaCollectorInfo calls copyTo after it has set the VO's
 * region id.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.vo.TrailAreaProvinceVO;

public class TrailListAreaProvinceCollectorInfo {

    private String name;

    private String icon;

    private int trail_count;

    private String keyword;

    /**
     * Fills name, icon, trail count and key, where keyword is copied into key. Other VO fields
     * such as the region id keep the values the caller set. A null argument creates a new VO.
     */
    public TrailAreaProvinceVO copyTo(TrailAreaProvinceVO provinceVo) {
        if (null == provinceVo) {
            provinceVo = new TrailAreaProvinceVO();
        }

        provinceVo.setName(name);
        provinceVo.setIcon(icon);
        provinceVo.setTrailCount(trail_count);
        provinceVo.setKey(keyword);

        return provinceVo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTrail_count() {
        return trail_count;
    }

    public void setTrail_count(int trail_count) {
        this.trail_count = trail_count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Output starts with Object's default class-and-hash text, followed by the four fields as
     * name=value pairs.
     */
    @Override
    public String toString() {
        return super.toString() + "name=" + this.name + ";" + "icon="
                + this.icon + ";" + "trail_count=" + this.trail_count + ";"
                + "keyword=" + this.keyword + ";";
    }
}
