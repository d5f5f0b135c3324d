// Part of the cloud stand-in: the Wi-Fi check's speed test server, on 127.0.0.1. Each connection is sent bytes until the phone closes it (the download test), and what the phone sends is read (the upload test); opening a connection alone is the delay test.
package cloudserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class SpeedTestServer {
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
            while (true) {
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
            while (in.read(buffer) >= 0) {
                // the upload's bytes are only counted by the phone
            }
        } catch (IOException ignored) {
            // the phone went away
        }
        close(client);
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
