package event;

/**
 * Posted when the account's details changed (a new phone or email bound), so that the pages
 * showing them read them again.
 */
public class UserInfoChangedEvent extends BaseEvent {
    public UserInfoChangedEvent() {
        super("USER_INFO_CHANGED");
    }
}
