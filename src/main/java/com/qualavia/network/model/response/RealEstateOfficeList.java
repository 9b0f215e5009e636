/*
 * One office choice read from JSON: Gson fills storeId and storeName from store_id and store_name,
 * and fromJson builds it through the inherited parse.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An office choice of the property create info.
 */
public class RealEstateOfficeList extends BaseResponse {
    @SerializedName("store_id")
    @Expose
    public String storeId;

    @SerializedName("store_name")
    @Expose
    public String storeName;

    public static RealEstateOfficeList fromJson(String jsonString) {
        return parse(jsonString, RealEstateOfficeList.class);
    }
}
