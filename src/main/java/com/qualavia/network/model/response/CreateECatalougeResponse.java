package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds only list_id; emptyJson and toJson come from BaseResponse.
 */
public class CreateECatalougeResponse extends BaseResponse {
    @SerializedName("list_id")
    @Expose
    public String listId;


    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return CreateECatalougeResponse object to fetch data from.
     */
    public static CreateECatalougeResponse fromJson(String jsonString) {
        // Returns null on null input or malformed JSON; callers must check for null.
        CreateECatalougeResponse userObject = null;
        try {
            Gson gson = new Gson();
            userObject = gson.fromJson(jsonString, CreateECatalougeResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userObject;
    }
}
