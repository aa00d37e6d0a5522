/*
 * Gson model of the log block inside a share token, where SerializedName binds each field to its
 * snake_case JSON key. Java field names can be renamed freely, but the annotation strings must
 * match the payload. The class is Serializable so it can travel inside ShareTokenInfo, which holds
 * it under log_info. Getters and setters only read and replace fields.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class ShareLogInfo implements Serializable {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_type")
    private String groupType;
    @SerializedName("item_id")
    private String itemId;
    /**
     * Kept as a map, so whatever keys arrive under log_pb pass through without a matching class.
     * Gson fills it with its own Serializable maps and lists, so the token stays Serializable.
     */
    @SerializedName("log_pb")
    private Map<String, Object> logPb;
    /**
     * Ids are kept as Strings here, whereas ShareUserInfo reads its user_id as a long.
     */
    @SerializedName("share_user_id")
    private String shareUserId;
    @SerializedName("tma_share")
    private String tmaShare;
    @SerializedName("user_id")
    private String userId;

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShareUserId() {
        return this.shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Map<String, Object> getLogPb() {
        return this.logPb;
    }

    /**
     * The map is stored as given, so Java serialization of this object only succeeds if the map
     * set here and all its values are serializable too.
     */
    public void setLogPb(Map<String, Object> logPb) {
        this.logPb = logPb;
    }

    public String getTmaShare() {
        return this.tmaShare;
    }

    public void setTmaShare(String tmaShare) {
        this.tmaShare = tmaShare;
    }
}
