/*
 * Stores plaza travelog rows and keeps their creators' profiles current. Both sync methods upsert
 * each log through createOrUpdateByServerId and then pass a non-null creator to
 * ProfileDaoImpl.syncProfile, so a log and its author are written together. The list form runs the
 * whole loop inside one callBatchTasks call on the travelog DAO.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.PlazaTravelogVo;

import java.util.List;
import java.util.concurrent.Callable;

public class PlazaTravelogVoDaoImpl extends DbHelper<PlazaTravelogVo>{

    private static PlazaTravelogVoDaoImpl instance = null;
    
    private PlazaTravelogVoDaoImpl(){
        
    }
    /**
     * Lazily builds the one shared instance; the method is synchronized so two first callers
     * cannot both construct it.
     */
    public static synchronized PlazaTravelogVoDaoImpl getInstance(){
        if(instance == null){
            instance = new PlazaTravelogVoDaoImpl();
        }
        return instance;
    }
    
    public PlazaTravelogVo queryByLogId(long logId){
        return query(PlazaTravelogVo.class,"id",logId);
    }
    
    public void deleteByLogId(long id) {
        delete(PlazaTravelogVo.class,"id",id);
    }
    
    public void sync(final List<PlazaTravelogVo> list){
        try {
            getDao(PlazaTravelogVo.class).callBatchTasks(new Callable<Object>() {  
                public Object call() throws Exception {
                    for(PlazaTravelogVo model:list)
                    {
                        createOrUpdateByServerId(model);
                        if (model.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().syncProfile(model.getCreatedBy());
                        }
                    }
                    return null;  
                }  
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs outside any batch and catches nothing, so a runtime exception from either write reaches
     * the caller, unlike the list form.
     */
    public void sync(final PlazaTravelogVo log) {
        createOrUpdateByServerId(log);
        if (log.getCreatedBy() != null) {
            ProfileDaoImpl.getInstance().syncProfile(log.getCreatedBy());
        }
    }
}
