/*
 * Builds the wheel's rows as styled TextViews: getItem fills one with an element's text and
 * getEmptyItem leaves it blank, both through getTextView, so every row gets the same padding, text
 * size and colour. register and unregister keep the observers in a list.
 */
package com.briralix.op.hiker.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array: item i is a centred line of text showing items[i].toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    /**
     * Default text size in sp.
     */
    private static final int DEFAULT_TEXT_SIZE = 18;

    private Context mContext;
    private T[] mItems;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

    /**
     * The caller's array is held, not copied, so later changes to its elements show in rows built
     * afterwards.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Text size of the items in sp.
     */
    public void setTextSize(int textSize) {
        // Takes effect for TextViews styled after this call.
        mTextSize = textSize;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null; the wheel asks getEmptyItem for those rows instead.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = getTextView(convertView);
        T item = mItems[index];
        // A null element shows as an empty row.
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View convertView) {
        // A TextView passed back is restyled and reused; anything else, null included, gets a new
        // one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : new TextView(mContext);
        // 8dp on each side, for example 16px at density 2.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // Set in sp, so the user's font scale applies.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }
}
