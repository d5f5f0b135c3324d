/*
 * Adds no methods; it names SettingsPageView's contract as a separate type.
 */
package app.device.view;

public interface SilentView extends SettingsPageView {
}
