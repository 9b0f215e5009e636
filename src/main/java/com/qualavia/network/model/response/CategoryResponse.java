package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class CategoryResponse - JSON Parsing class for category response
 */
public class CategoryResponse extends BaseResponse {
    /**
     * Same category keys as CategoryList plus list_id and image_path, all read as strings.
     */
    @SerializedName("category_id")
    @Expose
    public String categoryId;

    @SerializedName("category_name")
    @Expose
    public String categoryName;

    @SerializedName("list_id")
    @Expose
    public String listId;

    @SerializedName("image_path")
    @Expose
    public String imagePath;

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return CategoryResponse object to fetch category data from.
     */
    public static CategoryResponse fromJson(String jsonString) {
        // Returns null on null input or malformed JSON; the exception is only printed, so callers
        // must check for null before reading fields.
        CategoryResponse categoryObject = null;
        try {
            Gson gson = new Gson();
            categoryObject = gson.fromJson(jsonString, CategoryResponse.class);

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
