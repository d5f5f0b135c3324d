/*
 * Callback used as the BaseView argument of both ResetView and PasswordView, mixing void calls
 * with String and boolean queries.
 */
package app.view;

public interface ResetCallback {
    void onConfirm();

    void onToggle(boolean confirmed);

    String getSerial();

    void onDestroy();

    boolean isConfirmed();

    void onCancel4();
}
