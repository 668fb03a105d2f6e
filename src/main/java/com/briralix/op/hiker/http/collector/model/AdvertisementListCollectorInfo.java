package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.model.Advertisement;

/**
 * An advertisement. object_type "1" opens the activity object_id, "2" the web page url. Times are
 * in seconds.
 */
public class AdvertisementListCollectorInfo extends BaseCollector {

    private long id;
    private String title;
    private String object_type;
    private long object_id;
    private String picture_url;
    private String share_pic;
    private String url;
    private long start_time;
    private long end_time;

    /**
     * Fills the given advertisement, a splash one included, and returns it.
     */
    public <T extends Advertisement> T copyTo(T advertisement) {
        advertisement.setId(id);
        advertisement.setTitle(title);
        advertisement.setObjectType(object_type);
        advertisement.setObjectId(object_id);
        advertisement.setPictureUrl(picture_url);
        advertisement.setSharePic(share_pic);
        advertisement.setUrl(url);
        advertisement.setStartTime(start_time);
        advertisement.setEndTime(end_time);
        return advertisement;
    }
}
