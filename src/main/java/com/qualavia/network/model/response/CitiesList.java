package com.qualavia.network.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class CitiesList - JSON Parsing class for cities list
 */
public class CitiesList extends BaseResponse {
    /**
     * Maps city_id, city_name and country_id, all read as strings.
     */
    @SerializedName("city_id")
    @Expose
    public String cityId;

    @SerializedName("city_name")
    @Expose
    public String cityName;

    @SerializedName("country_id")
    @Expose
    public String countryId;

    /**
     * Method for generating object from json given
     *
     * @param jsonString json string
     * @return CitiesList object to fetch city data from.
     */
    public static CitiesList fromJson(String jsonString) {
        // Returns null on null input or malformed JSON; the exception is only printed, so callers
        // must check for null before reading fields.
        CitiesList citiesObject = null;
        try {
            Gson gson = new Gson();
            citiesObject = gson.fromJson(jsonString, CitiesList.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return citiesObject;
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
