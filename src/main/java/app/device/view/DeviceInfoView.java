/*
 * Declares the device info page's setters for many boolean flags, text, label, title, summary,
 * index and checked-at-index, plus getters for text, name and the host Activity.
 */
package app.device.view;

import android.app.Activity;

import mvp.BaseCallback;

public interface DeviceInfoView extends BaseCallback {
    void setInfoFlagA(boolean enabled);

    void setInfoText(String text);

    /**
     * The name comes first here, while setInfoNamedValue below takes the boolean first; callers
     * must keep each order.
     */
    void setInfoNamedFlag(String name, boolean enabled);

    void setInfoFlagB(boolean enabled);

    String getInfoText();

    void setInfoFlagC(boolean enabled);

    void setInfoFlags(boolean first, boolean second);

    void setInfoLabel(String label);

    void setInfoSummary(String summary);

    void showInfoDialog();

    void setInfoFlagD(boolean enabled);

    void setInfoTitle(String title);

    void setInfoNamedValue(boolean enabled, String name);

    Activity getActivity();

    void setInfoFlagE(boolean enabled);

    void setInfoFlagF(boolean enabled);

    void setInfoFlagG(boolean enabled);

    void setInfoFlagH(boolean enabled);

    void setInfoFlagI(boolean enabled);

    void setInfoIndex(int index);

    String getInfoName();

    void setInfoChecked(int index, boolean checked);
}
