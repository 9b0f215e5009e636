/*
 * Gson maps one property entry, from a list or a category, to these six string fields.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One property of a list or of a category (get-list-properties, view-property).
 */
public class PropertyResponse extends BaseResponse {
    @SerializedName("property_id")
    @Expose
    public String propertyId;

    /**
     * Names the list that holds this property, in answers where there is one.
     */
    @SerializedName("list_id")
    @Expose
    public String listId;

    @SerializedName("property_title")
    @Expose
    public String propertyTitle;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("price")
    @Expose
    public String price;

    @SerializedName("image_path")
    @Expose
    public String imagePath;

    /**
     * Parses a single property object and returns null on malformed input.
     */
    public static PropertyResponse fromJson(String jsonString) {
        return parse(jsonString, PropertyResponse.class);
    }
}
