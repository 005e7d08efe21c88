/*
 * Reads device contacts that have a phone number and gives each a cleaned number and a photo URI.
 * It runs two content resolver queries, both sorted by contact id ascending: the first builds the
 * contact list, the second walks phone rows and moves an index forward through that list to merge
 * them. get() shows a loading message and then starts the task.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miretor.wings.R;
import com.miretor.wings.data.PhoneContact;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.ArrayList;
import java.util.List;

public class GetContactsTask extends ProgressDialogTask<List<PhoneContact>>{
    public GetContactsTask get() {
        showProgress(R.string.loading_contacts);
        execute();

        return this;
    }

    /**
     * Keeps a leading plus sign and every ASCII digit and drops all other characters. For example
     * "+1 (555) 010-2030" gives "+15550102030"; null or empty input gives null, and input with no
     * digits and no leading plus gives an empty string.
     */
    public String cleanPhoneNumber(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        if (phoneNumber == null || phoneNumber.length() == 0)
            return null;

        // The plus is checked separately because the loop below keeps digits only; a plus anywhere
        // but the first position is dropped.
        if (phoneNumber.charAt(0) == '+')
            sb.append('+');

        for (int i = 0; i < phoneNumber.length(); i++) {
            char ch = phoneNumber.charAt(i);
            if ('0' <= ch && ch <= '9')
                sb.append(ch);
        }

        return sb.toString();
    }

    @Override
    protected List<PhoneContact> callWithAccount(Account account) {
        List<PhoneContact> contacts = new ArrayList<PhoneContact>();
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME },
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.Contacts._ID + " ASC");

        // When the query returns null the list stays empty, and the second pass then stops at its
        // first row.
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            if (cursor.moveToFirst()) {
                do {
                    // Number and image start as null and are filled in only if a matching phone
                    // row is found.
                    contacts.add(new PhoneContact(cursor.getLong(idIndex),
                            cursor.getString(nameIndex), null, null));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        "data15"},
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");

        if (cursor != null) {
            // currentPhoneContact starts at the first contact and cpi holds the index of the next
            // one to take, so cpi is 1 for a non-empty list and 0 for an empty one.
            int cpi = contacts.size();
            PhoneContact currentPhoneContact = cpi > 0 ?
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
                    // Only true when the contact list is empty, so the loop ends at once and an
                    // empty list is returned.
                    if (currentPhoneContact == null)
                        break;

                    long id = cursor.getLong(idIndex);
                    String phoneNumber = cursor.getString(numberIndex);
                    byte[] imgBlob = cursor.getBlob(photoIndex);

                    if (imgBlob != null) {
                        BitmapFactory.decodeByteArray(imgBlob, 0, imgBlob.length);
                    }
                    phoneNumber = cleanPhoneNumber(phoneNumber);

                    // both cursors are sorted by contact id, so advance the contact list to the current row
                    while ((currentPhoneContact.getId() < id) && (cpi < contacts.size())) {
                        currentPhoneContact = contacts.get(cpi);
                        cpi++;
                    }

                    // A contact with several phone rows is matched by each of them, so the last
                    // row in cursor order sets the stored number.
                    if (currentPhoneContact.getId() == id) {
                        currentPhoneContact.setPhoneNumber(phoneNumber);
                    }

                    // Only a matching id sets the photo URI.
                    if (currentPhoneContact.getId() == id)
                        currentPhoneContact.setImgUri(Uri.withAppendedPath(
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Contacts stay in ascending id order, including any for which no phone row matched.
        return contacts;
    }

    protected GetContactsTask() {
        super(null);
    }
}
