/*
 * Holds the lists shared with the user: Gson turns the data array into SharedChildResponse
 * objects, and fromJson builds the whole answer through the inherited parse. data stays null when
 * the key is absent.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer listing the lists shared with the user.
 */
public class SharedParentResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public ArrayList<SharedChildResponse> data;

    public static SharedParentResponse fromJson(String jsonString) {
        return parse(jsonString, SharedParentResponse.class);
    }
}
