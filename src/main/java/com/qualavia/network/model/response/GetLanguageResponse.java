package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class GetLanguageResponse - JSON Parsing class for language response
 */
public class GetLanguageResponse extends BaseResponse {
    /**
     * Kept as a raw JsonObject, so callers read its keys themselves instead of through typed
     * fields.
     */
    @SerializedName("data")
    @Expose
    public JsonObject data;

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return GetLanguageResponse object to fetch languages from.
     */
    public static GetLanguageResponse fromJson(String jsonString) {
        // Returns null on null input or malformed JSON; the exception is only printed, so callers
        // must check for null.
        GetLanguageResponse languageResponse = null;
        try {
            Gson gson = new Gson();
            languageResponse = gson.fromJson(jsonString, GetLanguageResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return languageResponse;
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
