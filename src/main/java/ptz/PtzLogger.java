package ptz;

/**
 * The video encryption page as its presenter sees it: a tip, the modify and forget password
 * entries, the encryption switch and closing the page.
 */
public interface PtzLogger {
    void showTip(int code);

    void onModifyPassword();

    void onForgetPassword();

    void onEncryptionSwitch(boolean enable);

    void finishPage();
}
