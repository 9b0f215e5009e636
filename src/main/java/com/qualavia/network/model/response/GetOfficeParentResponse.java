/*
 * Gson model for the office-list reply. It adds a raw data array to the status fields that
 * OfficesFragment reads from it: success, statusCode, error and errorMessage. OfficesFragment
 * turns each element of data into a GetOfficeChildResponse.
 */
package com.qualavia.network.model.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOfficeParentResponse extends BaseResponse {
    /**
     * Kept as a JsonArray so each element can be serialized again and parsed on its own; it stays
     * null when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    public JsonArray data;

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return GetOfficeParentResponse object to fetch data from.
     */
    public static GetOfficeParentResponse fromJson(String jsonString) {
        GetOfficeParentResponse userObject = null;
        try {
            Gson gson = new Gson();
            // Any parse exception is caught, printed and logged, and null is returned, which
            // OfficesFragment treats as a failed request.
            userObject = gson.fromJson(jsonString, GetOfficeParentResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "GSON==>" + e.getMessage());
        }
        return userObject;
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
