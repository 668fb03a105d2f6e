package com.briralix.op.hiker.session;

import static org.junit.Assert.assertTrue;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.ui.DashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void signInFromProfileTabShowsProfile() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        String text = app.await(dashboard, "山野行者");
        app.show(dashboard, "signed in");
        assertTrue(text, text.contains("山野行者"));
    }
}
