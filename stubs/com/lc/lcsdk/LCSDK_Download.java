// Stand-in for the maker's player SDK's downloader (LCSDK, outside code, not served): a record or picture is fetched from its address over HTTP on a worker thread and written to the save path, with the bytes received reported to the listener; no device stream is reached, so a download without an http address fails. A device's time-lapse files are queued under their download indices but, with no device, no progress comes; a stopped one is kept as paused at its first file. A device's pictures and thumbnails are not reached: each such download fails at once with the network error. A local stream's size is its file's; no stream is decoded, so its duration reads 0.
package com.lc.lcsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.lcsdk.Data.LCMediaDownLoadInfo;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LCSDK_Download {
    /** The download ended with the whole file written. */
    public static final String STATE_DONE = "0";
    /** The address could not be reached or answered an error. */
    public static final String STATE_NETWORK_ERROR = "-1";
    /** The save path could not be written. */
    public static final String STATE_WRITE_ERROR = "-2";
    /** The download was stopped before it ended. */
    public static final String STATE_STOPPED = "-3";

    /** What a file download tells its caller. */
    public interface DownloadFileListener {
        void onDownloadReceiveData(int index, long receivedSize, long totalSize);

        void onDownloadState(int index, String code);
    }

    /** What a device's picture and thumbnail downloads tell their caller. */
    public interface DownloadImageListener {
        void onRecvImageFrame(int index, String info, byte[] data);

        void onDownloadReceiveData(int index, int dataLen);

        void onDownloadState(int index, String code, int type);
    }

    /** The type of a state of a picture or thumbnail download. */
    public static final int TYPE_IMAGE = 0;

    private DownloadImageListener imageListener;

    /** The listener of device picture and thumbnail downloads. */
    public void setImageListener(DownloadImageListener listener) {
        imageListener = listener;
    }

    /** A device's thumbnails of one file: no device is reached, so the download fails at once. */
    public boolean startDownLoadDeviceRecordThumbsByFileId(com.lc.lcsdk.source.LCDevThumbFileSource source) {
        return failDeviceDownload(source.getIndex());
    }

    /** A device's record thumbnails of a time span: no device is reached, so the download fails at once. */
    public boolean startDownLoadDeviceRecordThumbsByTime(com.lc.lcsdk.source.LCDevThumbTimeSource source) {
        return failDeviceDownload(source.getIndex());
    }

    /** Pictures kept on a device: no device is reached, so the download fails at once. */
    public boolean startDownloadDeviceByImageIds(int index, com.lc.lcsdk.source.LCDevImageFileSource source) {
        return failDeviceDownload(index);
    }

    private boolean failDeviceDownload(int index) {
        if (imageListener != null) {
            imageListener.onDownloadState(index, STATE_NETWORK_ERROR, TYPE_IMAGE);
        }
        return false;
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<Integer, Thread> RUNNING = new ConcurrentHashMap<>();

    /** Starts fetching url into savePath as download index; false when the index is already running. */
    public boolean startDownloadFile(int index, String url, String savePath, DownloadFileListener listener) {
        if (RUNNING.containsKey(index)) {
            return false;
        }
        Thread worker = new Thread(() -> {
            try {
                listener.onDownloadState(index, fetch(index, url, savePath, listener));
            } finally {
                RUNNING.remove(index);
            }
        }, "LCSDK_Download-" + index);
        RUNNING.put(index, worker);
        worker.start();
        return true;
    }

    private final List<LCMediaDownLoadInfo> timeLapseFiles = new ArrayList<>();
    private final Map<String, String> pausedFileIds = new HashMap<>();
    private final Map<Integer, String> firstFramePaths = new HashMap<>();
    private LCSDK_DownloadListener delayListener;

    /** The listener of time-lapse downloads. */
    public void setDelayListener(LCSDK_DownloadListener listener) {
        delayListener = listener;
    }

    public void removeListener() {
        delayListener = null;
    }

    /** Where the first frame of download index is to be saved; 0 when kept. */
    public int setFirstFrameStoragePath(int index, String path) {
        firstFramePaths.put(index, path);
        return 0;
    }

    /**
     * Queues a device's time-lapse files, each under its own index; the listener (else the delay
     * listener) would hear their progress, but no device is reached, so none comes. False when
     * nothing is given.
     */
    public boolean startDownLoadTimeLapsePhotography(ArrayList<LCMediaDownLoadInfo> files, LCSDK_DownloadListener listener) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        timeLapseFiles.clear();
        timeLapseFiles.addAll(files);
        for (LCMediaDownLoadInfo file : files) {
            pausedFileIds.remove(file.getFilePath());
        }
        return true;
    }

    /** The file id a stopped time-lapse download of the local stream paused at; empty when none. */
    public String getPausedFileID(String path) {
        String id = pausedFileIds.get(path);
        return id == null ? "" : id;
    }

    /** The bytes of the local stream at path (0 when absent). */
    public int getLocalStreamFileSize(String path) {
        return (int) new File(path).length();
    }

    /** The seconds of the local stream at path: no stream is decoded here, so 0. */
    public int getLocalStreamFileDuration(String path) {
        return 0;
    }

    /** Stops download index; false when it is not running. */
    public boolean stopDownload(int index) {
        for (LCMediaDownLoadInfo file : timeLapseFiles) {
            if (file.getIndex() == index) {
                // Nothing of the queued files has come, so the download pauses at its first one.
                LCMediaDownLoadInfo first = timeLapseFiles.get(0);
                pausedFileIds.put(first.getFilePath(), first.getFileId());
                timeLapseFiles.clear();
                return true;
            }
        }
        Thread worker = RUNNING.remove(index);
        if (worker == null) {
            return false;
        }
        worker.interrupt();
        return true;
    }

    private static String fetch(int index, String url, String savePath, DownloadFileListener listener) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return STATE_NETWORK_ERROR;
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return STATE_NETWORK_ERROR;
            }
            long total = body.contentLength();
            File target = new File(savePath);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return STATE_WRITE_ERROR;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                long received = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return STATE_STOPPED;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    listener.onDownloadReceiveData(index, received, total);
                }
            } catch (IOException e) {
                return Thread.currentThread().isInterrupted() ? STATE_STOPPED : STATE_WRITE_ERROR;
            }
            return STATE_DONE;
        } catch (IOException e) {
            return STATE_NETWORK_ERROR;
        }
    }
}
