/*
 * One special offer from SpecialOfferParentResponse's data array: Gson fills title, price and
 * image path, all as strings, with the image_path key landing in imageStoragePath.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A property of the special offers.
 */
public class SpecialOfferProperty extends BaseResponse {
    @SerializedName("property_title")
    @Expose
    public String propertyTitle;

    @SerializedName("price")
    @Expose
    public String price;

    @SerializedName("image_path")
    @Expose
    public String imageStoragePath;
}
