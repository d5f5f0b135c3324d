/*
 * ProgressView2's BaseView argument; only onProgress carries data, an int and a message.
 */
package app.view;

public interface ProgressCallback {
    void onDone();

    void onResume();

    void onProgress(int serial, String message);

    void onStop();

    void onStart2();

    void onPause();
}
