package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备云端探测请求状态的查询。
 */
public class GetProbReqCloudStatus implements Serializable {

    /** 查询结果 */
    public static class ResponseData implements Serializable {
    }
}
