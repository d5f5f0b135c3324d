package com.android.lc.download.api.entity;

/**
 * Which page created a download task: the RN file pages, or the standard, double-view and
 * professional media pages (records and messages).
 */
public enum TaskSourceFrom {
    SOURCE_RN_VIEW(0),
    SOURCE_MEDIA_STANDARD_RECORD(1),
    SOURCE_MEDIA_STANDARD_MESSAGE(2),
    SOURCE_MEDIA_DOUBLE_VIEW(3),
    SOURCE_MEDIA_PROFESSIONAL_RECORD(4),
    SOURCE_MEDIA_PROFESSIONAL_MESSAGE(5);

    private final int source;

    TaskSourceFrom(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
