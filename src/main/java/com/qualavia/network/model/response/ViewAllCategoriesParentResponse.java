/*
 * Holds every category: Gson turns the data array into CategoryResponse objects, and fromJson
 * builds the whole answer through the inherited parse. data stays null when the key is absent.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of store/AddProperty.php?action=view-all-categories.
 */
public class ViewAllCategoriesParentResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public ArrayList<CategoryResponse> data;

    public static ViewAllCategoriesParentResponse fromJson(String jsonString) {
        return parse(jsonString, ViewAllCategoriesParentResponse.class);
    }
}
