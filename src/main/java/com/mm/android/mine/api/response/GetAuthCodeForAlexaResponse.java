package com.mm.android.mine.api.response;

import java.io.Serializable;

/**
 * 为 Alexa 账号关联申请的授权码。
 */
public class GetAuthCodeForAlexaResponse implements Serializable {
}
