/*
 * Local store for plaza live items. syncPlazaLiveItemList writes a server list in one
 * callBatchTasks call, matching each item by server id. queryItemOrderById rebuilds each stored
 * item with its travel log view and that log's posts, loaded from PlazaTravelogVoDaoImpl and
 * PlazaPostVoDaoImpl.
 */
package com.briralix.op.hiker.database;

import android.util.Log;

import com.briralix.op.hiker.model.PlazaLiveItem;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PlazaTravelogVo;

import java.util.List;
import java.util.concurrent.Callable;

public class PlazaLiveItemDaoImpl extends DbHelper<PlazaLiveItem> {

    private static final String TAG = "PlazaLiveItem";
    
    private static PlazaLiveItemDaoImpl instance = null;
    
    private PlazaLiveItemDaoImpl() {
        super();
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PlazaLiveItemDaoImpl getInstance() {
        if (null == instance) {
            instance = new PlazaLiveItemDaoImpl();
        }
        return instance;
    }

    public void syncPlazaLiveItemList(final List<PlazaLiveItem> plazaList) {
        try {
            this.getDao(PlazaLiveItem.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    for (PlazaLiveItem plazaItem : plazaList) {
                    	// The qualified this reaches the DAO from inside the anonymous Callable.
                    	PlazaLiveItemDaoImpl.this.createOrUpdateByServerId(plazaItem);                                              
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // The exception is logged without its stack trace and not rethrown.
            Log.e(TAG, "createActivity with list Exception");
        }
    }

    /**
     * Query all PlazaLiveItem from DB order by id.
     * @return PlazaLiveItem list includes all PlazaLiveItem.
     */
    public List<PlazaLiveItem> queryItemOrderById() {
        List<PlazaLiveItem> plazaItemList = queryForAllOrderby(PlazaLiveItem.class, "id");
        if (plazaItemList != null) {
            for (PlazaLiveItem plazaItem : plazaItemList) {
                // The log is looked up by the item's logId, but the posts are looked up by the
                // item's own id through the plazaItemId column.
                PlazaTravelogVo logPlaza = PlazaTravelogVoDaoImpl.getInstance().queryByLogId(
                        plazaItem.getLogId());
                if (logPlaza != null) {
                    List<PlazaPostVo> postList = PlazaPostVoDaoImpl.getInstance()
                            .getPostByPlazaItemId(plazaItem.getId());
                    logPlaza.setPostVos(postList);
                }
                // Runs even when no log is found, so such items carry a null log view and their
                // posts are not loaded.
                plazaItem.setLogVo(logPlaza);
            }
        }
        return plazaItemList;
    }

    /**
     * Delete all PlazaLiveItem from DB.
     */
    public void deleteAll() {
        this.removeAll(PlazaLiveItem.class);
    }
}
