package event;

/**
 * Posted when the user must sign in again, for example after the password changed.
 */
public class LoginEvent extends BaseEvent {
    public LoginEvent(String code) {
        super(code);
    }
}
