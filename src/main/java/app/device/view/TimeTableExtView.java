/*
 * Adds setTimeTableEnabled to TimeTableView, so implementers also owe TimeTableView's methods.
 */
package app.device.view;

public interface TimeTableExtView extends TimeTableView {
    void setTimeTableEnabled(boolean enabled);
}
