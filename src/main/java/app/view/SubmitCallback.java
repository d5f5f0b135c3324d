/*
 * SubmitView's BaseView argument; onSubmitData passes an ssid, a password, an ap and a list of
 * extra strings together.
 */
package app.view;

import java.util.List;

public interface SubmitCallback {
    void onSubmit();

    void onSubmitData(String ssid, String password, String ap, List<String> extra);

    void onSubmitError(String error);

    void onEnabled(boolean enabled);
}
