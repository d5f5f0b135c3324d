package app.player.cover;

/**
 * 播放窗口上的提示层（每个窗口一个）；配置里带着它的两种监听
 */
public class CoverView {

    /** 提示层上的操作回调 */
    public interface CoverListener {
    }

    /** 提示层图片检查的回调 */
    public interface CheckImageListener {
    }
}
