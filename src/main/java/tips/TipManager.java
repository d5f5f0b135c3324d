/*
 * A single eager instance holds one flag that setShowing writes and isShowing reads, with no other
 * logic.
 */
package tips;

/**
 * 首页引导提示是否正在显示；页面回到前台时清除。
 */
public class TipManager {
    private static final TipManager INSTANCE = new TipManager();
    private boolean showing;

    public static TipManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
