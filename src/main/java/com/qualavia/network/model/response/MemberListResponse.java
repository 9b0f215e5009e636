package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member matched from the phone's contacts (user/members.php get-members).
 */
public class MemberListResponse extends BaseResponse {
    @SerializedName("user_id")
    @Expose
    public String userId;

    @SerializedName("display_name")
    @Expose
    public String displayName;

    @SerializedName("user_image")
    @Expose
    public String userImage;

    /** Selection on the share screen only; not in the JSON. */
    public transient boolean isSelected;
}
