/*
 * Adds no methods; it gives TimeTableView's contract a separate type name.
 */
package app.device.view;

public interface DeviceSettingsView extends TimeTableView {
}
