/*
 * A plain holder for one system message; its fields are set and read without checks or conversion.
 */
package com.lc.message.bean;

/**
 * 系统消息：标题、正文、配图地址 imgURL 与详情页地址 URL。
 */
public class UniSystemMessageInfo extends UniMessageInfo {

    private String content;
    private String imgURL;
    private String URL;

    public UniSystemMessageInfo() {
        // Fixes the type, so code that switches on mMsgType treats this object as a system
        // message.
        mMsgType = MsgType.SystemMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
