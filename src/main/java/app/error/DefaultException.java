/*
 * Event with no payload that passes null to BaseEvent; its protected constructor limits creation
 * to subclasses and its package.
 */
package app.error;

import event.BaseEvent;

public class DefaultException extends BaseEvent {
  protected DefaultException() {
    super(null);
  }
}
