package com.qualavia.network.model.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of store/ManageShopping.php?action=get-list-properties.
 */
public class GetPropertiesParentResponse extends BaseResponse {
    /**
     * Kept raw: each key is a section name holding an object with the section's properties in
     * an array under that same key.
     */
    @SerializedName("data")
    @Expose
    public JsonObject data;

    public static GetPropertiesParentResponse fromJson(String jsonString) {
        return parse(jsonString, GetPropertiesParentResponse.class);
    }
}
