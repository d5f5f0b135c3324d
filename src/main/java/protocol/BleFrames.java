package protocol;

import android.content.Context;

import com.mm.android.blelockmodule.Bluetooth.BluetoothClient.BleWriteResponse;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import bleclient.BleSender;
import util.BleCrypto;

/**
 * Frames of the Bluetooth lock protocol. A payload is [command high][command low][length][data];
 * a frame is [0xA5][flags: 1 = encrypted][length high][length low][payload, AES under the session
 * key when encrypted][sum of the payload bytes].
 */
public final class BleFrames {
    public static final int HEAD = 0xA5;
    /** The most a write without a larger MTU carries. */
    public static final int CHUNK = 20;

    private BleFrames() {
    }

    /**
     * A frame of the command and its data to the lock at the address; encrypted under the session key
     * saved for the address (plain while it has none).
     */
    public static byte[] installSendData(boolean isEncrypt, String mac, int cmdH, int cmdL, byte[] data, Context context) {
        String key = isEncrypt ? BleProtocol.getInstance(context).getSessionKey(mac) : null;
        return frame(key, payload(cmdH, cmdL, data));
    }

    /** Sends a frame in writes of CHUNK bytes each, in order. */
    public static void sendSplitData(Context context, boolean isEncrypt, String mac, int wayType, byte[] data,
                                     BleWriteResponse response) {
        for (int start = 0; start < data.length; start += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(data, start, Math.min(data.length, start + CHUNK));
            BleSender.send(context, mac, wayType, chunk, start + CHUNK >= data.length ? response : null);
        }
    }

    public static byte[] payload(int cmdH, int cmdL, byte[] data) {
        byte[] body = data == null ? new byte[0] : data;
        byte[] payload = new byte[3 + body.length];
        payload[0] = (byte) cmdH;
        payload[1] = (byte) cmdL;
        payload[2] = (byte) Math.min(body.length, 255);
        System.arraycopy(body, 0, payload, 3, body.length);
        return payload;
    }

    /** The data of a payload. */
    public static byte[] data(byte[] payload) {
        return Arrays.copyOfRange(payload, 3, payload.length);
    }

    public static byte[] frame(String sessionKeyHex, byte[] payload) {
        byte[] body = sessionKeyHex == null ? payload : BleCrypto.encrypt(sessionKeyHex, payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEAD);
        out.write(sessionKeyHex == null ? 0 : 1);
        out.write(body.length >> 8);
        out.write(body.length);
        out.write(body, 0, body.length);
        out.write(sum(body));
        return out.toByteArray();
    }

    /** The whole length of the frame that starts the bytes, or -1 while its header is incomplete. */
    public static int frameLength(byte[] bytes, int count) {
        if (count < 4) {
            return -1;
        }
        return 5 + (((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
    }

    /**
     * The payload of a whole frame, decrypted with the session key; null when it is no frame, its sum
     * is wrong or it does not decrypt under that key.
     */
    public static byte[] unframe(byte[] frame, String sessionKeyHex) {
        if (frame.length < 5 || (frame[0] & 0xff) != HEAD || frameLength(frame, frame.length) != frame.length) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(frame, 4, frame.length - 1);
        if ((sum(body) & 0xff) != (frame[frame.length - 1] & 0xff)) {
            return null;
        }
        if ((frame[1] & 1) == 0) {
            return body;
        }
        return sessionKeyHex == null ? null : BleCrypto.decrypt(sessionKeyHex, body);
    }

    private static int sum(byte[] body) {
        int sum = 0;
        for (byte b : body) {
            sum += b & 0xff;
        }
        return sum & 0xff;
    }
}
