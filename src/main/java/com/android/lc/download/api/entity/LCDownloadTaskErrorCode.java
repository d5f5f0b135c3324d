package com.android.lc.download.api.entity;

/**
 * Why a download task failed, as the download listeners receive it.
 */
public enum LCDownloadTaskErrorCode {
    CODE_FAIL_BY_USER(1),
    CODE_FAIL_BY_DEVICE_KEY_ERROR(2),
    CODE_FAIL_BY_MTS_FREE_LIMIT(3);

    private final int code;

    LCDownloadTaskErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
