// Stand-in for the Bluetooth locks near the phone (a device is not rebuilt): a lock switched on in range
// advertises its name and serial; connected to, it speaks the lock protocol of the app's protocol.BleFrames. It is
// bound by the first app that asks (its random, masked with the app's seed, is the binder's token), logs in
// whoever proves the token through the session key (a login random of its own with the token's random, or the key
// derived from the token), and takes encrypted thing-model JSON, whose properties it keeps and answers with.
package bledevice;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import protocol.BleFrames;
import util.BleCrypto;
import util.ByteUtils;

public final class NearbyBleLocks {

    /** One lock in range. */
    public static final class Lock {
        public final String productId;
        public final String serial;
        public final String name;
        public final String mac;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private final JSONObject properties = new JSONObject();
        private byte[] bindRandom;
        private boolean justBound;
        private String sessionKey;

        Lock(String productId, String serial, String name, String mac) {
            this.productId = productId;
            this.serial = serial;
            this.name = name;
            this.mac = mac;
        }

        /** Its advertisement: the complete local name (0x09) and manufacturer data (0xFF: company 0xFFFF, serial). */
        public byte[] scanRecord() {
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(nameBytes.length + 1);
            out.write(0x09);
            out.write(nameBytes, 0, nameBytes.length);
            out.write(serialBytes.length + 3);
            out.write(0xFF);
            out.write(0xFF);
            out.write(0xFF);
            out.write(serialBytes, 0, serialBytes.length);
            return out.toByteArray();
        }

        /** The thing-model properties it was sent. */
        public synchronized JSONObject properties() {
            return properties;
        }

        synchronized List<byte[]> receive(byte[] bytes) {
            List<byte[]> answers = new ArrayList<>();
            received.write(bytes, 0, bytes.length);
            byte[] all = received.toByteArray();
            int length = BleFrames.frameLength(all, all.length);
            if (length < 0 || all.length < length) {
                return answers;
            }
            received.reset();
            byte[] payload = BleFrames.unframe(Arrays.copyOf(all, length), sessionKey);
            if (payload == null || payload.length < 3) {
                return answers;
            }
            byte[] data = BleFrames.data(payload);
            int cmdH = payload[0] & 0xff;
            int cmdL = payload[1] & 0xff;
            if (cmdH == 0 && cmdL == 1) {
                bindRandom = random();
                justBound = true;
                byte[] masked = bindRandom.clone();
                for (int i = 0; i < masked.length && data.length > 0; i++) {
                    masked[i] ^= data[i % data.length];
                }
                answers.add(BleFrames.frame(null, BleFrames.payload(0, 1, masked)));
            } else if (cmdH == 0 && cmdL == 4) {
                answers.add(login(data));
            } else if (cmdH != 0 && sessionKey != null) {
                try {
                    JSONObject model = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    for (java.util.Iterator<String> keys = model.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        properties.put(key, model.get(key));
                    }
                    answers.add(BleFrames.frame(sessionKey,
                            BleFrames.payload(cmdH, cmdL, properties.toString().getBytes(StandardCharsets.UTF_8))));
                } catch (Exception e) {
                    // not JSON: a lock leaves it unanswered
                }
            }
            return answers;
        }

        private byte[] login(byte[] key) {
            if (bindRandom == null) {
                return BleFrames.frame(null, BleFrames.payload(0, 2, new byte[0]));
            }
            byte[] loginRandom = random();
            String token = Base64.encodeToString(bindRandom, Base64.NO_WRAP);
            byte[] derived = BleCrypto.deriveSessionKey(token, BleCrypto.digest(serial),
                    Arrays.copyOf(BleCrypto.digest(productId), 16));
            byte[] secret = key.length == 8 && Arrays.equals(key, Arrays.copyOf(derived, 8)) ? derived : bindRandom;
            byte[] both = new byte[loginRandom.length + secret.length];
            System.arraycopy(loginRandom, 0, both, 0, loginRandom.length);
            System.arraycopy(secret, 0, both, loginRandom.length, secret.length);
            sessionKey = ByteUtils.toHex(both).toUpperCase();
            int answer = justBound ? 3 : 2;
            justBound = false;
            return BleFrames.frame(null, BleFrames.payload(0, answer, loginRandom));
        }

        public synchronized void disconnected() {
            received.reset();
            sessionKey = null;
            justBound = false;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Lock> IN_RANGE = new LinkedHashMap<>();

    private NearbyBleLocks() {
    }

    private static byte[] random() {
        byte[] random = new byte[16];
        RANDOM.nextBytes(random);
        return random;
    }

    /** Switches a lock on near the phone (as a person would); returns it. */
    public static synchronized Lock switchOn(String productId, String serial, String name) {
        int n = IN_RANGE.size() + 1;
        Lock lock = new Lock(productId, serial, name, String.format("D0:0B:1E:00:00:%02X", n));
        IN_RANGE.put(lock.mac, lock);
        return lock;
    }

    public static synchronized void switchAllOff() {
        IN_RANGE.clear();
    }

    public static synchronized List<Lock> inRange() {
        return new ArrayList<>(IN_RANGE.values());
    }

    public static synchronized Lock at(String mac) {
        return mac == null ? null : IN_RANGE.get(mac);
    }

    /** The bytes written to the lock at the address: the frames it answers with (none when none is there). */
    public static List<byte[]> receive(String mac, byte[] bytes) {
        Lock lock = at(mac);
        return lock == null ? new ArrayList<>() : lock.receive(bytes);
    }
}
