/*
 * Gson reads the office profile answer into the status fields and a Data object whose fields are
 * all strings.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Office profile (store/store.php?action=get-office-profile).
 */
public class OfficeDetailResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public Data data;

    /** The profile object under "data". */
    public static class Data {
        @SerializedName("store_title")
        @Expose
        public String storeTitle;

        @SerializedName("email")
        @Expose
        public String email;

        @SerializedName("phone")
        @Expose
        public String phone;

        @SerializedName("location")
        @Expose
        public String location;

        /** A whole number as text; the screen adds or takes one on follow / unfollow. */
        @SerializedName("follow_count")
        @Expose
        public String followCount;

        /**
         * Text, like follow_count, so it must be parsed before any arithmetic.
         */
        @SerializedName("store_property_count")
        @Expose
        public String storePropertyCount;

        @SerializedName("image_path")
        @Expose
        public String imagePath;

        @SerializedName("wall_image_path")
        @Expose
        public String wallImagePath;
    }

    /**
     * Returns null on malformed input; a parsed answer may still have a null data.
     */
    public static OfficeDetailResponse fromJson(String jsonString) {
        return parse(jsonString, OfficeDetailResponse.class);
    }
}
