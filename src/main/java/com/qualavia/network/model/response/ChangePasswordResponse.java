/*
 * Gson model for a change-password reply: error and success flags, a validation message and an
 * error message, built from a JSON string by fromJson. Unlike the other response models here, it
 * does not extend BaseResponse.
 */
package com.qualavia.network.model.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordResponse {

    @SerializedName("error")
    @Expose
    public boolean error;

    @SerializedName("validatemsg")
    @Expose
    public String validateMessage;

    /**
     * The JSON key is spelled errromessage, so this field is filled only when the server sends
     * that exact key.
     */
    @SerializedName("errromessage")
    @Expose
    public String errorMessage;

    @SerializedName("success")
    @Expose
    public boolean success;

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return ChangePasswordResponse object to fetch data from.
     */
    public static ChangePasswordResponse fromJson(String jsonString) {
        ChangePasswordResponse userObject = null;
        try {
            Gson gson = new Gson();
            // Returns null when Gson throws on malformed JSON, after printing and logging the
            // exception under the tag ERROR.
            userObject = gson.fromJson(jsonString, ChangePasswordResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "GSON==>" + e.getMessage());
        }
        return userObject;
    }

}
