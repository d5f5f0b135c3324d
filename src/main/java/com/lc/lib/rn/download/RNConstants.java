package com.lc.lib.rn.download;

/**
 * RN 包下载相关常量。
 */
public class RNConstants {

    /** 下载包的场景：仅下载、下载后打开、同步下载 */
    public enum DownLoadBundleScene { downLoad, downLoadAndStart, syncDownload }
}
