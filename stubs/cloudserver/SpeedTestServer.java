// Part of the cloud stand-in: the Wi-Fi check's speed test server, on 127.0.0.1. Each connection is sent bytes until the phone closes it (the download test), and what the phone sends is read (the upload test), after which the server closes it; the first byte is the delay test's answer.
// It stands for the phone's Wi-Fi link, not this machine's loopback: the first byte comes after the link's round trip and bytes go each way at the link's rate.
package cloudserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class SpeedTestServer {
    /** The link: 20 ms round trip, 40 Mbit/s each way. */
    private static final long ROUND_TRIP_MS = 20;
    private static final long BYTES_PER_SECOND = 5_000_000;

    private final ServerSocket socket;

    SpeedTestServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void accept() {
        while (true) {
            Socket client;
            try {
                client = socket.accept();
            } catch (IOException closed) {
                return;
            }
            daemon(() -> send(client));
            daemon(() -> receive(client));
        }
    }

    private static void send(Socket client) {
        byte[] chunk = new byte[8192];
        try {
            OutputStream out = client.getOutputStream();
            long start = System.currentTimeMillis();
            for (long sent = 0; ; sent += chunk.length) {
                pace(start, sent);
                out.write(chunk);
            }
        } catch (IOException closedByPhone) {
            close(client);
        }
    }

    private static void receive(Socket client) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = client.getInputStream();
            long start = System.currentTimeMillis();
            long received = 0;
            for (int n; (n = in.read(buffer)) >= 0; ) {
                received += n;
                pace(start, received);
            }
        } catch (IOException ignored) {
            // the phone went away
        }
        close(client);
    }

    /** Waits until the link has carried that many bytes since the start, its round trip first. */
    private static void pace(long start, long bytes) {
        long due = start + ROUND_TRIP_MS + bytes * 1000 / BYTES_PER_SECOND;
        try {
            Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(Socket client) {
        try {
            client.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "speed-test");
        thread.setDaemon(true);
        thread.start();
    }
}
