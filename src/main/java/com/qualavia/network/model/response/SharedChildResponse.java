/*
 * One shared list as Gson fills it from an element of SharedParentResponse's data array; it has no
 * fromJson of its own. Every value stays a string, the property count from total_property
 * included.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A list shared with the user.
 */
public class SharedChildResponse extends BaseResponse {
    @SerializedName("share_id")
    @Expose
    public String shareId;

    @SerializedName("list_id")
    @Expose
    public String listId;

    @SerializedName("list_name")
    @Expose
    public String listName;

    @SerializedName("list_img_path")
    @Expose
    public String listImgPath;

    @SerializedName("total_property")
    @Expose
    public String listPropertyCount;

    @SerializedName("referred_by")
    @Expose
    public String referredBy;
}
