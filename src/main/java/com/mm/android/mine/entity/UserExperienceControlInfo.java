package com.mm.android.mine.entity;

import java.io.Serializable;

/**
 * 用户体验计划的开关（enable）与日志上传配置：forceUpload 为 "on"/"off"，上传条数与间隔（秒）为数字文本。
 */
public class UserExperienceControlInfo implements Serializable {
    public String forceUpload;
    /** The user experience plan's switch: "on" or "off". */
    public String enable;
    private String uploadLogNum;
    private String uploadLogInterval;

    public String getUploadLogNum() { return uploadLogNum; }
    public String getUploadLogInterval() { return uploadLogInterval; }
}
