package com.briralix.op.hiker.http.collector.model;

import android.icu.text.Transliterator;
import android.os.Build;

import com.briralix.op.hiker.model.ContactPeople;

/**
 * One of the user's contacts, who can be registered for activities.
 */
public class ContactPeopleCollectorInfo {

    private long contact_id;
    private String name;
    private String card_id;
    private String phone;
    private String gender;

    /**
     * Fills the given contact, or a new one when given null, and returns it.
     */
    public ContactPeople copyTo(ContactPeople contact) {
        if (contact == null) {
            contact = new ContactPeople();
        }
        contact.setContactId(contact_id);
        contact.setName(name);
        // The contact list is sorted by the pinyin of the name (the name itself before API 29).
        contact.setPinyin(name == null ? "" : Build.VERSION.SDK_INT < 29 ? name
                : Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name));
        contact.setCardId(card_id);
        contact.setPhone(phone);
        contact.setGender(gender);
        return contact;
    }
}
