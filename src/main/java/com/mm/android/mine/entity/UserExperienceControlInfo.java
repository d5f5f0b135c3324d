package com.mm.android.mine.entity;

import java.io.Serializable;

/**
 * 用户体验计划的开关与日志上传配置：forceUpload 为 "on"/"off"。
 */
public class UserExperienceControlInfo implements Serializable {
    public String forceUpload;
    private int uploadLogNum;
    private int uploadLogInterval;

    public int getUploadLogNum() { return uploadLogNum; }
    public int getUploadLogInterval() { return uploadLogInterval; }
}
