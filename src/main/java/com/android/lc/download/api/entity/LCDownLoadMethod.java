package com.android.lc.download.api.entity;

/**
 * How a download task fetches its file: cloud records and images over the cloud, device records over the
 * LAN, the media transfer server (MTS) or the device network SDK, and plain images.
 */
public enum LCDownLoadMethod {
    DownloadCalreRioFile(0),
    DownloadCalreRioImage(1),
    DownloadCloudDiskRecord(2),
    DownloadDeviceRecordByFileNameInLan(3),
    DownloadDeviceRecordByFileNameInMTS(4),
    DownloadDeviceRecordByIPInLan(5),
    DownloadDeviceRecordByNetSDK(6),
    DownloadDeviceRecordByTimeInLan(7),
    DownloadDeviceRecordByTimeInMTS(8),
    DownloadImage(9);

    private final int method;

    LCDownLoadMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
