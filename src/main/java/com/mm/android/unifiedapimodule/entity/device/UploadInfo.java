/*
 * Carries no data itself; it only holds the nested UploadType enum of upload kinds.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 上传文件信息。
 */
public class UploadInfo implements Serializable {



    public enum UploadType { ring, picture, audio }
}
