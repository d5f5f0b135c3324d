/*
 * Sets time text, a time string, a time zone and an int offset, toggles enabling and shows a
 * picker.
 */
package app.device.view;

import mvp.BaseCallback;

public interface TimeSetView extends BaseCallback {
    void setTimeText(String text);

    void showTimePicker();

    void setTimeZone(String timeZone);

    void setTimeOffset(int offset);

    void setTimeEnabled(boolean enabled);

    void setTime(String time);
}
