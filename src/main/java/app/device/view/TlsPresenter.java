package app.device.view;

import android.content.Intent;

import contract.IPresenter;

/**
 * The TLS page's presenter: it reads the device from the launch intent (k1), tells whether TLS is
 * on (Vt) and switches it over (ea).
 */
public interface TlsPresenter extends IPresenter {
    void k1(Intent intent);

    boolean Vt();

    void ea();
}
