package app.mvp;

/**
 * 消息页 presenter 的约定：页面销毁时释放。
 */
public interface PresenterContract {
    void unInit();
}
