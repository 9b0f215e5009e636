package com.qualavia.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Follow state (store/store.php is-following and update-follow).
 */
public class FollowResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public Data data;

    /** The object under "data"; is_following is a JSON boolean. */
    public static class Data {
        @SerializedName("is_following")
        @Expose
        public boolean isFollowing;
    }

    public static FollowResponse fromJson(String jsonString) {
        return parse(jsonString, FollowResponse.class);
    }
}
