package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class BaseResponse - the status fields every response carries, and the JSON helpers.
 */
public class BaseResponse {
    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("error")
    @Expose
    public boolean error;

    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;

    @SerializedName("successMessage")
    @Expose
    public String successMessage;

    @SerializedName("statusCode")
    @Expose
    public int statusCode;

    /**
     * Parses json into type; returns null on null input or malformed JSON (the exception is only
     * printed), so callers must check for null.
     */
    protected static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BaseResponse fromJson(String jsonString) {
        return parse(jsonString, BaseResponse.class);
    }

    public String emptyJson() {
        return "{}";
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
