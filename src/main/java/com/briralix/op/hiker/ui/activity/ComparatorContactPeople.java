package com.briralix.op.hiker.ui.activity;

import com.briralix.op.hiker.model.ContactPeople;

import java.util.Comparator;

/**
 * A class for comparing Contact People base on their pinyin.
 */
public class ComparatorContactPeople implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        ContactPeople p0 = (ContactPeople) arg0;
        ContactPeople p1 = (ContactPeople) arg1;
        // Ascending by pinyin. Both arguments must be ContactPeople with non-null pinyin.
        return p0.getPinyin().compareTo(p1.getPinyin());
    }
}
