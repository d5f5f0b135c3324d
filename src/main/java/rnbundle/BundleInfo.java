package rnbundle;

import android.text.TextUtils;

import com.lc.lib.rn.cache.IBundleCache;

/**
 * A React Native bundle the app loads: the module it runs (app id), the React Native base version it
 * needs, its gray flag and version, and whether it runs unpacked on a shared engine.
 */
public interface BundleInfo {

    String getAppId();

    String getBaseVersion();

    default String getGrayFlag() {
        return "";
    }

    default String getBundleVersion() {
        return "";
    }

    default String getModuleName() {
        return null;
    }

    default boolean isUnpack() {
        return false;
    }

    /** Whether the page runs its bundle from the debug server (the IMS tool's React debugging). */
    default boolean isDebug() {
        return false;
    }

    /** The language suffix of the bundle's language file. */
    default String language() {
        return "";
    }

    /** The bundle's key among kept settings: its app id with its gray flag. */
    default String getUniId() {
        String grayFlag = getGrayFlag();
        return TextUtils.isEmpty(grayFlag) ? getAppId() : getAppId() + "_" + grayFlag;
    }

    /**
     * Two versions are the same when their texts are equal; null and "" count as one.
     */
    static boolean isSameVersion(String oldVersion, String newVersion) {
        return TextUtils.equals(oldVersion == null ? "" : oldVersion, newVersion == null ? "" : newVersion);
    }

    /**
     * Whether the first version is newer than the second, compared number by number (1.10 after
     * 1.9); an empty version is the oldest.
     */
    static boolean isNewerVersion(String version, String other) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = other == null ? new String[0] : other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parsePart(a[i]) : -1;
            long y = i < b.length ? parsePart(b[i]) : -1;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The module a page runs for the bundle: the module the bundle info names, else the bundle's app
     * id (module key), whichever cache it is read from.
     */
    static String resolveModuleName(BundleInfo info, IBundleCache cache) {
        return TextUtils.isEmpty(info.getModuleName()) ? info.getAppId() : info.getModuleName();
    }
}
