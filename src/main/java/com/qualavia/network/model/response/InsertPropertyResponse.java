package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer whose data is a message text (insert-property-to-list, send-share-list).
 */
public class InsertPropertyResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public String data;

    public static InsertPropertyResponse fromJson(String jsonString) {
        return parse(jsonString, InsertPropertyResponse.class);
    }
}
