/*
 * Plain holder for one device contact: its id, display name, phone number and photo URI. toString
 * returns the display name, so anything that renders objects through toString shows the contact's
 * name.
 */
package com.miretor.wings.data;

import android.net.Uri;

public class PhoneContact
{
    private long id;

    private String phoneNumber;

    /**
     * May be null when the contact has no photo. Nothing here checks it.
     */
    private Uri imgUri;

    private String displayName;

    public PhoneContact(long id, String displayName, String phoneNumber, Uri imgUri)
    {
        this.id = id;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.imgUri = imgUri;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public long getId()
    {
        return id;
    }

    public Uri getImgUri()
    {
        return imgUri;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setImgUri(Uri imgUri)
    {
        this.imgUri = imgUri;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString()
    {
        // Returns null when the contact was created without a display name.
        return displayName;
    }
}
