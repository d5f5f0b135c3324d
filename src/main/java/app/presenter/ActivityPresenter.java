package app.presenter;

/**
 * A presenter bound to one activity.
 */
public interface ActivityPresenter {
}
