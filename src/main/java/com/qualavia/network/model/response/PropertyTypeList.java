/*
 * Gson maps the property_type_id and property_type_name JSON keys onto two string fields, and
 * fromJson passes the text with this class to the inherited parse to build one choice.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A property type choice of the property create info.
 */
public class PropertyTypeList extends BaseResponse {
    @SerializedName("property_type_id")
    @Expose
    public String propertyTypeId;

    @SerializedName("property_type_name")
    @Expose
    public String propertyTypeName;

    public static PropertyTypeList fromJson(String jsonString) {
        return parse(jsonString, PropertyTypeList.class);
    }
}
