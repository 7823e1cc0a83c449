/*
 * Holds one station comment: text, creation time, avatar link, nickname, an oilMean string and two
 * reply texts, all strings behind plain accessors.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or renaming a field changes it and older serialized copies no longer load.
 */
public class GasStationComment implements Serializable {

    private String content;
    private String createTime;
    private String headUrl;
    private String nickName;
    private String officialReplyContent;
    private String oilMean;
    private String replyContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The property is spelled headUrl here but headURL in Comment.
     */
    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOfficialReplyContent() {
        return officialReplyContent;
    }

    public void setOfficialReplyContent(String officialReplyContent) {
        this.officialReplyContent = officialReplyContent;
    }

    public String getOilMean() {
        return oilMean;
    }

    public void setOilMean(String oilMean) {
        this.oilMean = oilMean;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
