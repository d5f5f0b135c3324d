/*
 * Event that carries an integer code and a payload of any type, passing the code's decimal string
 * to BaseEvent.
 */
package app.error;

import event.BaseEvent;

public class CodedException<T> extends BaseEvent {
  public int code;
  public T data;
  public CodedException(int code, T data) {
    super(String.valueOf(code));
    this.code = code;
    this.data = data;
  }
}
