/*
 * Carries the advertisements list of a response beside BaseCollector's status fields. The
 * annotation names AdvertisementListCollectorInfo as the element class for HttpSerializer, and
 * toString appends each entry after the base text.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.AdvertisementListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the ads collector.
 */
public class AdvertisementListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass=AdvertisementListCollectorInfo.class)
    private List<AdvertisementListCollectorInfo> advertisements;

    public List<AdvertisementListCollectorInfo> getAdvertisements() {
        // A missing list returns a new empty list that is not kept, so iteration needs no null
        // check, but items added to it are not stored on this object.
        if (advertisements == null) {
            return new ArrayList<AdvertisementListCollectorInfo>();
        }
        return advertisements;
    }

    public void setAdvertisements(List<AdvertisementListCollectorInfo> advertisements) {
        this.advertisements = advertisements;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());

        if (advertisements != null) {
            for (AdvertisementListCollectorInfo collector : advertisements) {
                buffer.append(collector.toString());
            }
        }
        return buffer.toString();
    }
}
