/*
 * Parses the my-lists answer with Gson into the status fields plus a Data object that splits the
 * lists into default and user arrays.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of store/ManageShopping.php?action=my-lists.
 */
public class ECataloguesParentResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public Data data;

    /** The object under "data": default lists and the user's own lists. */
    public static class Data {
        @SerializedName("default")
        @Expose
        public ArrayList<DefaultECataloguesResponse> defaultECataloguesResponses;

        @SerializedName("user")
        @Expose
        public ArrayList<UserECataloguesResponse> userECataloguesResponses;
    }

    /**
     * Returns null on malformed input; data or either list may also be null when the JSON leaves
     * them out, so callers check each level.
     */
    public static ECataloguesParentResponse fromJson(String jsonString) {
        return parse(jsonString, ECataloguesParentResponse.class);
    }
}
