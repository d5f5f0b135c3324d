/*
 * NetView's BaseView argument; getSerial2 returns a string to the caller.
 */
package app.view;

public interface SerialCallback {
    void onSerialDone();

    String getSerial2();
}
