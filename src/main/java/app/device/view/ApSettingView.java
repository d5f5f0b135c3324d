/*
 * Empty subtype of SettingsPageView, so implementers answer only its error, success and progress
 * calls.
 */
package app.device.view;

public interface ApSettingView extends SettingsPageView {
}
