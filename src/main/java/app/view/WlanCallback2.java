/*
 * The BaseView argument shared by BusyView and StepView. It has no-argument calls, a three-string
 * save, an Intent handoff, a title getter and setter, and two boolean queries.
 */
package app.view;

import android.content.Intent;

public interface WlanCallback2 {

    void onPause2();

    void onFinish3();

    void onResume2();

    void onStop2();

    void onRetry2();

    void onCancel6();

    void onStart4();

    void onSave3(String first, String second, String third);

    void onIntent(Intent intent);

    String getTitle();

    void setTitle2(String title);

    boolean isOpen();

    boolean isAuto();
}
