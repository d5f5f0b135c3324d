package app.device.view;

/**
 * The TLS page: the switch's state (qe), the progress shown while a change is saved (th) and hidden
 * again (ft), and a save that timed out (ds). S0, J3 and If are the page's other answers, which the
 * TLS presenter does not give. The settings page contract's progress and error calls are these.
 */
public interface TlsView extends SettingsPageView {
    void qe(boolean isTlsEnable);

    void th();

    void ft();

    void S0();

    void ds();

    void J3();

    void If(String number);

    @Override
    default void showProgress() {
        th();
    }

    @Override
    default void hideProgress() {
        ft();
    }

    @Override
    default void showError(String message) {
        If(message);
    }

    @Override
    default void showSuccess() {
    }
}
