package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备配对探测请求状态的查询。
 */
public class GetProbReqPairStatus implements Serializable {

    /** 查询结果 */
    public static class ResponseData implements Serializable {
    }
}
