/*
 * Serializable and Parcelable contact holding an id, name, card id, phone, gender and pinyin text,
 * plus an in-memory checked flag. writeToParcel writes one long followed by five strings, and
 * CREATOR rebuilds an instance by reading them back in that same sequence. A new field must be
 * added to both methods at the same position.
 */
package com.briralix.op.hiker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Contact the user registers for activities. Passed between screens as a Parcelable; checked is
 * the list selection and is not parceled.
 */
public class ContactPeople implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private long contactId;

    private String name;

    private String cardId;

    private String phone;

    private String gender;

    /**
     * pinyin is stored as given; nothing here derives it from name.
     */
    private String pinyin;

    /**
     * writeToParcel never writes this flag, so a contact rebuilt from a Parcel always arrives
     * unchecked, even if it was checked when sent. Java serialization does keep it, because the
     * field is not transient.
     */
    private boolean checked;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the parceled contents.
        return 0;
    }

    /**
     * Write order is the wire format; createFromParcel reads the same fields in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeString(name);
        dest.writeString(cardId);
        dest.writeString(phone);
        dest.writeString(gender);
        dest.writeString(pinyin);
    }

    public static final Parcelable.Creator<ContactPeople> CREATOR = new Parcelable.Creator<ContactPeople>() {

        @Override
        public ContactPeople createFromParcel(Parcel source) {
            // Fields are assigned directly instead of through the setters. Because the reads go by
            // position, swapping two string reads, such as name and cardId, would silently
            // exchange the values instead of failing.
            ContactPeople people = new ContactPeople();
            people.contactId = source.readLong();
            people.name = source.readString();
            people.cardId = source.readString();
            people.phone = source.readString();
            people.gender = source.readString();
            people.pinyin = source.readString();
            return people;
        }

        @Override
        public ContactPeople[] newArray(int size) {
            // Parcel uses this to allocate typed arrays, and every slot starts as null.
            return new ContactPeople[size];
        }
    };
}
