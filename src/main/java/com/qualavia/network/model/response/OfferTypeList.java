/*
 * One offer type choice, parsed on its own by fromJson from an element of the create-info
 * offer_types array.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An offer type choice of the property create info.
 */
public class OfferTypeList extends BaseResponse {
    @SerializedName("offer_type_id")
    @Expose
    public String offerTypeId;

    @SerializedName("offer_type_name")
    @Expose
    public String offerTypeName;

    public static OfferTypeList fromJson(String jsonString) {
        return parse(jsonString, OfferTypeList.class);
    }
}
