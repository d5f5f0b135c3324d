/*
 * Declares notification setters: booleans for options such as email, push, SMS and sound, an int
 * level, a per-channel flag, a reset, and showLargeImg.
 */
package app.device.view;

import mvp.BaseCallback;

public interface NotifyView extends BaseCallback {
    void setNotifyEmail(boolean enabled);

    void setNotifyPush(boolean enabled);

    void setNotifySms(boolean enabled);

    void setNotifySound(boolean enabled);

    void setNotifyVibrate(boolean enabled);

    void setNotifyLight(boolean enabled);

    void setNotifyEnabled(boolean enabled);

    void setNotifyPopup(boolean enabled);

    void setNotifyLevel(int level);

    void setNotifyRepeat(boolean enabled);

    void setNotifyAllDay(boolean enabled);

    /**
     * Unlike the other setters, this takes an int channel with its flag, so one method covers
     * every channel.
     */
    void setNotifyChannel(int channel, boolean enabled);

    void setNotifyCapture(boolean enabled);

    void setNotifyAudio(boolean enabled);

    void resetNotify();

    /**
     * The page's answer to a large image code; 0 closes the page.
     */
    void showLargeImg(int code);
}
