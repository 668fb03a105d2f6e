/*
 * Carries one contact entry, result, beside BaseCollector's status fields, with the annotation
 * naming ContactPeopleCollectorInfo as its class for HttpSerializer. toString is inherited, so
 * result is not printed.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ContactPeopleCollectorInfo;

public class ContactPeopleEditCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ContactPeopleCollectorInfo.class)
    private ContactPeopleCollectorInfo result;

    public ContactPeopleCollectorInfo getResult() {
        // Returns null until a result is set.
        return result;
    }

    public void setResult(ContactPeopleCollectorInfo result) {
        this.result = result;
    }

}
