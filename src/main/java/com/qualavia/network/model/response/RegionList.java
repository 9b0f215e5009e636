/*
 * One region choice read from JSON: Gson fills regionId and regionName from region_id and
 * region_name, and fromJson builds it through the inherited parse.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region choice of the property create info.
 */
public class RegionList extends BaseResponse {
    @SerializedName("region_id")
    @Expose
    public String regionId;

    @SerializedName("region_name")
    @Expose
    public String regionName;

    public static RegionList fromJson(String jsonString) {
        return parse(jsonString, RegionList.class);
    }
}
