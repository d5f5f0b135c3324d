/*
 * Ordered step levels 0 to 10, each with a terminal flag. Odd levels and LEVEL_10_FINAL are
 * terminal. next advances through VALUES by index, and isAtOrBefore compares levels using a tie
 * rule.
 */
package app.level;

/**
 * 业务步骤级别
 */
public class StepLevel {

    private StepLevel(int level, boolean terminal) {
        this.level = level;
        this.terminal = terminal;
    }

    /**
     * A strictly lower level always gives true. On an equal level the result is true only if this
     * step is non-terminal or is LEVEL_9. For example, LEVEL_10 against LEVEL_10_FINAL gives true,
     * the reverse gives false, and LEVEL_3 against itself gives false.
     */
    public boolean isAtOrBefore(StepLevel step) {
        return (level < step.level) || ((!terminal || LEVEL_9 == this
        ) && level == step.level);
    }

    /**
     * The level is used as an index, which works because VALUES[i].level equals i up to 10.
     * LEVEL_0 goes to LEVEL_1 and LEVEL_10 goes to VALUES[11], LEVEL_10_FINAL. A terminal step
     * returns itself.
     */
    public StepLevel next() {
        return terminal ? this : VALUES[level + 1];
    }


    public static final StepLevel LEVEL_0 = new StepLevel(0, false);
    public static final StepLevel LEVEL_1 = new StepLevel(1, true);
    public static final StepLevel LEVEL_2 = new StepLevel(2, false);
    public static final StepLevel LEVEL_3 = new StepLevel(3, true);
    public static final StepLevel LEVEL_4 = new StepLevel(4, false);
    public static final StepLevel LEVEL_5 = new StepLevel(5, true);
    public static final StepLevel LEVEL_6 = new StepLevel(6, false);
    public static final StepLevel LEVEL_7 = new StepLevel(7, true);
    public static final StepLevel LEVEL_8 = new StepLevel(8, false);
    public static final StepLevel LEVEL_9 = new StepLevel(9, true);
    public static final StepLevel LEVEL_10 = new StepLevel(10, false);
    public static final StepLevel LEVEL_10_FINAL = new StepLevel(10, true);

    public static final StepLevel[] VALUES = new StepLevel[]{
            LEVEL_0,
            LEVEL_1,
            LEVEL_2,
            LEVEL_3,
            LEVEL_4,
            LEVEL_5,
            LEVEL_6,
            LEVEL_7,
            LEVEL_8,
            LEVEL_9,
            LEVEL_10,
            LEVEL_10_FINAL,
    };

    public final int level;
    public final boolean terminal;
}
