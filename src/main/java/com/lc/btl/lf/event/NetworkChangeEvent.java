package com.lc.btl.lf.event;

/**
 * Posted on the EventBus when the phone's network changed: whether one is up, its type name
 * ("WIFI", "MOBILE", as NetworkInfo names it) and the type before. The two static flags say whether
 * the play and download pages still warn about playing or downloading over mobile data.
 */
public class NetworkChangeEvent {
    public static boolean mIsShowPlayNetworkTip = true;
    public static boolean mIsShowDownloadNetworkTip = true;

    public final boolean isNetworkAvailable;
    public final String networkType;
    public final String lastNetworkType;

    public NetworkChangeEvent(boolean isNetworkAvailable, String networkType, String lastNetworkType) {
        this.isNetworkAvailable = isNetworkAvailable;
        this.networkType = networkType;
        this.lastNetworkType = lastNetworkType;
    }
}
