/*
 * Converts one plaza feed entry into a PlazaLiveItem. The id and type are always copied. Only an
 * entry of type 1 that carries data gets a converted travel log, with its log id, like flag and
 * posts. Each of those posts is then tagged with this entry's id.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.PlazaLiveItem;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PlazaTravelogVo;

import java.util.List;

public class PostLiveListCollectorInfo {

    private long id;

    /**
     * Only the value 1 causes data to be converted in copyTo. Any other type yields an item with
     * just id and type.
     */
    private int type;

    private PlazaTrailLogListCollectorInfo data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PlazaTrailLogListCollectorInfo getData() {
        return data;
    }

    public void setData(PlazaTrailLogListCollectorInfo data) {
        this.data = data;
    }
    
    public PlazaLiveItem copyTo(PlazaLiveItem plazaItem){
        if(null == plazaItem)
            plazaItem = new PlazaLiveItem();
        plazaItem.setId(id);
        plazaItem.setType(type);
        if(null != data && type == 1){
            // copy2PlazaTravelLogVO reads data's log directly, so a type 1 entry needs a log
            // inside data.
            PlazaTravelogVo log = data.copy2PlazaTravelLogVO(null);
            plazaItem.setLogVo(log);
            plazaItem.setLogId(log.getId());
            // The item is liked only when the log exists and its is_like is exactly 1.
            if(data.getLog() != null && data.getLog().getIs_like() == 1){
                plazaItem.setIsLike(true);
            }else{
                plazaItem.setIsLike(false);
            }
            // Each plaza post records this entry's id as its plaza item id.
            if(null != log.getPostVos()){
                List<PlazaPostVo> plazaList = log.getPostVos();
                for (PlazaPostVo post : plazaList) {
                    post.setPlazaItemId(id);
                }
            }
        }
        return plazaItem;
    }
    
    @Override
    public String toString() {
        return super.toString() + "id=" + this.id + "type=" + this.type + ";"
                + "data=" + this.data + ";";
    }
}
