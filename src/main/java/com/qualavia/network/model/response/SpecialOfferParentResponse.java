/*
 * Holds the special offers: Gson turns the data array into SpecialOfferProperty objects, and
 * fromJson builds the whole answer through the inherited parse. data stays null when the key is
 * absent.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer listing the special offers.
 */
public class SpecialOfferParentResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public ArrayList<SpecialOfferProperty> data;

    public static SpecialOfferParentResponse fromJson(String jsonString) {
        return parse(jsonString, SpecialOfferParentResponse.class);
    }
}
