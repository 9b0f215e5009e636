/*
 * One list the user made, as Gson reads it: id, name, image path and total_property, all strings,
 * so the count is kept as text. It has no fromJson of its own; Gson fills it wherever an enclosing
 * answer holds it.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An eCatalogue (list) the user created, from the my-lists answer.
 */
public class UserECataloguesResponse extends BaseResponse {
    @SerializedName("list_id")
    @Expose
    public String listId;

    @SerializedName("list_name")
    @Expose
    public String listName;

    @SerializedName("list_img_path")
    @Expose
    public String listImagePath;

    @SerializedName("total_property")
    @Expose
    public String totalProperty;
}
