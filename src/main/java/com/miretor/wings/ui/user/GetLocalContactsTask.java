/*
 * Reads up to 50 device contacts that have a phone number and gives each a cleaned number and a
 * photo URI, using ContactsView.PhoneContact entries. The first query builds the capped list in id
 * order; the second walks phone rows, also in id order, and merges them into the list by moving an
 * index forward. The class runs as a MyRoboAsyncTask, and get() only executes it without showing
 * any progress.
 */
package com.miretor.wings.ui.user;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class GetLocalContactsTask extends MyRoboAsyncTask<List<ContactsView.PhoneContact>> {

    protected GetLocalContactsTask(Context c) {
        super(c);
    }

    public GetLocalContactsTask get() {
        execute();

        return this;
    }

    @Override
    public List<ContactsView.PhoneContact> call() {
        // Caps the first pass at 50 contacts; a cursor with 3 rows gives 3 entries and one with 80
        // rows gives the 50 lowest ids.
        final int MAX_CONTACTS = 50;
        List<ContactsView.PhoneContact> contacts = new ArrayList<ContactsView.PhoneContact>();
        // Sorted by id ascending, as the merge below assumes to match the sorted phone cursor.
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.Contacts._ID + " ASC");

        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            if (cursor.moveToFirst()) {
                do {
                    contacts.add(new ContactsView.PhoneContact(cursor.getLong(idIndex),
                            cursor.getString(nameIndex), null, null));
                } while ((contacts.size() < MAX_CONTACTS) && cursor.moveToNext());
            }

            cursor.close();
        }

        cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        "data15"},
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");

        if (cursor != null) {
            // cpi holds the index of the next contact to take; it is 1 when a first contact exists
            // and 0 when the list is empty.
            int cpi = contacts.size();
            ContactsView.PhoneContact currentPhoneContact = cpi > 0 ?
                    contacts.get(0) :
                    null;
            cpi = cpi > 0 ?
                    1 :
                    0;

            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoIndex = cursor.getColumnIndex("data15");
                do {
                    // Only true when the list is empty, which ends the loop on the first phone
                    // row.
                    if (currentPhoneContact == null)
                        break;

                    long id = cursor.getLong(idIndex);
                    String phoneNumber = cursor.getString(numberIndex);
                    byte[] imgBlob = cursor.getBlob(photoIndex);

                    if (imgBlob != null) {
                        BitmapFactory.decodeByteArray(imgBlob, 0, imgBlob.length);
                    }
                    phoneNumber = cleanPhoneNumber(phoneNumber);

                    // advance the contact list to the contact id of the current phone row
                    while ((currentPhoneContact.getId() < id) && (cpi < contacts.size())) {
                        currentPhoneContact = contacts.get(cpi);
                        cpi++;
                    }

                    // Phone rows for contacts left out past the 50 limit match nothing and are
                    // skipped.
                    if (currentPhoneContact.getId() == id) {
                        // Each matching phone row overwrites the number, so a contact with several
                        // numbers keeps the last one in cursor order.
                        currentPhoneContact.setPhoneNumber(phoneNumber);

                        currentPhoneContact.setImgUri(Uri.withAppendedPath(
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return contacts;
    }

    /**
     * Keeps a leading plus and every ASCII digit, so "+20 12-345" gives "+2012345"; null or empty
     * input gives null.
     */
    public String cleanPhoneNumber(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        if (phoneNumber == null || phoneNumber.length() == 0)
            return null;

        if (phoneNumber.charAt(0) == '+')
            sb.append('+');

        for (int i = 0; i < phoneNumber.length(); i++) {
            char ch = phoneNumber.charAt(i);
            if ('0' <= ch && ch <= '9')
                sb.append(ch);
        }

        return sb.toString();
    }
}
