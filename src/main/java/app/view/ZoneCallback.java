/*
 * ZoneView's BaseView argument: one refresh call, two boolean queries and three string queries.
 */
package app.view;

public interface ZoneCallback {
    void onRefresh2();

    boolean isSupported();

    boolean isEnabled3();

    String getRegion();

    String getZone();

    String getCity();
}
