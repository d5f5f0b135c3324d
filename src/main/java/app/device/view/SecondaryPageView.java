package app.device.view;

/**
 * Adds nothing to SettingsPageView and differs from ApSettingView only in name.
 */
public interface SecondaryPageView extends SettingsPageView {
}
