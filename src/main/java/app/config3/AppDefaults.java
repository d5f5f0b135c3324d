/*
 * Returns a default name by decoding a fixed Base64 string as UTF-8 text on every call.
 */
package app.config3;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class AppDefaults {
    public static String getDefaultName() {
        return new String(Base64.decode("RWFzeTRJUA==", Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
