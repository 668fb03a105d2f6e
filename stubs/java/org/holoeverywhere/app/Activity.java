// Stand-in for HoloEverywhere's Activity (org.holoeverywhere.app.Activity): hands on to
// ActionBarSherlock's SherlockFragmentActivity, which gives the action bar, the menus and the
// support fragment manager. A menu selection that the activity doesn't take goes on to the
// support fragments that have a menu, as HoloEverywhere's activity hands it to them.
package org.holoeverywhere.app;

import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Activity extends SherlockFragmentActivity {
    private Menu mOptionsMenu;

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        mOptionsMenu = menu;
        return super.onCreatePanelMenu(featureId, menu);
    }

    // Runs within ActionBarSherlock's dispatch, where the native item goes to FragmentActivity,
    // which hands it to the fragments.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        android.view.MenuItem selected = mOptionsMenu instanceof MenuWrapper
                ? ((MenuWrapper) mOptionsMenu).unwrap().findItem(item.getItemId()) : null;
        return selected != null && onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selected);
    }
}
