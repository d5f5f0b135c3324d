/*
 * Empty subtype of TimeTableView; implementers carry only that contract's methods.
 */
package app.device.view;

public interface ExtendedView extends TimeTableView {
}
