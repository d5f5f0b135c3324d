/*
 * Fixed set of access modes, each a numeric code with two flags. VALUES lists them in code order,
 * so VALUES[code] returns the mode with that code. Modes 0, 3 and 4 have identical flags and
 * differ only by code.
 */
package app.level;

/**
 *  访问模式
 */
public class AccessMode {

    /**
     * Protected, so subclasses can define further modes; those are not added to VALUES.
     */
    protected AccessMode(int code, boolean primary, boolean secondary) {
        this.code = code;
        this.primary = primary;
        this.secondary = secondary;
    }

    public static final AccessMode MODE_0 = new AccessMode(0, true, false);
    @Deprecated
    public static final AccessMode MODE_1 = new AccessMode(1, true, true);
    public static final AccessMode MODE_2 = new AccessMode(2, false, false);
    public static final AccessMode MODE_3 = new AccessMode(3, true, false);
    public static final AccessMode MODE_4 = new AccessMode(4, true, false);

    public static final AccessMode[] VALUES= new AccessMode[]{
            MODE_0,
            MODE_1,
            MODE_2,
            MODE_3,
            MODE_4,
    };

    public final int code;
    public final boolean primary;
    public final boolean secondary;
}
