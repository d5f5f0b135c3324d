package emulator;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells an emulator from a phone by its build properties, its CPU and the files emulators carry.
 */
public class EmulatorChecker {
    private static final EmulatorChecker INSTANCE = new EmulatorChecker();
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };

    public static EmulatorChecker getInstance() {
        return INSTANCE;
    }

    /**
     * The phone's first supported ABI.
     */
    public String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /**
     * True when the build names an emulator or an emulator's device files exist. The listener,
     * when given, hears the outcome.
     */
    public boolean checkEmulator(Context context, EmulatorListener listener) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone")
                || Build.MANUFACTURER.contains("Genymotion");
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                emulator = true;
            }
        }
        if (listener != null) {
            listener.onResult(emulator);
        }
        return emulator;
    }

    public interface EmulatorListener {
        void onResult(boolean emulator);
    }
}
