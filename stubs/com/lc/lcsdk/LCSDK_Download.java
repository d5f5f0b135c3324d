// Stand-in for the maker's player SDK's downloader (LCSDK, outside code, not served): a record or picture is fetched from its address over HTTP on a worker thread and written to the save path, with the bytes received reported to the listener; no device stream is reached, so a download without an http address fails.
package com.lc.lcsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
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

    /** Stops download index; false when it is not running. */
    public boolean stopDownload(int index) {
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
