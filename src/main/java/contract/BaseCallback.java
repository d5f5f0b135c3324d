package contract;

/**
 * What a presenter asks of its screen: loading, toasts and closing.
 */
public interface BaseCallback {
    void showLoading();

    void showLoading(String msg);

    void dismissLoading();

    void showToast(int resId);

    void showToast(String msg);

    void finish();
}
