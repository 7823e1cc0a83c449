/*
 * Carries one comment record as mutable properties: text, creation time, avatar link, nickname,
 * two reply texts and a score, each reached through a getter and setter pair.
 */
package com.norlano.GasApp.bean;

public class Comment {

    private String content;
    private String createTime;
    private String headURL;
    private String nickName;
    private String officialReplyContent;
    private String replyContent;
    /**
     * A float, so an unset score reads 0.0, the same as a real zero, and it keeps only about seven
     * significant decimal digits.
     */
    private float score;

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
     * The accessors spell the property headURL, unlike headUrl in GasStationComment, so the two
     * types do not match by property name.
     */
    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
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

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
