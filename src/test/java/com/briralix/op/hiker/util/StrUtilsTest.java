/*
 * Robolectric tests for StrUtils.parseUrl, which turns a URL's parameters into a Bundle. A plain
 * Application keeps the app's own startup out of these tests.
 */
package com.briralix.op.hiker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrUtilsTest {

    @Test
    public void parseUrlMergesQueryAndFragmentWithFragmentWinning() {
        // The query sets activityId to 7 and the fragment sets it to 9; reading 9 shows the
        // fragment wins, and the percent-encoded name comes back decoded.
        Bundle b = StrUtils.parseUrl("http://h/p?activityId=7&activityName=%E5%BE%92%E6%AD%A5#activityId=9");
        assertEquals("9", b.getString("activityId"));
        assertEquals("徒步", b.getString("activityName"));
    }

    @Test
    public void parseUrlOfMalformedUrlIsEmpty() {
        // Text that is not a URL yields an empty Bundle instead of an exception.
        assertTrue(StrUtils.parseUrl("not a url").isEmpty());
    }
}
