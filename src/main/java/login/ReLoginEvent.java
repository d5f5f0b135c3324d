package login;

/**
 * The account has to log in again (its session ended elsewhere): what waits on the login stops.
 */
public class ReLoginEvent {
}
