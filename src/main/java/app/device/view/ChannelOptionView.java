/*
 * Adds to PeriodSettingPresenter an option state given as a checked flag and an int, and a label
 * chosen by that flag.
 */
package app.device.view;

public interface ChannelOptionView extends PeriodSettingPresenter {
    void setOptionState(boolean checked, int value);

    String getOptionLabel(boolean checked);

    void setOptionValue(boolean checked, int value);
}
