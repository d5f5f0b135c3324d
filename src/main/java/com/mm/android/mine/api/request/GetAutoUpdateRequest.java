package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 查询设备自动升级设置的请求体（无参数）。
 */
public class GetAutoUpdateRequest implements Serializable {
}
