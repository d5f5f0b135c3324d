package com.android.lc.file.entity;

/**
 * What kind of file is saved: a picture or a video.
 */
public enum FileTypeEnum {
    FILE_TYPE_IMAGE(5),
    FILE_TYPE_VIDEO(6);

    private final int fileType;

    FileTypeEnum(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
