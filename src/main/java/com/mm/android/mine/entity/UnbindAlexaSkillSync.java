/*
 * Pairs a request body that has no fields with a response whose only field is msg.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;

/**
 * 解绑 Alexa 技能的请求体与应答。
 */
public class UnbindAlexaSkillSync implements Serializable {

    public static class RequestData implements Serializable {
    }

    public static class ResponseData implements Serializable {
        public String msg;
    }
}
