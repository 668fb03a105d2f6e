/*
 * Restyles the ActionBarSherlock SearchView after its own constructor has built its children. The
 * close and voice buttons are reached by reflection on private fields, while the search button and
 * search plate are found by id. The close button is rewired to empty the query without submitting
 * it.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.widget.SearchView;
import com.briralix.op.hiker.R;

import java.lang.reflect.Field;

public class HikingSearchView extends SearchView {

    public HikingSearchView(Context context) {
        super(context);
        setIcon();
    }

    public HikingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon();
    }

    private void setIcon() {
        try {
            // Any failure in this block, such as a missing field, a failed cast or a null view, is
            // caught below and skips every later step; if mVoiceButton cannot be found, the search
            // button and plate keep their stock look.
            Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            ImageView closeBtn = (ImageView) searchField.get(this);
            closeBtn.setImageResource(R.drawable.abs__ic_clear_normal);
            closeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HikingSearchView.this.setQuery("", false);
                }
            });
            
            searchField = SearchView.class.getDeclaredField("mVoiceButton");
            searchField.setAccessible(true);
            ImageView voiceButton = (ImageView) searchField.get(this);
            voiceButton.setImageResource(R.drawable.abs__ic_voice_search_api_holo_light);

            ImageView searchButton = (ImageView) findViewById(R.id.abs__search_button);
            searchButton.setImageResource(R.drawable.actionbar_search_btn);

            LinearLayout plate = (LinearLayout) findViewById(R.id.abs__search_plate);
            plate.setBackgroundResource(R.drawable.hiking__textfield_searchview_holo_dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
