package com.briralix.op.hiker.lib.crop;

import android.app.Activity;

/**
 * Shadow class for Activity which overrides onSearchRequested()
 * and do nothing.
 *
 */
public class NoSearchActivity extends Activity {
    /**
     * Returning false reports that no search was started for this activity.
     */
    @Override
    public boolean onSearchRequested() {
        // disable search key function
        return false;
    }
}
