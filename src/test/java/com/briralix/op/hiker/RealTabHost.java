package com.briralix.op.hiker;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its real code under Robolectric, in place of Robolectric's own TabHost shadow,
 * which keeps its tabs apart from the TabWidget (so a tab's indicator view could not be found,
 * as the dashboard's tabbed fragments do). Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets TabSpec keep its indicator and content, as TabHost's real code reads them. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
