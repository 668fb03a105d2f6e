/*
 * Carries the contacts list of a response beside BaseCollector's status fields, with the
 * annotation naming ContactPeopleCollectorInfo as the element class for HttpSerializer.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ContactPeopleCollectorInfo;

import java.util.List;

public class ContactPeopleCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ContactPeopleCollectorInfo.class)
    private List<ContactPeopleCollectorInfo> contacts;

    public List<ContactPeopleCollectorInfo> getContacts() {
        // Returns null when no list was set. toString is inherited, so the contacts are not
        // printed.
        return contacts;
    }

    public void setContacts(List<ContactPeopleCollectorInfo> contacts) {
        this.contacts = contacts;
    }
}
