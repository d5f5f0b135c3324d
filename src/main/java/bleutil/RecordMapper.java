package bleutil;

import util.ByteUtils;

/** Bytes as the lock protocol keeps a session key: hex digits. */
public final class RecordMapper {
    private RecordMapper() {
    }

    public static String encode(byte[] data) {
        return ByteUtils.toHex(data);
    }
}
