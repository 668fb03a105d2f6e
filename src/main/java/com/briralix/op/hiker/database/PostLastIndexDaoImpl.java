/*
 * Holds a singleton DAO for PostLastIndex rows and looks one up by matching its postId column to
 * the given id.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.PostLastIndex;

public class PostLastIndexDaoImpl extends DbHelper<PostLastIndex>{
    
    private static PostLastIndexDaoImpl instance = null;
    private PostLastIndexDaoImpl() {
        
    }
    public static PostLastIndexDaoImpl getInstance(){
        if(instance == null){
            instance = new PostLastIndexDaoImpl();
        }
        return instance;
    }
    
    public PostLastIndex queryPostLastIndexById(long id){
        return query(PostLastIndex.class,"postId",id);
    }
}
