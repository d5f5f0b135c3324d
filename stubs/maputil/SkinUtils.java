// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package maputil;

/** The map skin in use; the default skin unless set. */
public final class SkinUtils {
    private static boolean alternateSkin;

    private SkinUtils() {
    }

    public static boolean isAlternateSkin() {
        return alternateSkin;
    }
}
