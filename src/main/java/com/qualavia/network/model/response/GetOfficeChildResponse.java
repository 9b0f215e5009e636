/*
 * Gson fills one office's string fields from an element of the office list, each mapped to its
 * snake_case key.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One office of the office list (store/store.php?action=get-office-list); all values strings.
 */
public class GetOfficeChildResponse extends BaseResponse {
    @SerializedName("store_id")
    @Expose
    public String storeId;

    @SerializedName("store_branch_id")
    @Expose
    public String storeBranchId;

    @SerializedName("store_title")
    @Expose
    public String storeTitle;

    @SerializedName("city_name")
    @Expose
    public String cityName;

    @SerializedName("location")
    @Expose
    public String location;

    /**
     * Coordinates stay text and must be parsed before any numeric use, for example
     * Double.parseDouble("24.7") gives 24.7.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;

    @SerializedName("longitude")
    @Expose
    public String longitude;

    @SerializedName("image_path")
    @Expose
    public String imagePath;

    /**
     * Parses a single office object and returns null on malformed input.
     */
    public static GetOfficeChildResponse fromJson(String jsonString) {
        return parse(jsonString, GetOfficeChildResponse.class);
    }
}
