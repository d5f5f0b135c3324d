package protocol;

import android.content.Context;

import com.mm.android.blelockmodule.entity.bleEntity.BleBindInfo;
import com.mm.android.blelockmodule.entity.bleEntity.BleLoginInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the Bluetooth lock protocol (frames in BleFrames): the notifications of each
 * lock put together into frames, the kind of each answer, and each lock's session key and login
 * random. Answers: command 0/1 binding (the lock's random, masked with the seed the app sent),
 * 0/2 login with a token, 0/3 the first login after binding (the session's random); a command
 * whose high byte is set is a thing-model message.
 */
public class BleProtocol {
    private static BleProtocol instance;

    private final Map<String, ByteArrayOutputStream> received = new HashMap<>();
    private final Map<String, String> sessionKeys = new HashMap<>();
    private final Map<String, byte[]> loginRandoms = new HashMap<>();

    public static synchronized BleProtocol getInstance(Context context) {
        if (instance == null) {
            instance = new BleProtocol();
        }
        return instance;
    }

    /**
     * Adds a notification from the lock to what came before it: the payload of the frame it
     * completes, or null while the frame is incomplete (or broken: it is then dropped).
     */
    public synchronized byte[] unpack(String mac, byte[] value) {
        ByteArrayOutputStream buffer = received.get(mac);
        if (buffer == null || buffer.size() == 0) {
            if (value.length == 0 || (value[0] & 0xff) != BleFrames.HEAD) {
                return null;
            }
            buffer = new ByteArrayOutputStream();
            received.put(mac, buffer);
        }
        buffer.write(value, 0, value.length);
        byte[] bytes = buffer.toByteArray();
        int length = BleFrames.frameLength(bytes, bytes.length);
        if (length < 0 || bytes.length < length) {
            return null;
        }
        buffer.reset();
        return BleFrames.unframe(Arrays.copyOf(bytes, length), sessionKeys.get(mac));
    }

    /** 0 for a thing-model message, else the answer's command (1 bind, 2 login, 3 first login). */
    public int getType(byte[] payload) {
        return (payload[0] & 0xff) != 0 ? 0 : payload[1] & 0xff;
    }

    public BleBindInfo parseBindInfo(byte[] payload, String seedHex) {
        byte[] random = BleFrames.data(payload);
        byte[] seed = seedHex.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < random.length && seed.length > 0; i++) {
            random[i] ^= seed[i % seed.length];
        }
        return new BleBindInfo(random);
    }

    public BleLoginInfo parseLoginInfo(byte[] payload) {
        byte[] random = BleFrames.data(payload);
        return new BleLoginInfo(random.length == 0 ? null : random);
    }

    /** A lock's serial from its advertised manufacturer data (a 2-byte company id, then the serial's ASCII). */
    public String parseSerialNumber(byte[] manufacturerData) {
        if (manufacturerData == null || manufacturerData.length <= 2) {
            return "";
        }
        return new String(manufacturerData, 2, manufacturerData.length - 2, StandardCharsets.US_ASCII).trim();
    }

    public synchronized void saveSessionKey(String mac, String hex) {
        sessionKeys.put(mac, hex);
    }

    public synchronized String getSessionKey(String mac) {
        return sessionKeys.get(mac);
    }

    public synchronized void saveLoginRandom(String mac, byte[] random) {
        loginRandoms.put(mac, random);
    }
}
