/*
 * Only the reply type is declared here; each of its three public flags reads false unless set.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;

/**
 * 查询 Google / Alexa / SmartThings 绑定状态的请求体（无参数）与应答。
 */
public class QueryBindStatusSync implements Serializable {

    public static class ResponseData implements Serializable {
        public boolean googleLinkStatus;
        public boolean alexaLinkStatus;
        public boolean smartthingsStatus;
    }
}
