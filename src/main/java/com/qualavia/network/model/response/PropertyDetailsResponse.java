/*
 * Gson reads the property profile answer into the status fields and a Data object of string fields
 * mapped from snake_case keys.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Property profile (user/Property.php?action=get-property-profile).
 */
public class PropertyDetailsResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public Data data;

    /** The property object under "data". */
    public static class Data {
        @SerializedName("property_title")
        @Expose
        public String propertyTitle;

        @SerializedName("description")
        @Expose
        public String description;

        /**
         * Text as parsed; callers convert it if they need a number.
         */
        @SerializedName("price")
        @Expose
        public String price;

        /**
         * Filled from the JSON key image_path, not from a key named storagePath.
         */
        @SerializedName("image_path")
        @Expose
        public String storagePath;

        @SerializedName("country_name")
        @Expose
        public String countryName;

        @SerializedName("city_name")
        @Expose
        public String cityName;

        @SerializedName("offer_type_name")
        @Expose
        public String offerTypeName;

        @SerializedName("property_type_name")
        @Expose
        public String propertyTypeName;

        @SerializedName("office_title")
        @Expose
        public String officeTitle;

        @SerializedName("neighborhood")
        @Expose
        public String neighborhood;

        @SerializedName("category_name")
        @Expose
        public String categoryName;

        @SerializedName("region_name")
        @Expose
        public String regionName;
    }

    /**
     * Returns null on null or malformed input, and data may be null when the answer has none.
     */
    public static PropertyDetailsResponse fromJson(String jsonString) {
        return parse(jsonString, PropertyDetailsResponse.class);
    }
}
