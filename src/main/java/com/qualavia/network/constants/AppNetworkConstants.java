/*
 * Holds the server base URL and a set of action-name strings for network requests. BASE_URL is a
 * static prefix; OfficesFragment adds a script path and a query string to it to build its request
 * URL. The office-list request writes its action value, get-office-list, inline rather than using
 * one of the constants below.
 */
package com.qualavia.network.constants;

/**
 * Class AppNetworkConstants - Class created for Constants required for Network Module
 */
public class AppNetworkConstants {

    /**
     * Not final, so code can reassign it at runtime; URLs built afterwards use the new value,
     * while URLs already built keep the old one.
     */
    public static String BASE_URL = "https://www.listings.example/api/";

    /**
     * Values must match exactly: most are lowercase and hyphenated, but forgotPassword is
     * camelCase and signup has no hyphen.
     */
    public static final String ACTION_CREATE_LIST = "create-list";
    public static final String ACTION_DELETE_PROPERTY = "delete-property";
    public static final String ACTION_EDIT_REQUEST = "edit-request";
    public static final String ACTION_FORGOT_PASSWORD = "forgotPassword";
    public static final String ACTION_GET_MEMBERS = "get-members";
    public static final String ACTION_GET_PROPERTY = "get-property-list";
    public static final String ACTION_INSERT_PROPERTY_LIST = "insert-property-to-list";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_MAKE_OFFER = "make-offer";
    public static final String ACTION_POST_PROPERTY = "post-property";
    public static final String ACTION_RECEIVED_OFFERS = "received-offers";
    public static final String ACTION_SAVE_DEVICE_TOKEN = "save-device-token";
    public static final String ACTION_SEND_SHARE_LIST = "send-share-list";
    public static final String ACTION_SENT_OFFERS = "sent-offers";
    public static final String ACTION_SET_LIST_WALL_IMAGE = "set-list-wall-image";
    public static final String ACTION_SET_PROFILE_PIC = "set-profile-picture";
    public static final String ACTION_SET_WALL_PIC = "set-wall-picture";
    public static final String ACTION_SIGN_UP = "signup";
    public static final String ACTION_SUBMIT_REQUEST = "submit-request";
    public static final String ACTION_UPDATE_FOLLOW = "update-follow";
    public static final String ACTION_UPDATE_PASSWORD = "update-password";
    public static final String ACTION_UPDATE_PROFILE = "update-profile";
    public static final String ACTION_DELETE_SHARED_LIST = "delete-shared-list";

}
