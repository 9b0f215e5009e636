package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Class GetCategoryListResponse - JSON Parsing class for category list parent response
 */
public class GetCategoryListResponse extends BaseResponse {
    /**
     * Starts as an empty list, which stays when the key is absent; an explicit "data": null makes
     * it null.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<CategoryList> data = new ArrayList<>();

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return GetCategoryListResponse object to fetch categories from.
     */
    public static GetCategoryListResponse fromJson(String jsonString) {
        // Returns null on null input or malformed JSON; the exception is only printed, so callers
        // must check for null before reading data.
        GetCategoryListResponse categoryListResponse = null;
        try {
            Gson gson = new Gson();
            categoryListResponse = gson.fromJson(jsonString, GetCategoryListResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryListResponse;
    }

    @Override
    public String emptyJson() {
        return "{}";
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
