package com.pg.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A hidden contact stored via OrmLite. Identity rests only on contactId, as in HidePhotos.
 */
public class Contacts implements Serializable {
    @DatabaseField(generatedId = true)
    private int contactId;

    @DatabaseField
    private String contactName;

    @DatabaseField
    private String contactNumber;

    public Contacts() {
    }

    public Contacts(String contactName, String contactNumber) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Contacts.class != o.getClass()) return false;
        return contactId == ((Contacts) o).contactId;
    }

    @Override
    public int hashCode() {
        return contactId;
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
