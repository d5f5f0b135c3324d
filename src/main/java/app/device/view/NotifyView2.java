/*
 * Extends SummerTimeView with push, sound and vibrate switches, an int volume and notify level,
 * and string-resource messages.
 */
package app.device.view;

import androidx.annotation.StringRes;

public interface NotifyView2 extends SummerTimeView {
    void setPushEnabled(boolean enabled);

    void setSoundEnabled(boolean enabled);

    void setVolume(int volume);

    void showMessage(@StringRes int messageResId);

    void setNotifyLevel(int level);

    void setVibrateEnabled(boolean enabled);
}
