/*
 * Gson model of the share token payload: title, desc, open_url, button text, a picture list with
 * its own declared count, media type and video duration, plus nested author, sharing-user and log
 * objects. It is Serializable, so writing it with Java serialization also needs every nested
 * object to be serializable; ShareUserInfo and ShareLogInfo are. Each accessor only reads or
 * replaces one field.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareTokenInfo implements Serializable {
    @SerializedName("author_info")
    private ShareAuthorInfo authorInfo;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("client_extra")
    private String clientExtra;
    @SerializedName("desc")
    private String desc;
    // Not part of the serialized JSON.
    private String extraInfo;
    @SerializedName("log_info")
    private ShareLogInfo logInfo;
    /**
     * A primitive int, so it reads 0 when media_type is missing from the JSON rather than null.
     */
    @SerializedName("media_type")
    private int mediaType;
    @SerializedName("open_url")
    private String openUrl;
    /**
     * Stays null, not an empty list, when pics is absent, so callers must check before iterating.
     */
    @SerializedName("pics")
    private List<ShareImage> pics;
    /**
     * Read independently of pics, so it can differ from pics.size(); nothing in this class keeps
     * the two in step.
     */
    @SerializedName("pic_cnt")
    private int picCnt;
    @SerializedName("share_user_info")
    private ShareUserInfo shareUserInfo;
    /**
     * Title, token and open_url are plain strings with no checks, so any of them may be null after
     * parsing.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("token")
    private String token;
    /**
     * Also a primitive, defaulting to 0 when the key is absent, which a reader cannot tell apart
     * from an explicit zero.
     */
    @SerializedName("video_duration")
    private int videoDuration;

    public String getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * Set by callers after parsing rather than filled from the token JSON.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenUrl() {
        return this.openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public ShareUserInfo getShareUserInfo() {
        return this.shareUserInfo;
    }

    public void setShareUserInfo(ShareUserInfo shareUserInfo) {
        this.shareUserInfo = shareUserInfo;
    }

    public List<ShareImage> getPics() {
        return this.pics;
    }

    public void setPics(List<ShareImage> pics) {
        this.pics = pics;
    }

    public int getPicCnt() {
        return this.picCnt;
    }

    public void setPicCnt(int picCnt) {
        this.picCnt = picCnt;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getVideoDuration() {
        return this.videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public ShareLogInfo getLogInfo() {
        return this.logInfo;
    }

    public void setLogInfo(ShareLogInfo logInfo) {
        this.logInfo = logInfo;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getClientExtra() {
        return this.clientExtra;
    }

    public void setClientExtra(String clientExtra) {
        this.clientExtra = clientExtra;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ShareAuthorInfo getAuthorInfo() {
        return this.authorInfo;
    }

    public void setAuthorInfo(ShareAuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }
}
