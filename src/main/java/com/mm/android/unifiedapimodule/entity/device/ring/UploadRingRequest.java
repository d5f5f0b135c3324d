package com.mm.android.unifiedapimodule.entity.device.ring;

import java.io.Serializable;

/**
 * 上传自定义铃声的请求参数。
 */
public class UploadRingRequest implements Serializable {
}
