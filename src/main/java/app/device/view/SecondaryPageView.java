package app.device.view;

/**
 * Adds nothing to SettingsPageView and differs from DeviceDetailView2 only in name.
 */
public interface SecondaryPageView extends SettingsPageView {
}
