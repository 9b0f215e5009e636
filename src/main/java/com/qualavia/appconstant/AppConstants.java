package com.qualavia.appconstant;

import java.util.ArrayList;

/**
 * Values kept for the life of the process.
 */
public class AppConstants {

    /**
     * Phone numbers read from the contact book, kept so the share screen reads them only once.
     */
    public static ArrayList<String> contactList;
}
