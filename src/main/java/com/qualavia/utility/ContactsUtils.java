package com.qualavia.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.qualavia.appconstant.AppConstants;

import java.util.ArrayList;

/**
 * Reads the phone numbers of the device's contact book.
 */
public class ContactsUtils {

    /**
     * Every distinct phone number in the contact book; the list is also kept in
     * AppConstants.contactList.
     */
    public static ArrayList<String> getAllContactListFromContactBook(Context context) {
        ArrayList<String> numbers = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (!Validator.isEmptyString(number) && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
            cursor.close();
        }
        AppConstants.contactList = numbers;
        return numbers;
    }
}
