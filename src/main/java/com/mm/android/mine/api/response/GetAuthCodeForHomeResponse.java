package com.mm.android.mine.api.response;

import java.io.Serializable;

/**
 * 为 Google Home 账号关联申请的授权码。
 */
public class GetAuthCodeForHomeResponse implements Serializable {
}
