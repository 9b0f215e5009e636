/*
 * Holds the property-create answer, with each choice list left as a raw Gson JsonArray so callers
 * can parse it element by element.
 */
package com.qualavia.network.model.response;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/Property.php?action=get-property-create-info.
 */
public class GetPropertyCreateInfo extends BaseResponse {
    /**
     * Null when the answer has no data object; each array inside may be null as well.
     */
    @SerializedName("data")
    @Expose
    public Data data;

    /**
     * Raw arrays; each element is parsed on its own into CitiesList, RealEstateOfficeList,
     * RegionList, PropertyTypeList, CategoryList or OfferTypeList.
     */
    public static class Data {
        @SerializedName("cities")
        @Expose
        public JsonArray cities;

        @SerializedName("stores")
        @Expose
        public JsonArray stores;

        @SerializedName("regions")
        @Expose
        public JsonArray regions;

        @SerializedName("property_types")
        @Expose
        public JsonArray propertyTypes;

        @SerializedName("categories")
        @Expose
        public JsonArray categories;

        @SerializedName("offer_types")
        @Expose
        public JsonArray offerType;
    }

    /**
     * Returns null on null or malformed input.
     */
    public static GetPropertyCreateInfo fromJson(String jsonString) {
        return parse(jsonString, GetPropertyCreateInfo.class);
    }
}
