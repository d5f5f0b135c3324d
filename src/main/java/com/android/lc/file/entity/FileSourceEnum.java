package com.android.lc.file.entity;

/**
 * Where a saved file came from: a device's own storage, the cloud, a clip cut from a record, or the
 * cloud corridor (the cloud's event strip).
 */
public enum FileSourceEnum {
    SOURCE_LOCAL("local"),
    SOURCE_CLOUD("cloud"),
    SOURCE_CLIP("clip"),
    SOURCE_CLOUD_CORRIDOR("cloudCorridor");

    private final String source;

    FileSourceEnum(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
