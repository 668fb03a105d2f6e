/*
 * Carries a single splash_ad entry from a response beside BaseCollector's status fields, with the
 * annotation naming AdvertisementListCollectorInfo as its class for HttpSerializer.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.AdvertisementListCollectorInfo;

public class ConfigCollector extends BaseCollector{
	@HttpSerializer.JSONSerializeAnnotation(actualClass=AdvertisementListCollectorInfo.class)
    private AdvertisementListCollectorInfo splash_ad;

    /**
     * @return the splash_ad
     */
    public AdvertisementListCollectorInfo getSplash_ad() {
        // Returns null when no splash_ad was set.
        return splash_ad;
    }

    /**
     * @param splash_ad
     *            the splash_ad to set
     */
    public void setSplash_ad(AdvertisementListCollectorInfo splash_ad) {
        this.splash_ad = splash_ad;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        // With no splash_ad, the text is only the base status fields.
        if (splash_ad != null) {
            buffer.append(splash_ad.toString());
        }
        return buffer.toString();
    }
}
