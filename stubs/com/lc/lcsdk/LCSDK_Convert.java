// Stand-in for the maker's media SDK's record converter (LCSDK, outside code, not served): no transcoding is done; the recorded file's bytes are written to the target path on a worker thread, with progress 0..100 reported to the listener.
package com.lc.lcsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LCSDK_Convert {
    /** The source file is missing or unreadable. */
    public static final int ERROR_SOURCE = -1;
    /** The target file could not be written. */
    public static final int ERROR_WRITE = -2;

    private LCSDK_ConvertListener listener;
    private volatile boolean stopped;
    private Thread worker;

    public void setListener(LCSDK_ConvertListener listener) {
        this.listener = listener;
    }

    /** Starts the conversion; 0 when it started, -1 when a path is missing or one is running. */
    public synchronized int startConvert(String sourcePath, String targetPath, int type) {
        if (sourcePath == null || targetPath == null || (worker != null && worker.isAlive())) {
            return -1;
        }
        stopped = false;
        final LCSDK_ConvertListener l = listener;
        worker = new Thread(() -> convert(new File(sourcePath), new File(targetPath), l), "LCSDK_Convert");
        worker.start();
        return 0;
    }

    /** Stops a running conversion; the partly written target is removed. */
    public int stopConvert() {
        stopped = true;
        return 0;
    }

    private void convert(File source, File target, LCSDK_ConvertListener l) {
        if (!source.isFile()) {
            if (l != null) l.onConvertError(ERROR_SOURCE);
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = Math.max(1, source.length());
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (stopped) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (progress != reported && l != null) {
                    reported = progress;
                    l.onConvertProgress(progress);
                }
            }
        } catch (IOException e) {
            target.delete();
            if (l != null) l.onConvertError(ERROR_WRITE);
            return;
        }
        if (stopped) {
            target.delete();
        } else if (reported < 100 && l != null) {
            l.onConvertProgress(100);
        }
    }
}
