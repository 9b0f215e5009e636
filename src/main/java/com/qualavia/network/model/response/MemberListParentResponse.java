/*
 * Gson reads the members answer into the status fields plus a data array of MemberListResponse
 * entries, which is null when absent.
 */
package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of user/members.php (action get-members).
 */
public class MemberListParentResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public ArrayList<MemberListResponse> data;

    public static MemberListParentResponse fromJson(String jsonString) {
        return parse(jsonString, MemberListParentResponse.class);
    }
}
