package app.callback2;

/**
 * int输入结果回调
 */
public interface IntCallback {
    /**
     * @param param 参数
     */
    void accept(int param);
}
