/*
 * Groups the request fields authCode and redirectUrl with the reply's single status field; all are
 * public and mutable.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;

/**
 * 绑定 Alexa 技能的请求体与应答。
 */
public class BindAlexaSkillSync implements Serializable {

    public static class RequestData implements Serializable {
        public String authCode;
        public String redirectUrl;
    }

    public static class ResponseData implements Serializable {
        public String status;
    }
}
