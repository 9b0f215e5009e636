/*
 * Holds the properties: Gson turns the data array into PropertyResponse objects, and fromJson
 * builds the whole answer through the inherited parse. data stays null when the key is absent.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of store/AddProperty.php?action=view-property.
 */
public class ViewPropertiesParentResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public ArrayList<PropertyResponse> data;

    public static ViewPropertiesParentResponse fromJson(String jsonString) {
        return parse(jsonString, ViewPropertiesParentResponse.class);
    }
}
