package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class CategoryList - JSON Parsing class for category list
 */
public class CategoryList extends BaseResponse {
    /**
     * Field names map the server keys category_id and category_name; both are read as strings.
     */
    @SerializedName("category_id")
    @Expose
    public String categoryId;

    @SerializedName("category_name")
    @Expose
    public String categoryName;

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return CategoryList object to fetch category data from.
     */
    public static CategoryList fromJson(String jsonString) {
        // Returns null on null input or malformed JSON; the exception is only printed, so callers
        // must check for null.
        CategoryList categoryObject = null;
        try {
            Gson gson = new Gson();
            categoryObject = gson.fromJson(jsonString, CategoryList.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryObject;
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
