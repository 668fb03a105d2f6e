/*
 * Looks up a single club row by its id column, through a lazily created shared instance built on
 * DbHelper.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Club;

public class ClubDaoImpl extends DbHelper<Club> {
    private static final String TAG = ClubDaoImpl.class.getSimpleName();
    private static final String COLUM_ID = "id";
    private static ClubDaoImpl instance = null;
    private ClubDaoImpl () {
    }
    
    public static synchronized ClubDaoImpl getInstance() {
        if (instance == null) {
            instance = new ClubDaoImpl();
        }
        return instance;
    }
    
    
    /**
     * Matches the id column against the given Long.
     */
    public Club queryClubById (Long id) {
        return query(Club.class, COLUM_ID, id);
    }

}
