/*
 * Local store for InternalMessage rows with user id, id and unread columns. syncMessages and
 * syncMessage write a message together with its action and the action's data inside one
 * callBatchTasks call, matching messages by server id. The read queries filter by user id; the
 * unread flag is cleared per message id and counted per user.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.InternalMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MessageDaoImpl extends DbHelper<InternalMessage> {

    private static final String TAG = "MessageDaoImpl";

    private final static String COLUM_ID = "id";
    private final static String COLUM_USER_ID = "userId";
    private final static String COLUM_UNREAD = "unReaded";
    
    private static MessageDaoImpl instance = null;
    
    private MessageDaoImpl() {
        super();
    }
    
    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public synchronized static MessageDaoImpl getInstance() {
        if (null == instance) {
            instance = new MessageDaoImpl();
        }
        return instance;
    }

    /**
     * Per message, in one batch: the action's data, the action, the creator profile, then the
     * message. Any exception is logged with its stack trace and dropped.
     */
    public void syncMessages(final List<InternalMessage> messages) {
        try {
            this.getDao(InternalMessage.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (final InternalMessage message : messages) {
                        // The action's data is written before the action itself, so the data row
                        // is already stored when the action row goes in.
                        if (null != message.getAction()) {
                            if (null != message.getAction().getData()) {
                                new DbHelper<>().createOrUpdate(message.getAction()
                                        .getData());
                            }
                            new DbHelper<>().createOrUpdate(message.getAction());
                        }
                        
                
                        if (null != message.getCreatedBy()) {
                            ProfileDaoImpl.getInstance().createOrUpdateByServerId(message.getCreatedBy());
                        }
                        
                        // MessageDaoImpl.this is needed because inside the anonymous Callable a
                        // bare this would refer to the Callable.
                        MessageDaoImpl.this.createOrUpdateByServerId(message);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncMessages Exception", e);
        }
    }
    
    /**
     * Stores one message, then its action, then the action's data. A null message is skipped and
     * nothing is written. Unlike syncMessages, the creator profile is not stored, and the
     * exception is logged without its stack trace.
     */
    public void syncMessage(final InternalMessage message) {
        try {
            this.getDao(InternalMessage.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    if(null != message) {
                    MessageDaoImpl.this.createOrUpdateByServerId(message);
                        if (null != message.getAction()) {
                            new DbHelper<>().createOrUpdate(message.getAction());
                            if (null != message.getAction().getData()) {
                                new DbHelper<>().createOrUpdate(message.getAction().getData());
                            }
                        }
                    }    
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncMessages Exception");
        }
    }
    
    public List<InternalMessage> queryByUserId(long userId) {
        // Ordered on the id column with the flag false, the opposite of the true that PhotoDaoImpl
        // passes for its ascending sequence order.
        return queryForAllOrderby(InternalMessage.class, COLUM_USER_ID, userId, COLUM_ID, false);
    }
    
    public void deleteByUserId(long userId) {
        removeByOneColumn(InternalMessage.class, COLUM_USER_ID , userId);
    }
    
    public void updateReadStatusById(long msgId) {
        // Sets unReaded to false only on the row whose id equals msgId.
        update(InternalMessage.class, COLUM_UNREAD, false, COLUM_ID, msgId);
    }
    
    public List<InternalMessage> queryUnreadByUserId(long userId) {
        Map<String, Object> map = new HashMap<>();
        map.put(COLUM_UNREAD, true);
        map.put(COLUM_USER_ID, userId);
        return queryForAll(InternalMessage.class, map);
    }
    
    /**
     * Counts rows where unReaded is true and userId matches; both map entries apply to the same
     * query.
     */
    public int countUnreadByUserId(long userId) {
        Map<String, Object> map = new HashMap<>();
        map.put(COLUM_UNREAD, true);
        map.put(COLUM_USER_ID, userId);
        return countOfColumns(InternalMessage.class, map);
    }
}
