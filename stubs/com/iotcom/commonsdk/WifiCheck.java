// Stand-in for the maker's common SDK Wi-Fi check (not served): it measures over plain TCP to the
// test server that init names (the delay until the server's first byte, bytes read per second, and bytes
// written per second until the server has read them all and closes).
package com.iotcom.commonsdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tests queue on one worker thread, made by init or on first use; each test opens fresh sockets to
 * the host and port that init set, and delivers to whichever callback is set when it ends, or to
 * none. The delay test averages the time to the first byte over count connections; the download
 * test counts bytes until size or the stream's end; the upload test times the write plus draining
 * until the server closes. A refused connect or unknown host reports -2, and any other I/O error
 * -1.
 */
public final class WifiCheck {
    private static String host;
    private static int port;
    private static volatile ResultCallBack callBack;
    private static int connectTimeoutMs = 20000;
    private static int readTimeoutMs = 5000;
    private static ExecutorService worker;

    private WifiCheck() {
    }

    public static synchronized void init(String svr, int svrPort) {
        host = svr;
        port = svrPort;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void unInit() {
        callBack = null;
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    public static void setResultCallBack(ResultCallBack resultCallBack) {
        callBack = resultCallBack;
    }

    /** The test server's own login; this stand-in's plain TCP needs none. */
    public static void setAuth(String name, String password) {
    }

    /** Connect and read timeouts, in seconds. */
    public static void setTimeout(int connectSeconds, int readSeconds) {
        connectTimeoutMs = connectSeconds * 1000;
        readTimeoutMs = readSeconds * 1000;
    }

    public static void getNetworkDelayTime(final int count) {
        run(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                try {
                    for (int i = 0; i < count; i++) {
                        long start = System.currentTimeMillis();
                        try (Socket socket = open()) {
                            socket.getInputStream().read();
                        }
                        total += System.currentTimeMillis() - start;
                    }
                    deliver((int) (total / Math.max(count, 1)), 0, 0);
                } catch (IOException e) {
                    deliver(failure(e), 0, 0);
                }
            }
        });
    }

    public static void getDownloadSpeed(final int size) {
        run(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = open()) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[8192];
                    long start = System.currentTimeMillis();
                    int total = 0;
                    int n;
                    while (total < size && (n = in.read(buffer)) > 0) {
                        total += n;
                    }
                    deliver(0, perSecond(total, start), 0);
                } catch (IOException e) {
                    deliver(0, failure(e), 0);
                }
            }
        });
    }

    public static void getUploadSpeed(final byte[] data) {
        run(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = open()) {
                    OutputStream out = socket.getOutputStream();
                    long start = System.currentTimeMillis();
                    out.write(data);
                    socket.shutdownOutput();
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[8192];
                    while (in.read(buffer) >= 0) {
                        // what the server sends meanwhile is not the upload's
                    }
                    deliver(0, 0, perSecond(data.length, start));
                } catch (IOException e) {
                    deliver(0, 0, failure(e));
                }
            }
        });
    }

    private static Socket open() throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), connectTimeoutMs);
        socket.setSoTimeout(readTimeoutMs);
        return socket;
    }

    private static int perSecond(long bytes, long start) {
        long ms = Math.max(System.currentTimeMillis() - start, 1);
        return (int) Math.min(Integer.MAX_VALUE, bytes * 1000 / ms);
    }

    private static int failure(IOException e) {
        return (e instanceof UnknownHostException || e instanceof java.net.ConnectException) ? -2 : -1;
    }

    private static void deliver(int connTime, int download, int upload) {
        ResultCallBack target = callBack;
        if (target != null) {
            target.onResultCallBack(connTime, download, upload);
        }
    }

    private static synchronized void run(Runnable task) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(task);
    }
}
